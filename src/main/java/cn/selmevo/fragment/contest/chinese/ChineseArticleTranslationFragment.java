/*
 * Shows an article next to its translation, plays the article's listening audio with a seek bar,
 * and links to a dictation screen and, for articles, a phrase screen. onCreateView reads the
 * arguments, creates the MediaPlayer and Handler and registers for EventBus messages.
 * onViewCreated builds the request headers and starts the text, listening and phrase-id requests.
 * Playback runs through two Runnables on the shared handler: startSeekBar starts the player and
 * posts updateSeekBar, which moves the bar to the player's position. onBackPressed and onDestroy
 * cancel the polling and release the player, while EventBus messages open an online word page or
 * play a word's audio.
 */
package cn.selmevo.fragment.contest.chinese;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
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

public class ChineseArticleTranslationFragment extends BaseFragment {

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

    @BindView(R.id.phrase_button)
    QMUIRoundButton phraseButton;

    @BindView(R.id.write_button)
    QMUIRoundButton writeButton;

    @BindView(R.id.listen_write_button)
    QMUIRoundButton listenWriteButton;

    /**
     * Key for the translation, listening and phrase-id requests; Bundle.getInt yields 0 if the
     * argument was never put.
     */
    private Integer articleId;

    private String articleName;

    /**
     * Stays null until loadPhraseInfo gets a non-null result, and only then is the phrase button
     * shown, so its click passes a set value into newInstance, whose putInt would throw on null.
     */
    private Integer phraseId;

    /**
     * Compared with the ARTICLE type in onViewCreated to pick the dictation label and decide
     * whether to look up a phrase article.
     */
    private Integer articleType;

    /**
     * Null until onViewCreated fills it, so loadDatas, loadListening and createWordDialog must run
     * after that point.
     */
    private Map<String, String> headerMap = null;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * One player per fragment instance, reused across loads through reset() and released on back
     * press or destroy.
     */
    private MediaPlayer listeningPlayer;

    /**
     * Built with no Looper argument inside onCreateView, so it posts to the main thread and its
     * Runnables may touch the seek bar.
     */
    private Handler handler;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_lesson, null);
        // Fills the @BindView fields; it must come before initTopBar, which uses mTopBar,
        // writeButton and phraseButton.
        ButterKnife.bind(this, root);
        this.articleId = getArguments().getInt("articleId");
        this.articleName = getArguments().getString("articleName");
        this.articleType = getArguments().getInt("articleType");
        this.listeningPlayer = new MediaPlayer();
        this.handler = new Handler();
        initTopBar();
        // EventBus throws when an already registered subscriber registers again, and onCreateView
        // can run more than once for one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    /**
     * Packs the four values into the arguments Bundle; putInt unboxes, so a null Integer throws
     * here. contestId is only passed on to the screens this one opens.
     */
    public static ChineseArticleTranslationFragment newInstance(Integer articleId, Integer articleType, String articleName, Integer contestId) {
        ChineseArticleTranslationFragment fragment = new ChineseArticleTranslationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        bundle.putInt("articleType", articleType);
        bundle.putString("articleName", articleName);
        bundle.putInt("contestId", contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both Runnables are removed before release so no queued callback reaches a released
        // player.
        if (this.listeningPlayer != null) {
            this.handler.removeCallbacks(updateSeekBar);
            this.handler.removeCallbacks(startSeekBar);
            this.listeningPlayer.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        this.listenWriteButton.setVisibility(View.GONE);
        // Headers are built before the three requests that send them.
        this.headerMap = HeaderUtil.generateHeaders(this.getContext());
        this.loadDatas();
        // Starts playback and polling only when the player is idle; the button swap happens either
        // way.
        this.listenPlayButton.setOnClickListener(v -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });
        // Pausing leaves updateSeekBar running, so the bar simply holds its position until play
        // resumes.
        this.listenPauseButton.setOnClickListener(v -> {
            if (this.listeningPlayer != null && this.listeningPlayer.isPlaying()) {
                this.listeningPlayer.pause();
            }
            this.listenPauseButton.setVisibility(View.GONE);
            this.listenPlayButton.setVisibility(View.VISIBLE);
        });
        this.listenSeekBar.setOnSeekBarChangeListener(this.seekbarListener);
        this.loadListening();
        // Articles get the text dictation label and a phrase lookup; any other type, such as a
        // phrase screen opened from here, hides the phrase button.
        if (ArticleTypeEnum.ARTICLE.getType().equals(this.articleType)) {
            this.writeButton.setText("课文默写");
            this.loadPhraseInfo();
        } else {
            this.phraseButton.setVisibility(View.GONE);
            this.writeButton.setText("短语默写");
        }
    }

    /**
     * Wires the back button, the title and three buttons that open further screens, each built
     * from this fragment's own arguments.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener((v) -> {
                    popBackStack();
                });

        mTopBar.setTitle(getArguments().getString("articleName"));
        // The top-bar button and writeButton open the same dictation screen; only writeButton also
        // pauses the audio.
        mTopBar.addRightTextButton("默写", R.id.lesson_write).setOnClickListener(v -> {
            ChineseArticleWriteFragment writeFragment = ChineseArticleWriteFragment.newInstance(
                    getArguments().getInt("articleId"), getArguments().getInt("articleType"),
                    getArguments().getString("articleName"),
                    getArguments().getInt("contestId"));
            startFragment(writeFragment);
        });
        this.writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChineseArticleWriteFragment writeFragment = ChineseArticleWriteFragment.newInstance(
                        getArguments().getInt("articleId"), getArguments().getInt("articleType"),
                        getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(writeFragment);
                // The audio is paused after the dictation screen is pushed, and the buttons return
                // to the play state to match.
                if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                    listeningPlayer.pause();
                    listenPauseButton.setVisibility(View.GONE);
                    listenPlayButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.phraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this fragment for the phrase article; that instance
                // has the PHRASE type, so it hides its own phrase button and nesting stops at one
                // level.
                ChineseArticleTranslationFragment chineseArticleFragment = ChineseArticleTranslationFragment.newInstance(phraseId, ArticleTypeEnum.PHRASE.getType(),
                        getArguments().getString("articleName"),
                        getArguments().getInt("contestId"));
                startFragment(chineseArticleFragment);
            }
        });
    }

    /**
     * Asks the server for the phrase article tied to this article and shows the phrase button only
     * when an id comes back; bindLifecycle ties the subscription to this fragment's lifecycle.
     */
    public void loadPhraseInfo() {
        ArticlePhraseParam param = new ArticlePhraseParam();
        param.setArticleId(this.articleId);
        ApiHttpClient.getContestService(this.getContext()).loadArticlePhraseId(param).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<Integer>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<Integer> data) {
                        // A null result hides the button, so an article without phrases offers no
                        // phrase screen.
                        ChineseArticleTranslationFragment.this.getActivity().runOnUiThread(() -> {
                            if (data.getResult() != null) {
                                phraseId = data.getResult();
                                phraseButton.setVisibility(View.VISIBLE);
                            } else {
                                phraseButton.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the article's listening list; an empty or null list hides the listening row,
     * otherwise only the first entry is played.
     */
    private void loadListening() {
        HttpClient.getTopicService().getArticleListening(this.headerMap, this.articleId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel listeningResultModel) {
                        if (listeningResultModel.getListeningList() == null || listeningResultModel.getListeningList().isEmpty()) {
                            listenLine.setVisibility(View.GONE);
                        } else {
                            // Any current playback is stopped and the buttons reset before the
                            // player is reset for the new source.
                            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                                listeningPlayer.pause();
                                listenPauseButton.setVisibility(View.GONE);
                                listenPlayButton.setVisibility(View.VISIBLE);
                            }
                            try {
                                listenLine.setVisibility(View.GONE);
                                // reset() returns the player to idle so setDataSource is accepted
                                // again. prepareAsync() returns at once; the row is shown and
                                // getDuration read only once the source is ready.
                                listeningPlayer.reset();
                                listeningPlayer.setOnPreparedListener(mp -> {
                                    int total = mp.getDuration();
                                    listenSeekBar.setMax(total);
                                    listenLine.setVisibility(View.VISIBLE);
                                });
                                listeningPlayer.setDataSource(listeningResultModel.getListeningList().get(0).getStorageLocation());
                                listeningPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Polling starts here, one second out, before the source has finished
                            // preparing.
                            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
                            handler.postDelayed(updateSeekBar, 1000);
                        }
                    }
                });
    }

    /**
     * Fetches the article text and its translation and fills the two text views on the main
     * thread.
     */
    private void loadDatas() {
        HttpClient.getContestService().getArticleTranslation(this.headerMap, this.articleId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TranslationResultModel>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(TranslationResultModel translationResultModel) {
                        ChineseArticleTranslationFragment.this.getActivity().runOnUiThread(() -> {
                            // LinkMovementMethod lets clickable spans in the text respond to taps.
                            translationView.setMovementMethod(LinkMovementMethod.getInstance());
                            translationView.setText(translationResultModel.getArticle());
                            articleView.setText(translationResultModel.getTranslation());
                        });
                    }
                });
    }

    /**
     * Looks up a word and shows the result in a dialog; when no entry is returned, the dialog
     * shows the word, a fallback message and the returned URL, and request errors are only
     * printed.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService().searchWord(this.headerMap, word).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(model -> {
                    WordInfoModel wordModel = model.getWord();
                    getActivity().runOnUiThread(() -> {
                        WordSearchDialogBuilder wordTipDialog = new WordSearchDialogBuilder(getContext());
                        if (wordModel == null) {
                            wordTipDialog.setMessage(word, "暂无该词释义，请使用其他方式查询", model.getUrl());
                        } else {
                            wordTipDialog.setMessage(wordModel, model.getUrl());
                        }
                        wordTipDialog.create(mCurrentDialogStyle).show();
                    });
                }, Throwable::printStackTrace);

    }

    /**
     * Receives PaperMessage events on the main thread and branches on the message code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage paperMessage) {
        // A screen under another in the back stack stays registered; only the one on top answers.
        if (!isResumed()) {
            return;
        }
        if (paperMessage.code.intValue() == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            // Uri.encode escapes the word for the query, so a phrase like "give up" arrives as
            // "give%20up"; the page opens in the in-app browser screen with the word as title.
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(paperMessage.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", paperMessage.message);
            QMUIFragment wordSearchExplorerFragment = new WordSearchExplorerFragment();
            wordSearchExplorerFragment.setArguments(bundle);
            startFragment(wordSearchExplorerFragment);
        } else if (paperMessage.code.intValue() == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            // Here the message carries an audio path; posting to the view runs the start on its UI
            // queue.
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(paperMessage.message);
                wordIJKPlayer.start();
            });
        }
    }

    /**
     * Only the end of a drag acts: the bar's max is the duration in milliseconds, so dragging to
     * the middle of a 120000 ms track gives progress 60000 and seekTo(60000).
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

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
     * Reschedules itself every 1000 ms. onBackPressed and onDestroy remove it.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Each run posts a fresh updateSeekBar chain; removeCallbacks later clears every queued copy.
     */
    Runnable startSeekBar = new Runnable() {
        @Override
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };


    /**
     * Leaving by back cancels polling, stops audio that is still playing and releases the player.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        this.handler.removeCallbacks(updateSeekBar);
        if (this.listeningPlayer.isPlaying()) {
            this.listeningPlayer.stop();
        }
        this.listeningPlayer.release();
    }
}
