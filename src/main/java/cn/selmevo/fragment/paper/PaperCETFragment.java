/*
 * Shows one exam paper as a scrolling list of title, article and question rows, times the attempt,
 * scores it and hands the result to a result screen. Topic JSON from the server, or a TopicCache
 * snapshot saved on each timer tick, is flattened by transferTopicList into LineModel rows for
 * PaperCETContentAdapter and into the topSticky and bottomPosition index lists. The scroll
 * listener uses those lists to show a pinned section header, an article panel and audio controls.
 * The first tap on a topic starts the attempt and the CountDownTimer, and submission comes from
 * the adapter's submit button, a SUBMIT_PAPER event or the timer running out. EventBus messages
 * handled on the main thread drive word lookup, wordbook entry, pronunciation, quick jumps and
 * translation views, while listening audio is fetched up front and played through one MediaPlayer
 * with a Handler-driven seek bar.
 */
package cn.selmevo.fragment.paper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PaperCETContentAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.fragment.self.wordbook.WordBookDetailFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.cache.TopicCache;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.PaperMenu;
import cn.selmevo.model.topic.StickyModel;
import cn.selmevo.model.topic.SubTitleModel;
import cn.selmevo.model.topic.SubmitTopicResponse;
import cn.selmevo.model.topic.TitleModel;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.KeyboardUtils;
import cn.selmevo.util.NetworkUtil;
import cn.selmevo.widget.DragLinearLayout;
import cn.selmevo.widget.KeyboardListenLayout;
import cn.selmevo.widget.WordSearchDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperCETFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.topic_title_view)
    LinearLayout topicTitleView;

    @BindView(R.id.topic_title_bar)
    TextView topicTitleBar;

    @BindView(R.id.drag_view)
    DragLinearLayout dragView;

    @BindView(R.id.topic_article)
    TextView articleView;

    @BindView(R.id.topic_article_translation)
    TextView articleTranslation;

    @BindView(R.id.topic_article_bar)
    TextView topicArticleBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.paperBrief)
    TextView paperBrief;

    @BindView(R.id.countDown)
    TextView countDown;

    @BindView(R.id.countDownLine)
    LinearLayout countDownLine;

    @BindView(R.id.translation_view)
    LinearLayout translationLayout;

    @BindView(R.id.article_image)
    QMUIRadiusImageView2 articleImage;

    @BindView(R.id.wrap_layout)
    KeyboardListenLayout wrapLayout;

    @BindView(R.id.drag_scroll)
    ScrollView dragScroll;

    @BindView(R.id.play_listen)
    Button listenPlayButton;

    @BindView(R.id.pause_listen)
    Button listenPauseButton;

    @BindView(R.id.quit_behavior_button)
    Button quitBehaviorButton;

    @BindView(R.id.listen_line)
    LinearLayout listenLine;

    @BindView(R.id.listen_article)
    Button listenArticleButton;

    @BindView(R.id.listen_article_second)
    Button listenArticleSecondButton;

    @BindView(R.id.seekbar_listen)
    SeekBar listenSeekBar;

    /**
     * Plays pronunciation audio whose path arrives in SEARCH_WORD_PLAY events; it is stopped and
     * released in onStop.
     */
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    /**
     * Drives translationLayout as a bottom sheet. It starts hidden, is expanded with a peek height
     * of the full screen height to show listening or translation text, and is dismissed by
     * collapsing it with a peek height of 0.
     */
    private BottomSheetBehavior sheetBehavior;

    private RecyclerView.LayoutManager layoutManager;

    private PaperCETContentAdapter mPaperListAdapter;
    /**
     * Null while no countdown is running. startTimer only builds a timer when this is null, and
     * stopTimer cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built from the same response as the rows and handed to PaperMenuFragment as JSON; it stays
     * null until the loadDatas response arrives.
     */
    private List<PaperMenu> menuList;
    private String paperName;
    private String paperType;
    /**
     * One player shared by every listening section; changeListenSource resets it and points it at
     * the pinned topic's audio. It is set to null once released.
     */
    private MediaPlayer listeningPlayer;

    /**
     * Filled in onViewCreated before initUnitListView issues the first requests, and passed to
     * every service call in this class.
     */
    private Map<String, String> headerMap = null;

    /**
     * Read as an int from the "paperId" argument; service calls receive it either as an Integer or
     * as its string form, depending on the method.
     */
    private Integer paperId;
    /**
     * Id of the current attempt record. startDoPaper sets it from the server, or it is restored
     * from TopicCache on the first tap. It is sent with the submission and saved in the cache on
     * each tick, and stays null until one of those happens.
     */
    Integer paperRecordId;
    int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private static final String COLON = ":";
    /**
     * Zero-pads each part of the hh:mm:ss countdown text; for example, 3725 seconds gives
     * 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, shown as "01:02:05".
     */
    private static final String TIME_FORMAT = "%02d";
    /**
     * Label set on the help button of every question row built in transferTopicList.
     */
    private static final String helpBtnText = "解析";

    /**
     * Ordered markers for sections that get a pinned header. Each marker holds the adapter
     * position where the section starts, plus the header title, article text, image URL and button
     * data shown in the pinned views. A cached paper replaces the whole list.
     */
    private List<StickyModel> topSticky = new ArrayList<>();
    /**
     * For each section, the row index just past its last row. When scrolling up, onScrolled pairs
     * entry i here with entry i of topSticky, so both lists must stay in the same order.
     */
    private List<Integer> bottomPosition = new ArrayList<>();
    /**
     * Adapter position of the section whose header is pinned, or -1 when none is. onScrolled
     * compares against it so the pinned views are rebuilt only when the section changes.
     */
    private int scrollTopicIndex = -1;
    /**
     * Set on the first tap on a topic, so that later taps neither start a second attempt nor a
     * second timer.
     */
    boolean startFlag = false;

    private Handler handler;
    /**
     * Maps a topic id, as a string, to its listening entry; filled by loadListening and read with
     * String.valueOf(topicId) keys.
     */
    private Map<String, ListeningResultModel.TopicListening> topicListeningMap = new HashMap<>();
    /**
     * Becomes true once the listening request succeeds, even if the returned list is empty.
     */
    private boolean hasListening;

    /**
     * Inflates and binds the layout, then reads paperId, paperName and paperType from the
     * arguments, which must be present; getInt yields 0 for a missing paperId.
     */
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_cet, null);
        ButterKnife.bind(this, root);
        paperId = getArguments().getInt("paperId");
        paperName = getArguments().getString("paperName");
        paperType = getArguments().getString("paperType");
        // Created here, before any click, scroll or event callback can run, because those
        // callbacks call methods on the player without creating one.
        listeningPlayer = new MediaPlayer();
        handler = new Handler();

        initTopBar();
        // The isRegistered check keeps a second register call from failing if this runs again;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Makes the window resize rather than pan when the soft keyboard opens;
        // bindKeyboardListenLayout reacts to that change of size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return root;
    }

    /**
     * The header map must be built before initUnitListView, because that method ends by calling
     * loadDatas and checkPaperVip, and both send headerMap.
     */
    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        // The pinned header and the article panel stay hidden until scrolling reaches a sticky
        // section.
        topicTitleView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);

        sheetBehavior = BottomSheetBehavior.from(translationLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        initUnitListView();

        bindKeyboardListenLayout(wrapLayout, null);

        // When a drag on the article panel ends or is cancelled, the inner scroll view's bottom is
        // set to the panel height minus 20dp so the scroll area fits the resized panel. Returning
        // false leaves the event unconsumed, so the panel's own touch handling still runs.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewHeight = v.getHeight();
                int gap = QMUIDisplayHelper.dp2px(getContext(), 20);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dragScroll.setBottom(viewHeight - gap);
                        break;
                }
                return false;
            }
        });

        // Dismisses the sheet the same way onBackPressed does: it collapses the sheet with a peek
        // height of 0, so nothing of it stays on screen.
        quitBehaviorButton.setOnClickListener(v -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheetBehavior.setPeekHeight(0);
        });

        // Posts startSeekBar only when the player is not already playing, which starts playback
        // and the once-per-second seek bar loop. The play and pause buttons swap either way.
        listenPlayButton.setOnClickListener(v -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });

        // Pausing does not stop updateSeekBar; the loop keeps rescheduling itself and shows the
        // paused position.
        listenPauseButton.setOnClickListener(v -> {
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });

        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);
        loadListening();
    }

    /**
     * Fetches every listening clip for the paper once, so changeListenSource can later switch
     * sources from memory. On success the listening bar is hidden until a listening section is
     * pinned, and later entries with a duplicate topic id replace earlier ones.
     */
    private void loadListening() {
        HttpClient.getTopicService()
                .getPaperTopicListening(headerMap, paperId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel listeningResultModel) {
                        listenLine.setVisibility(View.GONE);
                        List<ListeningResultModel.TopicListening> listeningList = listeningResultModel.getListeningList();
                        for (ListeningResultModel.TopicListening listening : listeningList) {
                            topicListeningMap.put(listening.getTopicId(), listening);
                        }
                        hasListening = true;
                    }
                });
    }

    /**
     * Sets up back navigation and the title, and makes the paper brief open the section menu.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(paperName);
        paperBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPaperMenuPage();
            }
        });
    }

    /**
     * Passes the menu as a JSON string and paperId as a string, unlike the int "paperId" argument
     * this fragment itself reads.
     */
    private void jumpToPaperMenuPage() {
        QMUIFragment fragment = new PaperMenuFragment();
        Bundle args = new Bundle();
        args.putString("paperName", paperName);
        args.putString("paperId", String.valueOf(paperId));
        args.putString("paperMenu", JSON.toJSONString(menuList));
        fragment.setArguments(args);
        startFragment(fragment);
    }

    /**
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size. The
     * scroll listener keeps the pinned header in step with the visible section, and the data
     * requests start only after the adapter is attached.
     */
    private void initUnitListView() {
        topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRecyclerView.setHasFixedSize(true);
        mPaperListAdapter = new PaperCETContentAdapter(this);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPaperListAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
                // find the sticky section whose header has scrolled past the top (or back into view)
                boolean flag = false;
                if (dy > 0) {
                    for (StickyModel stickyModel : topSticky) {
                        int i = stickyModel.getPosition();
                        View view = layoutMgr.findViewByPosition(i);
                        if (view != null && view.getTop() <= 0) {
                            if (i != scrollTopicIndex) {
                                scrollTopicIndex = i;
                                flag = true;
                            } else {
                                flag = false;
                            }
                        }
                    }
                } else if (dy < 0) {
                    for (int i = 0; i < bottomPosition.size() && i < topSticky.size(); i++) {
                        int b = bottomPosition.get(i);
                        int t = topSticky.get(i).getPosition();
                        View view = layoutMgr.findViewByPosition(b);
                        if (view != null && view.getTop() > 0) {
                            if (t != scrollTopicIndex) {
                                scrollTopicIndex = t;
                                flag = true;
                            } else {
                                flag = false;
                            }
                        }
                    }
                }
                // At the very top of the list the pinned views are hidden and the index is reset
                // to -1, so the next downward scroll selects the first section again.
                if (!mRecyclerView.canScrollVertically(-1)) {
                    dragView.setVisibility(View.GONE);
                    topicTitleView.setVisibility(View.GONE);
                    scrollTopicIndex = -1;
                }

                // Rebuilds the pinned views only when the pinned section changed. Sticky positions
                // 0 and 1 with loaded listening audio show the audio bar without buttons. A
                // listening section shows the second button and swaps the audio source, another
                // section with a button shows the first button, and a section with neither keeps
                // every button and the audio bar hidden.
                if (flag) {
                    for (StickyModel stickyModel : topSticky) {
                        if (scrollTopicIndex == stickyModel.getPosition()) {
                            topicTitleBar.setText(stickyModel.getTitle());
                            topicTitleView.setVisibility(View.VISIBLE);
                            boolean hasListenFlag = hasListening && (stickyModel.getPosition() == 1 || stickyModel.getPosition() == 0);
                            if (!stickyModel.isShowButton() && !hasListenFlag) {
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenLine.setVisibility(View.GONE);
                            } else if (hasListenFlag) {
                                listenLine.setVisibility(View.VISIBLE);
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                            } else if (stickyModel.isListenFlag()) {
                                listenLine.setVisibility(View.VISIBLE);
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.VISIBLE);
                                listenArticleSecondButton.setText(stickyModel.getButtonText());
                                // The "listening" tip makes onGetMessage load the text into the
                                // bottom sheet instead of opening PaperTranslationFragment.
                                listenArticleSecondButton.setOnClickListener(v -> {
                                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(stickyModel.getTopicId()), "listening"));
                                });
                                // Called each time a listening section becomes pinned, so the
                                // player follows the section on screen.
                                changeListenSource(String.valueOf(stickyModel.getTopicId()));
                            } else {
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenArticleButton.setVisibility(View.VISIBLE);
                                listenArticleButton.setText(stickyModel.getButtonText());
                                listenArticleButton.setOnClickListener(v -> {
                                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(stickyModel.getTopicId())));
                                });
                                listenLine.setVisibility(View.GONE);
                            }
                            // A topic order line, when present, is shown above the article.
                            // Otherwise the article alone is shown, and the panel is hidden when
                            // there is no article at all. generateSp turns each word into a
                            // tappable span, and an image URL loads through articleImageTarget so
                            // the image view can be resized.
                            if (stickyModel.getTopicOrder() != null && !"".equals(stickyModel.getTopicOrder())) {
                                SpannableStringBuilder topicArticleSpanBuilder = new SpannableStringBuilder();
                                topicArticleSpanBuilder.append(stickyModel.getTopicOrder())
                                        .append("\n")
                                        .append(generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(topicArticleSpanBuilder);
                                if (stickyModel.getUrl() != null && !stickyModel.getUrl().isEmpty()) {
                                    articleImage.setVisibility(View.VISIBLE);
                                    Glide.with(getContext()).asBitmap().load(stickyModel.getUrl()).into(articleImageTarget);
                                } else {
                                    articleImage.setVisibility(View.GONE);
                                }
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else if (stickyModel.getTopicContent() != null && !"".equals(stickyModel.getTopicContent())) {
                                SpannableStringBuilder topicArticleSpanBuilder = new SpannableStringBuilder();
                                topicArticleSpanBuilder.append(generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(topicArticleSpanBuilder);
                                if (stickyModel.getUrl() != null && !stickyModel.getUrl().isEmpty()) {
                                    articleImage.setVisibility(View.VISIBLE);
                                    Glide.with(getContext()).asBitmap().load(stickyModel.getUrl()).into(articleImageTarget);
                                } else {
                                    articleImage.setVisibility(View.GONE);
                                }
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else {
                                dragView.setVisibility(View.GONE);
                            }
                            // Set last, this replaces the ScrollingMovementMethod set in either
                            // branch above so that the ClickableSpans from generateSp receive
                            // taps. LinkMovementMethod extends ScrollingMovementMethod, so the
                            // text still scrolls.
                            topicArticleBar.setMovementMethod(LinkMovementMethod.getInstance());
                            // Only the first marker whose position matches is applied.
                            break;
                        }
                    }
                }
            }
        });
        loadDatas();
        checkPaperVip();
    }

    /**
     * A topic without audio only hides the audio bar and leaves the player as it is. Otherwise,
     * any playback is paused and the buttons reset, and then reset() returns the player to its
     * idle state, which MediaPlayer requires before setDataSource can take a new source. Play
     * stays disabled until prepareAsync finishes and the prepared listener sets the seek bar
     * maximum to the duration in milliseconds. An exception from setDataSource is printed, and the
     * seek bar update below still runs.
     */
    private void changeListenSource(String topicId) {
        if (topicListeningMap.get(topicId) == null) {
            listenLine.setVisibility(View.GONE);
            return;
        }
        if (listeningPlayer != null && listeningPlayer.isPlaying()) {
            listeningPlayer.pause();
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        }

        try {
            listenLine.setVisibility(View.VISIBLE);
            listeningPlayer.reset();
            listeningPlayer.setDataSource(topicListeningMap.get(topicId).getStorageLocation());
            // prepareAsync() prepares in the background. Once the source is ready, the seek bar
            // maximum is set to the duration in milliseconds and playing is allowed.
            listeningPlayer.setOnPreparedListener(mp -> {
                int duration = mp.getDuration();
                listenSeekBar.setMax(duration);
                listenPlayButton.setEnabled(true);
            });
            listenPlayButton.setEnabled(false);
            listeningPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
        // Starts another once-per-second seek bar loop; onBackPressed and onDestroy remove it with
        // removeCallbacks.
        handler.postDelayed(updateSeekBar, 1000);
    }

    /**
     * Scores only rows whose show type is 2. A row is correct when judgeUserInput matches its
     * answer, and the score is the BigDecimal sum of topicScore over correct rows. For example,
     * three rows worth 7.1 each with two right give exactly 14.2, with no float rounding.
     * rightFlag is written onto each row because this same list is passed on as "paperResult".
     */
    final void submitPaper() {
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> paperInputList = new ArrayList<>();
        List<LineModel> result = mPaperListAdapter.getItems();
        BigDecimal resultScore = BigDecimal.ZERO;
        for (LineModel lineModel : result) {
            if (2 == lineModel.getShowType()) {
                boolean rightFlag = judgeUserInput(lineModel);
                if (rightFlag && lineModel.getTopicScore() != null) {
                    resultScore = resultScore.add(lineModel.getTopicScore());
                }
                lineModel.setRightFlag(rightFlag);
                PaperInput paperInput = new PaperInput();
                paperInput.setTopicId(lineModel.getTopicId());
                paperInput.setDtlId(lineModel.getDtlId());
                paperInput.setRightFlag(rightFlag);
                paperInput.setUserInput(lineModel.getUserInput());
                paperInputList.add(paperInput);
            }
        }
        // Read before the request so the flag sent to the server and the flag passed to the result
        // screen are the same value.
        final boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        final BigDecimal finalResultScore = resultScore;
        HttpClient.getTopicService()
                .submitPaperResult(headerMap, String.valueOf(paperId), userId, JSON.toJSONString(paperInputList), paperRecordId, finalResultScore, useAnswerFlag, true)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<SubmitTopicResponse>(getContext()) {
                    // Runs only when the submission succeeds. It stops the countdown and deletes
                    // this paper's cache so a later visit starts fresh. The server's topic list is
                    // flattened again with transferTopicList for the result screen, which replaces
                    // this fragment.
                    @Override
                    protected void onHandleSuccess(SubmitTopicResponse response) {
                        stopTimer();
                        PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId));
                        QMUIFragment qmuiFragment = new PaperResultFragment();
                        Bundle args = new Bundle();
                        args.putString("oldInput", response.getLastInput());
                        args.putString("topicList", JSON.toJSONString(transferTopicList(response.getTopicList())));
                        args.putString("paperResult", JSON.toJSONString(result));
                        args.putBoolean("useAnswer", useAnswerFlag);
                        args.putString("userScore", String.valueOf(finalResultScore));
                        args.putString("paperName", paperName);
                        args.putInt("paperId", paperId);
                        args.putString("paperType", getArguments().getString("paperType"));
                        qmuiFragment.setArguments(args);
                        startFragmentAndDestroyCurrent(qmuiFragment);
                    }
                });
    }

    /**
     * Null or empty input counts as wrong without reading the answer. Otherwise all whitespace is
     * removed from both sides and they are compared ignoring case, so the input "A b" matches the
     * answer "ab". A non-empty input needs a non-null topic answer.
     */
    private boolean judgeUserInput(LineModel lineModel) {
        if (lineModel.getUserInput() != null && !"".equals(lineModel.getUserInput())) {
            String originAnswer = lineModel.getUserInput().replaceAll("\\s*", "");
            String currentAnswer = lineModel.getTopicAnswer().replaceAll("\\s*", "");
            return originAnswer.equalsIgnoreCase(currentAnswer);
        }
        return false;
    }

    /**
     * An offline network only shows a toast; the request is still made. The cache is read before
     * the request, but the topic list is fetched in every case because the menu and the presence
     * of a timer come from the response.
     */
    private void loadDatas() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        TopicCache topicCache = PreferenceManager.getInstance(getContext()).getTopicCache(String.valueOf(paperId));
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService()
                .loadTopicList(headerMap, userId, String.valueOf(paperId), false)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(jsonObject -> getActivity().runOnUiThread(() -> {
                    // Resuming from a cache restores rows, section markers and the answer-shown
                    // state. The first tap then reuses the cached record id and restarts the timer
                    // with the remaining seconds converted to milliseconds, so a countNum of 600
                    // gives 600000 ms.
                    if (topicCache != null) {
                        List<LineModel> data = topicCache.getPaperData();
                        topSticky = topicCache.getTopSticky();
                        bottomPosition = topicCache.getBottomPosition();
                        mPaperListAdapter.setItems(data);
                        mPaperListAdapter.setOnFirstTopicClickListener(new PaperCETContentAdapter.OnFirstTopicClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!startFlag) {
                                    startFlag = true;
                                    paperRecordId = topicCache.getPaperRecordId();
                                    int timeLeftMilliseconds = topicCache.getCountNum().intValue() * 1000;
                                    startTimer(timeLeftMilliseconds);
                                }
                            }
                        });
                        if (topicCache.getUseAnswerFlag() != null && topicCache.getUseAnswerFlag()) {
                            mPaperListAdapter.doUseAnswer();
                        }
                        // The shown time is the cached remaining seconds; for example, 4500 gives
                        // 4500/3600 = 1, 4500%3600/60 = 15 and 4500%60 = 0, shown as "01:15:00".
                        if (jsonObject.has("timer")) {
                            long countDown = topicCache.getCountNum();
                            String timer = String.format(TIME_FORMAT, countDown / 3600) + COLON + String.format(TIME_FORMAT, countDown % 3600 / 60) + COLON
                                    + String.format(TIME_FORMAT, countDown % 60);
                            PaperCETFragment.this.countDown.setText(timer);
                        }
                    } else {
                        // Without a cache, rows come from the fresh JSON, and the first tap asks
                        // the server for a new attempt record in startDoPaper.
                        List<LineModel> data = transferTopicList(jsonObject);
                        mPaperListAdapter.setItems(data);
                        mPaperListAdapter.setOnFirstTopicClickListener(new PaperCETContentAdapter.OnFirstTopicClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!startFlag) {
                                    startFlag = true;
                                    startDoPaper();
                                }
                            }
                        });
                        if (jsonObject.has("timer")) {
                            // The server's "timer" is in minutes. A value of "125" becomes 7500
                            // seconds, which gives 2 hours, 7500%3600/60 = 5 minutes and 0
                            // seconds, shown as "02:05:00".
                            int paperTime = (Integer.valueOf(jsonObject.get("timer").getAsString()) * 60);
                            String timer = String.format(TIME_FORMAT, paperTime / 3600) + COLON + String.format(TIME_FORMAT, paperTime % 3600 / 60) + COLON
                                    + String.format(TIME_FORMAT, paperTime % 60);
                            countDown.setText(timer);
                        }
                    }
                    // Built from the fresh response even when the rows came from the cache.
                    menuList = transferMenuList(jsonObject);
                    // Stops the countdown before submitting so the timer's onFinish cannot start a
                    // second submission while this one is pending.
                    mPaperListAdapter.setOnSubmitButtonClickListener(new PaperCETContentAdapter.OnSubmitButtonClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            stopTimer();
                            submitPaper();
                        }
                    });
                }));
    }

    /**
     * Walks titles, subtitles and topics in the same order as transferTopicList and keeps
     * paperMenuIndex equal to the adapter row each entry maps to, so a menu position can be used
     * for PAPER_QUICK_GO scrolling. Titles get a type-0 entry, while subtitles and article rows
     * only advance the index. Each question gets a type-1 entry that carries its topic order. For
     * example, a title, a subtitle and a reading article with two questions produce entries at 0,
     * 3 and 4.
     */
    private List<PaperMenu> transferMenuList(JsonObject jsonObject) {
        JsonArray titleArray = jsonObject.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleList = gson.fromJson(titleArray, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleObject = null;
        if (jsonObject.get("subTitle") != null && !jsonObject.get("subTitle").isJsonNull()) {
            subTitleObject = jsonObject.getAsJsonObject("subTitle");
        }
        JsonObject topicListObject = jsonObject.getAsJsonObject("topicList");
        JsonObject dtlListObject = null;
        if (jsonObject.get("dtlList") != null && !jsonObject.get("dtlList").isJsonNull()) {
            dtlListObject = jsonObject.getAsJsonObject("dtlList");
        }

        List<PaperMenu> paperMenuList = new ArrayList<>();
        int paperMenuIndex = -1;
        for (TitleModel titleModel : titleList) {
            Integer titleId = titleModel.getId();
            paperMenuIndex++;
            PaperMenu paperMenu = new PaperMenu();
            paperMenu.setMenuType(0);
            paperMenu.setPosition(paperMenuIndex);
            paperMenu.setTitleContent(titleModel.getTitleContent());
            paperMenuList.add(paperMenu);

            if (subTitleObject != null && subTitleObject.get(String.valueOf(titleId)) != null) {
                paperMenuIndex++;
            }
            if (topicListObject.get(String.valueOf(titleId)) != null) {
                JsonArray topicArray = topicListObject.getAsJsonArray(String.valueOf(titleId));
                for (JsonElement jsonElement : topicArray) {
                    TopicModel topicModel = gson.fromJson(jsonElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        paperMenuIndex++;
                        if (dtlListObject.get(String.valueOf(topicId)) != null) {
                            List<TopicModel> dtlList = gson.fromJson(dtlListObject.getAsJsonArray(String.valueOf(topicId)), new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlList != null && !dtlList.isEmpty()) {
                                for (TopicModel dtlModel : dtlList) {
                                    paperMenuIndex++;
                                    PaperMenu dtlPaperMenu = new PaperMenu();
                                    dtlPaperMenu.setMenuType(1);
                                    dtlPaperMenu.setPosition(paperMenuIndex);
                                    dtlPaperMenu.setTopicNumber(dtlModel.getTopicOrder());
                                    paperMenuList.add(dtlPaperMenu);
                                }
                            }
                        }
                    } else {
                        paperMenuIndex++;
                        PaperMenu paperTopicMenu = new PaperMenu();
                        paperTopicMenu.setMenuType(1);
                        paperTopicMenu.setPosition(paperMenuIndex);
                        paperTopicMenu.setTopicNumber(topicModel.getTopicOrder());
                        paperMenuList.add(paperTopicMenu);
                    }
                }
            }
        }
        return paperMenuList;
    }

    /**
     * Flattens the paper into display rows in the order title, optional subtitle, then each topic,
     * and records where each pinned section starts and ends. Group topics of the types readRadio,
     * articleBlank and listening become one article row followed by their question rows from
     * "dtlList". Other topics become a single question row. Each marker's position is
     * lineModelList.size() taken just before its row is added, so it equals that row's adapter
     * index.
     */
    private List<LineModel> transferTopicList(JsonObject jsonObject) {
        JsonArray titleArray = jsonObject.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleList = gson.fromJson(titleArray, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleObject = null;
        if (jsonObject.get("subTitle") != null && !jsonObject.get("subTitle").isJsonNull()) {
            subTitleObject = jsonObject.getAsJsonObject("subTitle");
        }
        JsonObject topicListObject = jsonObject.getAsJsonObject("topicList");
        JsonObject dtlListObject = null;
        if (jsonObject.get("dtlList") != null && !jsonObject.get("dtlList").isJsonNull()) {
            dtlListObject = jsonObject.getAsJsonObject("dtlList");
        }

        List<LineModel> lineModelList = new ArrayList<>();
        for (TitleModel titleModel : titleList) {

            // For papers other than "senior", titles of the types blank, radio and writing start a
            // pinned section at the title row.
            if (("blank".equals(titleModel.getTopicType()) || "radio".equals(titleModel.getTopicType())
                    || "writing".equals(titleModel.getTopicType())) && !"senior".equals(paperType)) {
                StickyModel top = new StickyModel();
                top.setPosition(lineModelList.size());
                top.setTitle(titleModel.getTitleContent());
                topSticky.add(top);
            }
            Integer titleId = titleModel.getId();

            LineModel lineModel = new LineModel();
            lineModel.setTitleId(titleId);
            lineModel.setShowText(stripHtml(titleModel.getTitleContent()));
            lineModel.setShowOrder(titleModel.getTitleOrder());
            lineModel.setTitleHint(titleModel.getHintArticle());
            lineModel.setTitleTextType();
            lineModelList.add(lineModel);

            if (subTitleObject != null && subTitleObject.get(String.valueOf(titleId)) != null) {
                SubTitleModel subTitleModel = gson.fromJson(subTitleObject.getAsJsonObject(String.valueOf(titleId)), new TypeToken<SubTitleModel>() {
                }.getType());

                // For "senior" papers the subtitle row, not the title row, starts the pinned
                // section.
                if ("senior".equals(paperType)) {
                    StickyModel sticky = new StickyModel();
                    sticky.setPosition(lineModelList.size());
                    sticky.setTitle(subTitleModel.getTitleContent());
                    topSticky.add(sticky);
                }

                LineModel subTitleLineModel = new LineModel();
                subTitleLineModel.setShowText(stripHtml(subTitleModel.getTitleContent()));
                subTitleLineModel.setShowOrder(subTitleModel.getTitleOrder());
                subTitleLineModel.setTitleId(subTitleModel.getTitleId());
                subTitleLineModel.setSubTitleTextType();
                lineModelList.add(subTitleLineModel);
            }
            if (topicListObject.get(String.valueOf(titleId)) != null) {
                JsonArray topicArray = topicListObject.getAsJsonArray(String.valueOf(titleId));
                for (JsonElement jsonElement : topicArray) {
                    TopicModel topicModel = gson.fromJson(jsonElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // Each group topic starts its own pinned section at its article row.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        StickyModel top = new StickyModel();
                        top.setPosition(lineModelList.size());
                        top.setTitle(titleModel.getTitleContent());
                        // The readRadio topics of the cet4 and cet6 paper types get a translation
                        // button, and listening topics get a button plus the listen flag that
                        // swaps the audio source when pinned. Any other group topic instead
                        // carries its topic order, which the article panel shows above the text.
                        if ("readRadio".equals(topicType) && "cet4".equals(paperType)) {
                            top.setShowButton(true);
                            top.setButtonText("译文");
                            top.setTopicId(topicId);
                        } else if ("readRadio".equals(topicType) && "cet6".equals(paperType)) {
                            top.setShowButton(true);
                            top.setButtonText("译文");
                            top.setTopicId(topicId);
                        } else if ("listening".equals(topicType)) {
                            top.setShowButton(true);
                            top.setButtonText("原文");
                            top.setListenFlag(true);
                            top.setTopicId(topicId);
                        } else {
                            top.setTopicOrder(topicModel.getTopicOrder());
                        }
                        top.setTopicContent(topicModel.getTopicContent());
                        top.setUrl(topicModel.getUrl());
                        topSticky.add(top);

                        LineModel topicLineModel = new LineModel();
                        topicLineModel.setShowText(stripHtml(topicModel.getTopicContent()));
                        topicLineModel.setShowOrder(topicModel.getTopicOrder());
                        topicLineModel.setArticleTextType();
                        topicLineModel.setTopicId(topicId);
                        topicLineModel.setTitleId(topicModel.getTitleId());
                        topicLineModel.setTopicType(topicType);
                        topicLineModel.setUrl(topicModel.getUrl());
                        lineModelList.add(topicLineModel);

                        if (dtlListObject.get(String.valueOf(topicId)) != null) {
                            List<TopicModel> dtlList = gson.fromJson(dtlListObject.getAsJsonArray(String.valueOf(topicId)), new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlList == null) {
                                continue;
                            }
                            for (TopicModel dtlModel : dtlList) {
                                LineModel lm = new LineModel();
                                lm.setShowText(stripHtml(dtlModel.getTopicContent()));
                                lm.setShowOrder(dtlModel.getTopicOrder());
                                lm.setTopicTextType();
                                lm.setTopicOption(stripHtml(dtlModel.getTopicOption()));
                                lm.setTopicAnswer(dtlModel.getTopicAnswer());
                                lm.setHelpButtonText(helpBtnText);
                                lm.setTopicAnalyze(dtlModel.getTopicAnalyze());
                                lm.setDtlId(dtlModel.getId());
                                lm.setTopicId(dtlModel.getTopicId());
                                lm.setTitleId(dtlModel.getTitleId());
                                lm.setTopicType(dtlModel.getTopicType());
                                // The score comes from the title, so every question under one
                                // title is worth the same amount.
                                lm.setTopicScore(titleModel.getTopicScore());
                                lm.setUrl(dtlModel.getUrl());
                                // The topic type set two lines above is replaced: a non-empty
                                // option string makes the row "radio" and anything else makes it
                                // "blank".
                                if (dtlModel.getTopicOption() != null && !"".equals(dtlModel.getTopicOption())) {
                                    lm.setTopicType("radio");
                                } else {
                                    lm.setTopicType("blank");
                                }
                                lineModelList.add(lm);
                            }
                        }
                        // Marks the row just past this group's last question as the end of its
                        // section.
                        bottomPosition.add(lineModelList.size());
                    } else {
                        LineModel lm = new LineModel();
                        lm.setShowText(stripHtml(topicModel.getTopicContent()));
                        lm.setShowOrder(topicModel.getTopicOrder());
                        lm.setTopicTextType();
                        lm.setTopicOption(stripHtml(topicModel.getTopicOption()));
                        lm.setTopicAnswer(topicModel.getTopicAnswer());
                        lm.setHelpButtonText(helpBtnText);
                        lm.setTopicAnalyze(topicModel.getTopicAnalyze());
                        lm.setTopicId(topicId);
                        lm.setTitleId(topicModel.getTitleId());
                        lm.setTopicType(topicType);
                        lm.setTopicScore(titleModel.getTopicScore());
                        lm.setUrl(topicModel.getUrl());
                        lineModelList.add(lm);
                    }
                }

                // Sections started by a blank, radio or writing title end just past the last topic
                // row under that title.
                if ("blank".equals(titleModel.getTopicType()) || "radio".equals(titleModel.getTopicType())
                        || "writing".equals(titleModel.getTopicType())) {
                    bottomPosition.add(lineModelList.size());
                }
            }
        }
        return lineModelList;
    }

    private String stripHtml(String content) {
        if (content == null) {
            return null;
        } else {
            // Order matters. Paragraph and break tags become CRLF before the final pattern strips
            // every remaining tag; reversed, the line breaks would be lost. For example,
            // "a<br/>b&nbsp;c" becomes "a\r\nb c". Only <p> tags with attributes match the first
            // pattern; a bare "<p>" is simply removed. Null input returns null.
            return content.replaceAll("<p .*?>", "\r\n").replaceAll("<br\\s*/?>", "\r\n").replaceAll("&nbsp;", " ").replaceAll("\\<.*?>", "");
        }
    }

    /**
     * The "0004" error code opens a dialog that cannot be dismissed by tapping outside it.
     * Confirming replaces this fragment with PaymentFragment, and cancelling leaves the paper. Any
     * other code does nothing here.
     */
    private void checkPaperVip() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService()
                .checkPaperVip(headerMap, userId, null)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        getActivity().runOnUiThread(() -> {
                            if ("0004".equals(responseCommon.getErrCde())) {
                                new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                                        .setCanceledOnTouchOutside(false)
                                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                QMUIFragment fragment = new PaymentFragment();
                                                startFragmentAndDestroyCurrent(fragment);
                                            }
                                        }).addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        popBackStack();
                                    }
                                }).create(mCurrentDialogStyle).show();
                            }
                        });
                    }
                });
    }

    /**
     * Creates the attempt record on the server. The record id is stored before the error code is
     * checked. Without the "0004" code, the timer minutes become milliseconds, so 125 minutes
     * gives 125 × 60 × 1000 = 7500000 ms for the countdown.
     */
    final void startDoPaper() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService()
                .startPaper(headerMap, paperId, userId, null)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel resultModel) {
                        getActivity().runOnUiThread(() -> {
                            paperRecordId = resultModel.getId();
                            if ("0004".equals(resultModel.getErrCde())) {
                                new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                                        .setCanceledOnTouchOutside(false)
                                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                QMUIFragment fragment = new PaymentFragment();
                                                startFragmentAndDestroyCurrent(fragment);
                                            }
                                        }).addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        popBackStack();
                                    }
                                }).create(mCurrentDialogStyle).show();
                            } else {
                                int timeLeftMilliseconds = resultModel.getTimer() * 60 * 1000;
                                startTimer(timeLeftMilliseconds);
                            }
                        });
                    }
                });
    }

    /**
     * An expanded sheet is only collapsed. Otherwise the fragment leaves, the countdown and seek
     * bar loop stop, and the player is stopped and released here only if it is playing; onDestroy
     * handles the other case through its null check.
     */
    @Override
    protected void onBackPressed() {
        if (BottomSheetBehavior.STATE_EXPANDED == sheetBehavior.getState()) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheetBehavior.setPeekHeight(0);
        } else {
            super.popBackStack();
            stopTimer();
            handler.removeCallbacks(updateSeekBar);
            if (listeningPlayer.isPlaying()) {
                listeningPlayer.stop();
                listeningPlayer.release();
                listeningPlayer = null;
            }
        }
    }

    /**
     * Stops the countdown, the seek bar loop and the player, and unregisters from EventBus so no
     * message reaches a destroyed fragment. The player check allows for onBackPressed having
     * already released it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        if (listeningPlayer != null) {
            if (listeningPlayer.isPlaying()) {
                listeningPlayer.stop();
            }
            listeningPlayer.release();
            listeningPlayer = null;
        }
        topicListeningMap.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds a timer only when none exists; calling start on an existing CountDownTimer restarts
     * it from its original duration. Each one-second tick shows the remaining time and saves a
     * full snapshot under paperId, including rows, answers, the record id and section markers.
     * loadDatas can then resume from the remaining whole seconds. When time runs out, the paper is
     * submitted.
     */
    final void startTimer(int timeLeftMilliseconds) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeLeftMilliseconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the seconds: 7499600 ms left gives 7499 seconds,
                    // shown as "02:04:59".
                    long countDown = millisUntilFinished / 1000;
                    String timer = String.format(TIME_FORMAT, countDown / 3600) + COLON + String.format(TIME_FORMAT, countDown % 3600 / 60) + COLON
                            + String.format(TIME_FORMAT, countDown % 60);
                    PaperCETFragment.this.countDown.setText(timer);
                    List<LineModel> currentData = mPaperListAdapter.getItems();
                    boolean useAnswer = mPaperListAdapter.getUseAnswerFlag();
                    TopicCache topicCache = new TopicCache();
                    topicCache.setCountNum(countDown);
                    topicCache.setPaperData(currentData);
                    topicCache.setUseAnswerFlag(useAnswer);
                    topicCache.setPaperId(paperId);
                    topicCache.setPaperRecordId(paperRecordId);
                    topicCache.setTopSticky(topSticky);
                    topicCache.setBottomPosition(bottomPosition);
                    PreferenceManager.getInstance(getContext()).savePaperCache(String.valueOf(paperId), topicCache);
                }

                @Override
                public void onFinish() {
                    submitPaper();
                }
            };
        }
        countDownTimer.start();
    }

    final void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Splits the text on single spaces after turning literal backslash-n pairs into line breaks.
     * Underline markers arrive HTML-escaped. A token holding both markers underlines only itself,
     * an opening marker turns the underline run on from this token, and a closing marker
     * underlines this token and turns the run off afterwards. Tokens not starting with a letter
     * are added as plain text between spaces. A word is cut at the first of , . ; ? ( { [ found in
     * that order, so only the part before it is tappable, and the rest is appended plain.
     */
    public SpannableStringBuilder generateSp(String sourceStr) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String[] split = sourceStr.replace("\\n", "\n").split(" ");
        boolean underLineFlag = false;
        for (String data : split) {
            boolean newUnderLineFlag = false;
            // An empty token comes from two spaces in a row, and it keeps the extra space.
            if (data.length() == 0) {
                spannableString.append(" ");
            } else {
                if (data.indexOf("&lt;u&gt;") > -1 && data.indexOf("&lt;/u&gt;") > -1) {
                    data = data.replaceAll("&lt;u&gt;", "");
                    data = data.replaceAll("&lt;/u&gt;", "");
                    newUnderLineFlag = true;
                } else if (data.indexOf("&lt;u&gt;") > -1) {
                    data = data.replaceAll("&lt;u&gt;", "");
                    underLineFlag = true;
                    newUnderLineFlag = true;
                } else if (data.indexOf("&lt;/u&gt;") > -1) {
                    data = data.replaceAll("&lt;/u&gt;", "");
                    underLineFlag = false;
                    newUnderLineFlag = true;
                }

                // A token made only of a marker is empty after removal and adds two spaces.
                if (data.length() == 0 || !Character.isLetter(data.charAt(0))) {
                    spannableString.append(" " + data + " ");
                } else {
                    String notLetterWord = null;
                    if (data.indexOf(",") > 0) {
                        int index = data.indexOf(",");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf(".") > 0) {
                        int index = data.indexOf(".");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf(";") > 0) {
                        int index = data.indexOf(";");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf("?") > 0) {
                        int index = data.indexOf("?");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf("(") > 0) {
                        int index = data.indexOf("(");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf("{") > 0) {
                        int index = data.indexOf("{");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    } else if (data.indexOf("[") > 0) {
                        int index = data.indexOf("[");
                        notLetterWord = data.substring(index);
                        data = data.substring(0, index);
                    }
                    SpannableString textSpan = new SpannableString(data);
                    String finalData = data;
                    // Combines this token's own marker with the run state, so a token that closes
                    // the run is still underlined even though the run flag is now false.
                    final boolean finalUnderLineFlag = newUnderLineFlag || underLineFlag;
                    textSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            createWordDialog(finalData);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // A ClickableSpan otherwise draws in the link color; this replaces it
                            // with a fixed dark grey and sets the underline only inside an
                            // underline run.
                            ds.setColor(Color.parseColor("#49505A"));
                            if (finalUnderLineFlag) {
                                ds.setUnderlineText(true);
                            } else {
                                ds.setUnderlineText(false);
                            }
                        }
                    }, 0, data.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(textSpan);
                    if (notLetterWord != null) {
                        spannableString.append(notLetterWord);
                    }
                    // Inside an underline run the following space is underlined too, so the line
                    // is unbroken across words. For example, the text "big dog," wrapped in
                    // escaped underline tags, followed by " ran", underlines "big", the space and
                    // "dog", but leaves ",", the next space and "ran" plain.
                    if (underLineFlag) {
                        SpannableString span = new SpannableString(" ");
                        // Exists only to draw the underline; a tap on this space does nothing.
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }

                            @Override
                            public void onClick(View widget) {

                            }
                        }, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.append(span);
                    } else {
                        spannableString.append(" ");
                    }
                }
            }
        }
        return spannableString;
    }

    /**
     * Looks the word up on the server. When no entry exists, the dialog shows the word with a
     * fallback message; otherwise it shows the full entry. Both forms receive the result's URL.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService()
                .searchWord(headerMap, word)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(WordSearchResultModel wordSearchModel) {
                        WordInfoModel wordInfoModel = wordSearchModel.getWord();
                        getActivity().runOnUiThread(() -> {
                            WordSearchDialogBuilder wordSearchDialogBuilder = new WordSearchDialogBuilder(getContext());
                            if (wordInfoModel == null) {
                                wordSearchDialogBuilder.setMessage(word, "暂无该词释义，请使用其他方式查询", wordSearchModel.getUrl());
                            } else {
                                wordSearchDialogBuilder.setMessage(wordInfoModel, wordSearchModel.getUrl());
                            }
                            wordSearchDialogBuilder.create(mCurrentDialogStyle).show();
                        });
                    }
                });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so the branches can touch views
     * directly. Each branch matches one message code, and message carries the word, word JSON,
     * audio path, row position or topic id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage paperMessage) {
        if (paperMessage.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            // The word is URL-encoded with Uri.encode before it is put into the query string, and
            // the explorer fragment gets the URL and the word as its title.
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(paperMessage.message);
            Bundle args = new Bundle();
            args.putString("EXTRA_URL", url);
            args.putString("EXTRA_TITLE", paperMessage.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(args);
            startFragment(fragment);

        } else if (paperMessage.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT.getCode()) {
            Gson gson = new Gson();
            // For this code the message is a JSON-encoded WordInfoModel; the word-only variant
            // below passes the bare word and no meaning or sound.
            WordInfoModel wordInfoModel = gson.fromJson(paperMessage.message, WordInfoModel.class);
            QMUIFragment fragment = WordBookDetailFragment.newInstance(wordInfoModel.getWord(), wordInfoModel.getMeans(), wordInfoModel.getSound());
            startFragment(fragment);
        } else if (paperMessage.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT_ONLY_WORD.getCode()) {
            QMUIFragment fragment = WordBookDetailFragment.newInstance(paperMessage.message, null, null);
            startFragment(fragment);
        } else if (paperMessage.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            // Posted to the player view's queue so the path is set and playback starts on the UI
            // thread after any pending layout.
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(paperMessage.message);
                wordIJKPlayer.start();
            });
        } else if (paperMessage.code == 30) {
            dragView.setVisibility(View.GONE);
        } else if (paperMessage.code == EventCodeEnum.PAPER_QUICK_GO.getCode()) {
            // The message is an adapter row index such as those in menuList; Integer.valueOf
            // throws on non-numeric text.
            int position = Integer.valueOf(paperMessage.message);
            mRecyclerView.smoothScrollToPosition(position);
        } else if (paperMessage.code == EventCodeEnum.SUBMIT_PAPER.getCode()) {
            stopTimer();
            submitPaper();
        } else if (paperMessage.code == EventCodeEnum.VIEW_TRANSLATION.getCode()) {
            // The "listening" tip, or a topic that has audio, shows the text in the bottom sheet
            // over this screen. Any other topic opens PaperTranslationFragment.
            if ("listening".equals(paperMessage.tip) || topicListeningMap.get(paperMessage.message) != null) {
                HttpClient.getTopicService()
                        .getPaperTranslation(headerMap, paperId, Integer.valueOf(paperMessage.message))
                        .compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(new BaseObserver<TranslationResultModel>(getContext()) {
                            @Override
                            protected void onHandleSuccess(TranslationResultModel translationResultModel) {
                                getActivity().runOnUiThread(() -> {
                                    // The response's translation goes into articleView and its
                                    // article into articleTranslation.
                                    articleView.setText(translationResultModel.getTranslation());
                                    articleTranslation.setText(translationResultModel.getArticle());
                                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                    Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                                    DisplayMetrics dm = new DisplayMetrics();
                                    display.getMetrics(dm);
                                    int translationHeight = dm.heightPixels + 0;
                                    // The peek height is set to the display's full pixel height,
                                    // so the sheet covers the screen.
                                    sheetBehavior.setPeekHeight(translationHeight);
                                });
                            }
                        });
            } else {
                QMUIFragment qmuiFragment = new PaperTranslationFragment();
                Bundle args = new Bundle();
                args.putInt("paperId", paperId);
                args.putString("paperName", paperName);
                args.putInt("topicId", Integer.valueOf(paperMessage.message));
                qmuiFragment.setArguments(args);
                startFragment(qmuiFragment);
            }
        }
    }

    /**
     * When the keyboard appears, the check runs 50 ms later and reads the panel's bottom at that
     * time. If the space between notchHeight and the drag panel's bottom is under 250 px, the
     * panel's bottom is moved to notchHeight minus 250 and the inner scroll view is resized to
     * match. For example, notchHeight 1200 with a panel bottom of 1100 leaves a gap of 100, so the
     * bottom becomes 950.
     */
    private void bindKeyboardListenLayout(KeyboardListenLayout keyboardListenLayout, final View bottomButton) {
        keyboardListenLayout.setOnSizeChangedListener(new KeyboardListenLayout.onSizeChangedListener() {
            @Override
            public void onChanged(final boolean show, final int notchHeight, final int keyboardHeight) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (show) {
                            int bottom = dragView.getBottom();
                            if ((notchHeight - bottom) < 250) {
                                dragView.setBottom(notchHeight - 250);
                                int gap = QMUIDisplayHelper.dp2px(getContext(), 20);
                                dragScroll.setBottom(dragView.getHeight() - gap);
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * Keeps the image's aspect ratio at the view's width; the two factors of 0.1 cancel out. A 400
     * × 300 bitmap in a view 1000 px wide gives a scale of 2.5 and a height of 750. A view not yet
     * laid out has width 0, which gives a height of 0.
     */
    SimpleTarget<Bitmap> articleImageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float articleImageWidth = (float) (articleImage.getWidth() * 0.1);
                float imageWidth = (float) (width * 0.1);
                float scale = articleImageWidth / imageWidth;
                int changeHeight = (int) (height * scale);
                ViewGroup.LayoutParams params = articleImage.getLayoutParams();
                params.height = changeHeight;
                articleImage.setImageBitmap(bitmap);
                articleImage.setLayoutParams(params);
            }
        }
    };

    /**
     * Runs on every stop, so the pronunciation player is stopped and released whenever the
     * fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }

    /**
     * Copies the playback position into the seek bar and reposts itself every second until
     * removeCallbacks is called; more than one copy of the loop can be queued at once.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Starts playback and then the position loop; the play button posts it only when the player is
     * idle or paused.
     */
    Runnable startSeekBar = new Runnable() {
        @Override
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    /**
     * Seeks only when the user lets go of the thumb. The progress is in milliseconds because the
     * bar's maximum is the clip duration.
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar bar) {
            listeningPlayer.seekTo(listenSeekBar.getProgress());
        }

        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }
    };
}
