/*
 * Shows one article as tappable words next to its translation, plays the article's listening track
 * with a seek bar, and looks up tapped words in a dialog. onCreateView binds the views, reads
 * articleId and articleName from the arguments, creates the MediaPlayer and Handler, builds the
 * top bar and registers with EventBus. onViewCreated then builds the request headers, starts both
 * network loads and wires the play, pause and seek controls. generateSp turns the article into
 * spans whose click handler strips quotes and calls createWordDialog. PaperMessage events open an
 * online dictionary page or play a word's audio while the screen is resumed.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.WordSearchDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticlePhraseFragment extends BaseFragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields through
     * ArticlePhraseFragment_ViewBinding, and that binding's unbind nulls them. Each id must exist
     * in fragment_paper_lesson or binding throws.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.topic_article_translation)
    TextView translationView;
    @BindView(R.id.topic_article)
    TextView articleView;
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;
    @BindView(R.id.listen_line)
    LinearLayout listenLine;
    @BindView(R.id.play_listen)
    Button listenPlayButton;
    @BindView(R.id.pause_listen)
    Button listenPauseButton;
    @BindView(R.id.seekbar_listen)
    SeekBar listenSeekBar;
    @BindView(R.id.write_button)
    QMUIRoundButton writeButton;

    /**
     * Read from the arguments in onCreateView and sent with both loads. Bundle.getInt gives 0 when
     * the key is absent.
     */
    private Integer articleId;
    private String articleName;
    /**
     * Created once in onCreateView and reused. loadListening resets it before setting a new
     * source, and onBackPressed and onDestroy release it.
     */
    private MediaPlayer listeningPlayer;
    /**
     * Stays null until onViewCreated, and loadDatas, loadListening and createWordDialog all send
     * it, so they run only after that point.
     */
    private Map<String, String> headerMap = null;

    /**
     * Dialog theme that createWordDialog passes to WordSearchDialogBuilder.create.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Created in onCreateView on the main thread, so posted runnables run on the main looper and
     * may touch views.
     */
    private Handler handler;


    /**
     * Seek bar values are in milliseconds, matching the max set from getDuration. The player seeks
     * only when a drag ends, not on every progress step. For a 180000 ms track, letting go at the
     * middle seeks to 90000 ms.
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            listeningPlayer.seekTo(listenSeekBar.getProgress());
        }
    };

    /**
     * Each run re-posts itself 1000 ms later, so the tick never stops on its own. Only
     * removeCallbacks(updateSeekBar) in onBackPressed or onDestroy ends it, and it must end before
     * the player is released.
     */
    Runnable updateSeekBar = new Runnable() {

        @Override
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * The play button posts this. It starts playback and then runs the refresh loop at once
     * instead of a second later.
     */
    Runnable startSeekBar = new Runnable() {

        @Override
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_lesson, null);
        ButterKnife.bind(this, view);
        articleId = getArguments().getInt("articleId");
        articleName = getArguments().getString("articleName");
        listeningPlayer = new MediaPlayer();
        handler = new Handler();
        // Runs after ButterKnife.bind because it reads mTopBar and writeButton.
        initTopBar();
        // onCreateView can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each step is guarded because these fields stay null if onCreateView never ran.
        if (handler != null) {
            handler.removeCallbacks(updateSeekBar);
        }
        if (listeningPlayer != null) {
            listeningPlayer.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // The headers are built before either load because both requests send them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        loadDatas();

        // The isPlaying check keeps a playing track from being started twice. The buttons swap
        // either way, so only one of play and pause shows at a time.
        listenPlayButton.setOnClickListener(view1 -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });

        listenPauseButton.setOnClickListener(view1 -> {
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });


        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);
        // Runs after the seek bar listener is attached. Its prepared callback then sets the bar's
        // max and progress.
        loadListening();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle(getArguments().getString("articleName"));
        // The top bar's right button and writeButton open the same ArticleWriteFragment. Each
        // re-reads articleId, articleType, articleName and contestId from the arguments when
        // clicked.
        mTopBar.addRightTextButton("默写", R.id.lesson_write).setOnClickListener(
                view -> startFragment(ArticleWriteFragment.newInstance(getArguments().getInt("articleId"),
                        getArguments().getInt("articleType"),
                        getArguments().getString("articleName"),
                        getArguments().getInt("contestId"))));
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleWriteFragment fragment = ArticleWriteFragment.newInstance(getArguments().getInt("articleId"),
                        getArguments().getInt("articleType"),
                        getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(fragment);
            }
        });
    }


    private void loadListening() {
        HttpClient.getTopicService().getArticleListening(headerMap, articleId).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel model) {
                        // Only the first entry of the listening list is ever played. A null or
                        // empty list hides the player row.
                        if (model.getListeningList() == null || model.getListeningList().isEmpty()) {
                            listenLine.setVisibility(View.GONE);
                            return;
                        }
                        // A track that is already playing is paused, and the buttons are set back
                        // to play before the player is reset.
                        if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                            listeningPlayer.pause();
                            listenPauseButton.setVisibility(View.GONE);
                            listenPlayButton.setVisibility(View.VISIBLE);
                        }
                        try {
                            // The row is shown once the track is prepared.
                            listenLine.setVisibility(View.GONE);
                            // reset returns the player to idle, so setDataSource is allowed even
                            // if a track was loaded before. prepareAsync returns at once, so
                            // getDuration is read in the prepared callback.
                            listeningPlayer.reset();
                            // Once prepared, the seek bar max becomes the duration in milliseconds
                            // and the refresh loop starts one second later. Playback itself waits
                            // for the play button.
                            listeningPlayer.setOnPreparedListener(mp -> {
                                listenLine.setVisibility(View.VISIBLE);
                                int duration = mp.getDuration();
                                listenSeekBar.setMax(duration);
                                listenSeekBar.setProgress(mp.getCurrentPosition());
                                handler.postDelayed(updateSeekBar, 1000);
                            });
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to an OnCompletionListener. The row stays hidden and the loop
                            // is stopped.
                            listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                                listenLine.setVisibility(View.GONE);
                                handler.removeCallbacks(updateSeekBar);
                                return true;
                            });
                            listeningPlayer.setDataSource(model.getListeningList().get(0).getStorageLocation());
                            listeningPlayer.prepareAsync();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listenLine.setVisibility(View.GONE);
                            return;
                        }
                    }
                });
    }


    private void loadDatas() {
        // The tappable text built from getArticle goes into translationView, and the plain
        // getTranslation text goes into articleView. LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        HttpClient.getContestService().getArticleTranslation(headerMap, articleId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<TranslationResultModel>(getContext()) {
            @Override
            protected void onHandleSuccess(TranslationResultModel model) {
                getActivity().runOnUiThread(() -> {
                    translationView.setMovementMethod(LinkMovementMethod.getInstance());
                    translationView.setText(generateSp(model.getArticle()));
                    articleView.setText(model.getTranslation());
                });
            }
        });
    }

    /**
     * Splits the article into clickable words; words inside escaped &lt;u&gt; tags are underlined.
     */
    public SpannableStringBuilder generateSp(String article) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Turns literal backslash-n pairs in the text into real newlines before splitting.
        article = article.replace("\\n", "\n");
        // Splitting on single spaces leaves empty tokens for runs of spaces, and each one appends
        // one space. Every word is also followed by a space, so "a  b" comes out as "a  b " with a
        // trailing space.
        String[] words = article.split(" ");
        // This flag carries an open underline across tokens. It turns on at a token with only the
        // opening tag and off at a token with only the closing tag. For "&lt;u&gt;big
        // cat&lt;/u&gt;," the words big and cat are both underlined and the space after big is
        // underlined. The comma and the space after it are not.
        boolean prevUnderlineFlag = false;
        for (String data : words) {
            if (data.length() == 0) {
                stringBuilder.append(" ");
                continue;
            }
            boolean currUnderlineFlag = false;
            if (data.indexOf("&lt;u&gt;") > -1 && data.indexOf("&lt;/u&gt;") > -1) {
                currUnderlineFlag = true;
                data = data.replaceAll("&lt;u&gt;", "");
                data = data.replaceAll("&lt;/u&gt;", "");
            } else if (data.indexOf("&lt;u&gt;") > -1) {
                prevUnderlineFlag = true;
                currUnderlineFlag = true;
                data = data.replaceAll("&lt;u&gt;", "");
            } else if (data.indexOf("&lt;/u&gt;") > -1) {
                prevUnderlineFlag = false;
                currUnderlineFlag = true;
                data = data.replaceAll("&lt;/u&gt;", "");
            }
            // Only the first mark found in this order is split off, and only when it is not the
            // token's first character. Everything from that mark on stays outside the clickable
            // span. "end.)" gives the word end and the symbol ".)", while "(word" stays one word,
            // parenthesis included.
            String symbol = null;
            if (data.indexOf(",") > 0) {
                int index = data.indexOf(",");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(".") > 0) {
                int index = data.indexOf(".");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(";") > 0) {
                int index = data.indexOf(";");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("?") > 0) {
                int index = data.indexOf("?");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("(") > 0) {
                int index = data.indexOf("(");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("{") > 0) {
                int index = data.indexOf("{");
                symbol = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("[") > 0) {
                int index = data.indexOf("[");
                symbol = data.substring(index);
                data = data.substring(0, index);
            }
            SpannableString word = new SpannableString(data);
            final String finalData = data;
            // The underline choice is fixed when the span is made, from the flags as they stand
            // for this token.
            boolean finalUnderLineFlag = prevUnderlineFlag || currUnderlineFlag;
            word.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Straight and curly quotes are removed before the lookup, so the token “Hello
                    // is searched as Hello.
                    String search = finalData;
                    if (search.indexOf("\"") >= 0) {
                        search = search.replace("\"", "");
                    }
                    if (search.indexOf("“") >= 0) {
                        search = search.replace("“", "");
                    }
                    if (search.indexOf("”") >= 0) {
                        search = search.replace("”", "");
                    }
                    if (search.indexOf("'") >= 0) {
                        search = search.replace("'", "");
                    }
                    if (search.indexOf("‘") >= 0) {
                        search = search.replace("‘", "");
                    }
                    if (search.indexOf("’") >= 0) {
                        search = search.replace("’", "");
                    }
                    createWordDialog(search);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Every word is drawn in one fixed color instead of the default link color,
                    // and only tagged words are underlined.
                    ds.setColor(Color.parseColor("#49505A"));
                    if (finalUnderLineFlag) {
                        ds.setUnderlineText(true);
                    } else {
                        ds.setUnderlineText(false);
                    }
                }
            }, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(word);
            if (symbol != null) {
                stringBuilder.append(symbol);
            }
            // Inside an open underline, the following space gets a ClickableSpan that does nothing
            // on tap and only draws an underline. This keeps the line unbroken between tagged
            // words.
            if (prevUnderlineFlag) {
                SpannableString space = new SpannableString(" ");
                space.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(space);
            } else {
                stringBuilder.append(" ");
            }
        }

        return stringBuilder;
    }

    /**
     * Looks the word up and shows the result in a dialog. When the result has no word entry, the
     * dialog shows the search term with a fallback message and the result's URL. Errors are only
     * printed.
     */
    public void createWordDialog(String search) {
        HttpClient.getTopicService().searchWord(headerMap, search).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(model -> {
                    WordInfoModel word = model.getWord();
                    getActivity().runOnUiThread(() -> {
                        final WordSearchDialogBuilder builder = new WordSearchDialogBuilder(getContext());
                        if (word == null) {
                            builder.setMessage(search, "暂无该词释义，请使用其他方式查询", model.getUrl());
                        } else {
                            builder.setMessage(word, model.getUrl());
                        }
                        builder.create(mCurrentDialogStyle).show();
                    });
                }, Throwable::printStackTrace);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage message) {
        // A screen under another in the back stack stays registered; only the one on top answers.
        if (!isResumed()) {
            return;
        }
        // SEARCH_WORD_ONLINE opens a dictionary page for message.message, encoded with Uri.encode
        // so spaces and symbols survive in the URL. SEARCH_WORD_PLAY treats message.message as a
        // media path for the word player.
        if (message.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(message.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", message.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (message.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(message.message);
                wordIJKPlayer.start();
            });
        }
    }


    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped and released as the screen is left, rather than waiting for
        // onDestroy.
        handler.removeCallbacks(updateSeekBar);
        listeningPlayer.stop();
        listeningPlayer.release();
    }
}
