/*
 * Shows an article next to its translation, makes each space-separated word of the article a
 * tappable span that looks the word up, and plays the article's listening track with a seek bar.
 * onCreateView reads the id, name and type from the arguments, binds the views, and creates the
 * MediaPlayer and Handler. It then registers for EventBus messages. onViewCreated builds the
 * request headers, then sends the translation request, the listening request and, for the article
 * type only, the phrase-id request. The Handler drives the updateSeekBar loop, and onDestroy
 * removes that loop, releases the player and unregisters. The top-bar and layout buttons open the
 * write, listen-write and phrase screens with this screen's arguments.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.ArticleTypeEnum;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.model.ResponseData;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.param.article.ArticlePhraseParam;
import cn.selmevo.rpc.util.ApiHttpClient;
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

public class ArticleTranslationFragment extends BaseFragment {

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

    @BindView(R.id.phrase_button)
    QMUIRoundButton phraseButton;

    @BindView(R.id.write_button)
    QMUIRoundButton writeButton;

    @BindView(R.id.listen_write_button)
    QMUIRoundButton listenWriteButton;

    /**
     * Read from the arguments in onCreateView and used as the key for the translation, listening
     * and phrase requests.
     */
    private Integer articleId;

    /**
     * Compared in onViewCreated with the article type to choose between the article setup (phrase
     * lookup, article label on the write button) and the phrase setup.
     */
    private Integer articleType;

    private String articleName;

    /**
     * Set only when loadPhraseInfo gets a non-null result, and the phrase button is made visible
     * only at that point. The button passes it on as the article id of the screen it opens.
     */
    private Integer phraseId;

    /**
     * Built in onViewCreated; loadDatas, loadListening and createWordDialog pass it to their
     * service calls, so they must run after it is set.
     */
    private Map<String, String> headerMap = null;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Style passed to create() for every word lookup dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Created in onCreateView and released when leaving by back and in onDestroy; it only ever
     * holds the first track returned by loadListening.
     */
    private MediaPlayer listeningPlayer;

    /**
     * Created on the thread that runs onCreateView and bound to that thread's looper; it runs
     * startSeekBar and updateSeekBar.
     */
    private Handler handler;

    /**
     * Only the end of a drag moves playback. Progress is in milliseconds because the max is set
     * from the track duration, so the bar position can go straight to seekTo.
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            listeningPlayer.seekTo(listenSeekBar.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Reposts itself every 1000 ms until removed in onBackPressed or onDestroy.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            // Progress uses the same millisecond scale as the max set when the track is prepared.
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Starts playback and then begins the progress loop at once. The play button posts it only
     * when the player is not already playing.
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
        // Inflated without a parent, so layout params on the root element of the layout are not
        // applied.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_lesson, null);

        // Binding must come before initTopBar, which sets listeners on the bound buttons.
        ButterKnife.bind(this, rootView);

        // getInt gives 0 when a key is absent from the arguments.
        articleId = getArguments().getInt("articleId");
        articleName = getArguments().getString("articleName");
        articleType = getArguments().getInt("articleType");

        // The player and handler exist before any request is sent, because the request callbacks
        // use both.
        listeningPlayer = new MediaPlayer();

        handler = new Handler();

        initTopBar();

        // EventBus throws if the same subscriber registers twice, and the check stops that if this
        // runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    /**
     * Packs the four values into the argument bundle that onCreateView and initTopBar read.
     * contestId is only passed on to the screens opened from here. The Integer arguments must not
     * be null, because putInt unboxes them.
     */
    public static ArticleTranslationFragment newInstance(Integer articleId, Integer type, String name, Integer contestId) {
        ArticleTranslationFragment fragment = new ArticleTranslationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        bundle.putInt("articleType", type);
        bundle.putString("articleName", name);
        bundle.putInt("contestId", contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before onCreateView has run.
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

        // Headers must exist before loadDatas and loadListening below send their requests.
        headerMap = HeaderUtil.generateHeaders(getContext());

        loadDatas();

        // The buttons switch to showing pause even when the player was already playing.
        listenPlayButton.setOnClickListener(v -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });

        listenPauseButton.setOnClickListener(v -> {
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });

        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);

        loadListening();

        // For an article, the write button gets the article label and the phrase id is fetched.
        // Otherwise the phrase button is hidden and the write button gets the phrase label.
        if (ArticleTypeEnum.ARTICLE.getType().equals(articleType)) {
            writeButton.setText("课文默写");
            loadPhraseInfo();
        } else {
            phraseButton.setVisibility(View.GONE);
            writeButton.setText("短语默写");
        }

    }

    /**
     * Called from onCreateView after binding, so every button it wires already exists. Each screen
     * it opens gets this screen's id, type, name and contestId from the arguments.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });

        mTopBar.setTitle(getArguments().getString("articleName"));

        // This top-bar button and writeButton open the same write screen with the same arguments.
        mTopBar.addRightTextButton("默写", R.id.lesson_write).setOnClickListener(v -> {
            ArticleWriteFragment articleTranslationFragment = ArticleWriteFragment.newInstance(getArguments().getInt("articleId"),
                    getArguments().getInt("articleType"), getArguments().getString("articleName"),
                    getArguments().getInt("contestId"));
            startFragment(articleTranslationFragment);
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleWriteFragment articleTranslationFragment = ArticleWriteFragment.newInstance(getArguments().getInt("articleId"),
                        getArguments().getInt("articleType"), getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(articleTranslationFragment);
            }
        });

        listenWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleListenWriteFragment articleListenWriteFragment = ArticleListenWriteFragment.newInstance(getArguments().getInt("articleId"),
                        getArguments().getInt("articleType"), getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(articleListenWriteFragment);
                // A playing track is paused and the buttons switch back to play before the
                // listen-write screen appears on top.
                if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                    listeningPlayer.pause();
                    listenPauseButton.setVisibility(View.GONE);
                    listenPlayButton.setVisibility(View.VISIBLE);
                }
            }
        });

        phraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens another instance of this screen with phraseId as its article id and the
                // phrase type. That instance takes the non-article branch and hides its own phrase
                // button.
                ArticleTranslationFragment articleTranslationFragment = ArticleTranslationFragment.newInstance(phraseId,
                        ArticleTypeEnum.PHRASE.getType(), getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(articleTranslationFragment);
            }
        });

    }

    public void loadPhraseInfo() {
        ArticlePhraseParam articlePhraseParam = new ArticlePhraseParam();
        articlePhraseParam.setArticleId(articleId);
        // The subscription is bound to this fragment's lifecycle, as are the other requests here.
        ApiHttpClient.getContestService(getContext()).loadArticlePhraseId(articlePhraseParam)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<Integer>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<Integer> responseData) {
                        // Visibility changes are run on the UI thread.
                        getActivity().runOnUiThread(() -> {
                            if (responseData.getResult() != null) {
                                phraseId = responseData.getResult();
                                phraseButton.setVisibility(View.VISIBLE);
                            } else {
                                phraseButton.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the listening list and prepares only its first entry; a null or empty list hides the
     * player row.
     */
    private void loadListening() {
        HttpClient.getTopicService().getArticleListening(headerMap, articleId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(
                new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel responseData) {
                        if (responseData.getListeningList() != null && !responseData.getListeningList().isEmpty()) {
                            // A playing track is paused and the buttons reset before reset() swaps
                            // the source.
                            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                                listeningPlayer.pause();
                                listenPauseButton.setVisibility(View.GONE);
                                listenPlayButton.setVisibility(View.VISIBLE);
                            }
                            try {
                                // The row is shown once the track is prepared.
                                listenLine.setVisibility(View.GONE);
                                // reset returns the player to the idle state, where setDataSource
                                // may be called again when the list is loaded again.
                                listeningPlayer.reset();
                                // The duration is known only once prepared. For example, a 95 s
                                // track sets the bar max to 95000.
                                listeningPlayer.setOnPreparedListener(mp -> {
                                    listenLine.setVisibility(View.VISIBLE);
                                    int duration = mp.getDuration();
                                    listenSeekBar.setMax(duration);
                                    listenSeekBar.setProgress(mp.getCurrentPosition());
                                    handler.postDelayed(updateSeekBar, 1000);
                                });
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call a completion listener.
                                listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                                    listenLine.setVisibility(View.GONE);
                                    handler.removeCallbacks(updateSeekBar);
                                    return true;
                                });
                                listeningPlayer.setDataSource(responseData.getListeningList().get(0).getStorageLocation());
                                // Prepares in the background; the prepared listener above shows
                                // the row and starts the progress loop.
                                listeningPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                                listenLine.setVisibility(View.GONE);
                            }
                        } else {
                            listenLine.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * translationView receives the tappable article text, and articleView receives the translation
     * text.
     */
    private void loadDatas() {
        HttpClient.getContestService().getArticleTranslation(headerMap, articleId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(
                new BaseObserver<TranslationResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TranslationResultModel paperResultModel) {
                        getActivity().runOnUiThread(() -> {
                            // LinkMovementMethod is what lets the ClickableSpans from generateSp
                            // receive taps.
                            translationView.setMovementMethod(LinkMovementMethod.getInstance());
                            translationView.setText(generateSp(paperResultModel.getArticle()));

                            articleView.setText(paperResultModel.getTranslation());
                        });
                    }
                });
    }

    /**
     * Turns literal backslash-n sequences into line breaks and splits the text on single spaces.
     * Each word becomes a ClickableSpan that looks it up, and words marked with escaped u tags are
     * underlined. Example: "the &lt;u&gt;big dog&lt;/u&gt;, ran" gives the, big, dog, a comma and
     * ran. "big" and "dog" are underlined and joined by an underlined space, and every word, the
     * last one included, is followed by a space.
     */
    public SpannableStringBuilder generateSp(String content) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        String[] dataArr = content.replace("\\n", "\n").split(" ");

        // endUnderLine stays set across words until the closing tag is met
        boolean endUnderLine = false;
        for (String data : dataArr) {
            // Two spaces in a row give an empty element, which adds one extra space here.
            if (data.length() == 0) {
                spb.append(" ");
                continue;
            }
            boolean startUnderLine;
            // A word holding both tags is underlined by itself and leaves the running state as it
            // was.
            if (data.indexOf("&lt;u&gt;") > -1 && data.indexOf("&lt;/u&gt;") > -1) {
                data = data.replaceAll("&lt;u&gt;", "");
                data = data.replaceAll("&lt;/u&gt;", "");
                startUnderLine = true;
            } else if (data.indexOf("&lt;u&gt;") > -1) {
                data = data.replaceAll("&lt;u&gt;", "");
                endUnderLine = true;
                startUnderLine = true;
            } else if (data.indexOf("&lt;/u&gt;") > -1) {
                data = data.replaceAll("&lt;/u&gt;", "");
                endUnderLine = false;
                startUnderLine = true;
            } else {
                startUnderLine = false;
            }

            // Only the first mark in this order is split off, and only when it is not the word's
            // first character. Everything from the mark onward goes into punctuation, which is
            // appended outside the clickable span. Example: "end.)" gives "end" plus ".)", while
            // ",so" stays whole because its comma is at index 0.
            String punctuation = null;
            if (data.indexOf(",") > 0) {
                int index = data.indexOf(",");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(".") > 0) {
                int index = data.indexOf(".");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(";") > 0) {
                int index = data.indexOf(";");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("?") > 0) {
                int index = data.indexOf("?");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("(") > 0) {
                int index = data.indexOf("(");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("{") > 0) {
                int index = data.indexOf("{");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("[") > 0) {
                int index = data.indexOf("[");
                punctuation = data.substring(index);
                data = data.substring(0, index);
            }

            SpannableString sp1 = new SpannableString(data);
            // An effectively final copy, so the span's onClick can read it.
            String finalData = data;
            // Captured per word: underlined if the word carried a tag or sits inside an open run.
            boolean underLineFlag = (startUnderLine || endUnderLine);
            sp1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Straight and curly quotes are stripped only from the lookup text; the text
                    // on screen keeps them.
                    String searchData = finalData;
                    if (searchData.indexOf("\"") >= 0) {
                        searchData = searchData.replace("\"", "");
                    }
                    if (searchData.indexOf("“") >= 0) {
                        searchData = searchData.replace("“", "");
                    }
                    if (searchData.indexOf("”") >= 0) {
                        searchData = searchData.replace("”", "");
                    }
                    if (searchData.indexOf("'") >= 0) {
                        searchData = searchData.replace("'", "");
                    }
                    if (searchData.indexOf("‘") >= 0) {
                        searchData = searchData.replace("‘", "");
                    }
                    if (searchData.indexOf("’") >= 0) {
                        searchData = searchData.replace("’", "");
                    }
                    createWordDialog(searchData);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // A fixed colour replaces the link colour that super sets.
                    ds.setColor(Color.parseColor("#49505A"));
                    if (underLineFlag) {
                        ds.setUnderlineText(true);
                    } else {
                        ds.setUnderlineText(false);
                    }
                }
            }, 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spb.append(sp1);

            if (punctuation != null) {
                spb.append(punctuation);
            }

            // Inside an open run the separating space is an underlined span whose click does
            // nothing, so the underline is not broken between words. A closing word gets a plain
            // space, because endUnderLine was cleared above.
            if (endUnderLine) {
                SpannableString sp2 = new SpannableString(" ");
                sp2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.append(sp2);
            } else {
                spb.append(" ");
            }
        }

        return spb;
    }

    /**
     * Looks the word up and shows a dialog: with the returned word info when present, otherwise
     * with the search text, a no-definition message and the returned url. Errors are only printed.
     */
    public void createWordDialog(String searchData) {
        HttpClient.getTopicService().searchWord(headerMap, searchData).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(result -> {
            WordInfoModel word = result.getWord();
            getActivity().runOnUiThread(() -> {
                WordSearchDialogBuilder wordDialog = new WordSearchDialogBuilder(getContext());
                if (word == null) {
                    wordDialog.setMessage(searchData, "暂无该词释义，请使用其他方式查询", result.getUrl());
                } else {
                    wordDialog.setMessage(word, result.getUrl());
                }
                wordDialog.create(mCurrentDialogStyle).show();
            });
        }, Throwable::printStackTrace);
    }


    /**
     * EventBus delivers these messages on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage paperMessage) {
        // A screen under another in the back stack stays registered; only the one on top answers.
        if (!isResumed()) {
            return;
        }
        // An online search opens a web lookup screen titled with the message text.
        if (paperMessage.code.intValue() == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            // The message text is encoded as the dictionary query.
            String urlText = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(paperMessage.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", urlText);
            bundle.putString("EXTRA_TITLE", paperMessage.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (paperMessage.code.intValue() == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(paperMessage.message);
                wordIJKPlayer.start();
            });
        }
    }

    /**
     * The progress loop is removed before the player it reads is stopped and released.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(updateSeekBar);
        if (listeningPlayer.isPlaying()) {
            listeningPlayer.stop();
        }
        listeningPlayer.release();
    }


}
