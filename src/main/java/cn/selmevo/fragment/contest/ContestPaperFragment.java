/*
 * Shows a timed contest paper: the paper's titles, subtitles, topics and detail topics are fetched
 * from the topic service and flattened into one row list for a RecyclerView adapter. The same pass
 * fills sticky-header entries and end positions, which the scroll listener reads to pin the
 * current section title, article text, buttons and listening controls above the list. The first
 * tap on a topic calls the contest service to open a paper record and start the countdown.
 * Submission can come from the adapter's button, an event or the timer running out; it scores the
 * rows locally, posts them with that record id and then replaces this page with the result page.
 * EventBus messages handle word lookup, word-book entry, audio playback, jumping to a row and
 * opening translations, while a MediaPlayer and a main-thread Handler drive the listening audio
 * and its seek bar.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import cn.selmevo.adapter.ContestPaperContentAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.fragment.paper.PaperMenuFragment;
import cn.selmevo.fragment.paper.PaperResultFragment;
import cn.selmevo.fragment.paper.PaperTranslationFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.fragment.self.wordbook.WordBookDetailFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 竞赛试卷页面
 */
public class ContestPaperFragment extends BaseFragment {

    /**
     * Zero-pads each clock part to two digits for both the initial timer label and the countdown
     * ticks, so 5 minutes shows as "05".
     */
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";
    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they are null before that
     * call and must not be touched earlier.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.topic_title_bar)
    TextView topicTitleBar;
    @BindView(R.id.countDown)
    TextView countDown;
    @BindView(R.id.topic_article_bar)
    TextView topicArticleBar;
    @BindView(R.id.topic_title_view)
    LinearLayout topicTitleView;
    /**
     * Plays the media path carried by SEARCH_WORD_PLAY messages; onStop stops and releases it
     * every time the page stops.
     */
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;
    @BindView(R.id.wrap_layout)
    KeyboardListenLayout wrapLayout;
    @BindView(R.id.countDownLine)
    LinearLayout countDownLine;
    /**
     * Holds the pinned article text; its touch listener and the keyboard listener both resize
     * dragScroll from this view's height.
     */
    @BindView(R.id.drag_view)
    DragLinearLayout dragView;
    @BindView(R.id.drag_scroll)
    ScrollView dragScroll;
    @BindView(R.id.paperBrief)
    TextView paperBrief;

    private ContestPaperContentAdapter mPaperListAdapter;

    /**
     * Read with getInt, so a missing argument becomes 0 rather than null.
     */
    private Integer paperId;

    private String paperName;
    private String paperType;
    private Integer groupId;
    private String bookId;
    private String contestId;
    private String unitId;

    /**
     * Built in onViewCreated before the list is set up, because loadDatas runs inside
     * initUnitListView and every service call sends these headers.
     */
    private Map<String, String> headerMap = null;
    int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * One entry per section that can be pinned, holding the flattened row index where that section
     * starts; appended to by each transferTopicList call and read by the scroll listener.
     */
    private List<StickyModel> topSticky = new ArrayList<>();
    /**
     * Row index just past the last row of a section, so it is the first row of the next block; the
     * upward-scroll branch pairs it with topSticky by list index.
     */
    private List<Integer> bottomPosition = new ArrayList<>();
    /**
     * Stays null until loadDatas succeeds; the menu page receives it serialized as JSON.
     */
    private List<PaperMenu> menuList;
    /**
     * Row index of the sticky entry currently pinned, or -1 when nothing is pinned; the list being
     * at its top resets it to -1.
     */
    private int scrollTopicIndex = -1;
    /**
     * Created lazily by startTimer and set back to null by stopTimer, so a later start builds a
     * fresh timer with the new duration.
     */
    private CountDownTimer countDownTimer;
    /**
     * Guards the first-topic click so the start request and the countdown happen once per page.
     */
    boolean startFlag = false;
    /**
     * Set from the start-paper response; it is still null if the paper is submitted before that
     * request returns.
     */
    private Integer paperRecordId;

    @BindView(R.id.listen_article)
    Button listenArticleButton;
    @BindView(R.id.listen_article_second)
    Button listenArticleSecondButton;
    @BindView(R.id.listen_line)
    LinearLayout listenLine;
    @BindView(R.id.pause_listen)
    Button listenPauseButton;
    @BindView(R.id.play_listen)
    Button listenPlayButton;
    @BindView(R.id.seekbar_listen)
    SeekBar listenSeekBar;

    /**
     * Created in onCreateView and given its data source only in loadListening; released on back
     * press and in onDestroy.
     */
    private MediaPlayer listeningPlayer;
    /**
     * True only after onPrepared fires; play, seek and stop all check it because MediaPlayer
     * rejects those calls before preparation.
     */
    private boolean listeningPrepared;
    /**
     * Created on the main thread in onCreateView, so the seek-bar runnables it runs may touch
     * views directly.
     */
    private Handler handler;

    @Override
    protected View onCreateView() {
        // Inflated without a parent; the fragment host attaches the returned root itself.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper, null);
        ButterKnife.bind(this, root);

        // getArguments() must be non-null here, so this page has to be started with an argument
        // bundle.
        paperId = getArguments().getInt("paperId");
        paperName = getArguments().getString("paperName");
        paperType = getArguments().getString("paperType");
        groupId = getArguments().getInt("groupId");
        bookId = getArguments().getString("bookId");
        contestId = getArguments().getString("contestId");
        unitId = getArguments().getString("unitId");

        // Player and handler are made here, before onViewCreated wires buttons and listeners that
        // use them.
        listeningPlayer = new MediaPlayer();
        handler = new Handler();
        initTopBar();
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The timer is cancelled and the seek-bar callbacks removed before release, so no queued
        // runnable reads a released player.
        stopTimer();
        if (listeningPlayer != null) {
            handler.removeCallbacks(updateSeekBar);
            handler.removeCallbacks(startSeekBar);
            listeningPlayer.release();
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());

        // The pinned header and article panel start hidden and appear only once scrolling picks a
        // section.
        topicTitleView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);

        initUnitListView();

        // Passes null because the listener body never touches the confirm button.
        bindKeyboardListenLayout(wrapLayout, null);

        // When a drag ends or is cancelled, the scroll area's bottom is set to the panel height
        // minus 20dp; with a 600px panel on a density-3 screen that is 600 - 60 = 540. Returning
        // false lets the panel keep handling the touch itself.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int htll = v.getHeight();
                int padding = QMUIDisplayHelper.dp2px(getContext(), 20);
                int nh = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:

                        nh = htll - padding;
                        dragScroll.setBottom(nh);
                        break;
                    case MotionEvent.ACTION_UP:

                        nh = htll - padding;
                        dragScroll.setBottom(nh);
                        break;
                }

                return false;
            }
        });

        // Playback starts only when prepared and not already playing, but the buttons swap in
        // either case, so a tap before preparation shows the pause button with no sound.
        listenPlayButton.setOnClickListener(v -> {
            if (listeningPrepared && !listeningPlayer.isPlaying()) {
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
        // Runs last, after the play, pause and seek listeners are attached, so preparation can
        // update the seek bar straight away.
        loadListening();
    }

    /**
     * Fetches the paper's listening audio; an empty or null storage location hides the whole
     * listening row. Otherwise the player is prepared asynchronously and, once ready, the seek bar
     * maximum becomes the duration in milliseconds, with progress updates starting one second
     * later. Errors from setDataSource or prepareAsync are only printed.
     */
    private void loadListening() {
        HttpClient.getTopicService().getPaperListening(headerMap, paperId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel resultModel) {
                        if (resultModel.getStorageLocation() == null || "".equals(resultModel.getStorageLocation())) {
                            listenLine.setVisibility(View.GONE);
                            return;
                        }
                        // Setting up the player and its listener is pushed onto the UI thread
                        // because the prepared callback writes to the seek bar.
                        getActivity().runOnUiThread(() -> {
                            try {
                                listeningPlayer.setDataSource(resultModel.getStorageLocation());
                                listeningPlayer.setOnPreparedListener(mp -> {
                                    listeningPrepared = true;
                                    int max = mp.getDuration();
                                    listenSeekBar.setMax(max);
                                    listenSeekBar.setProgress(mp.getCurrentPosition());
                                    handler.postDelayed(updateSeekBar, 1000);
                                });
                                listeningPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    }
                });
    }

    /**
     * The back arrow pops this page; tapping the brief opens the paper menu built from menuList.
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
     * Sends paperId as a string, unlike the int used by the translation and result pages, so the
     * menu page must read it with getString.
     */
    private void jumpToPaperMenuPage() {
        PaperMenuFragment fragment = new PaperMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putString("paperName", paperName);
        bundle.putString("paperId", String.valueOf(paperId));
        bundle.putString("paperMenu", JSON.toJSONString(menuList));
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * 初始化主题列表
     */
    private void initUnitListView() {
        // The article panel first gets plain scrolling; the scroll listener later swaps in link
        // handling once the text holds clickable words.
        topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Rows are inflated by ContestPaperContentAdapter, with this fragment passed in as its
        // owner.
        this.mRecyclerView.setHasFixedSize(true);
        mPaperListAdapter = new ContestPaperContentAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPaperListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isChangeIndex = false;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Scrolling down: every sticky row that is still laid out and has reached the top
                // edge is a candidate, and the last one in list order wins. isChangeIndex ends up
                // reflecting only that last candidate, so a match equal to the current index
                // cancels an earlier change.
                if (dy > 0) {
                    for (StickyModel s : topSticky) {
                        int position = s.getPosition();
                        View itemView = layoutManager.findViewByPosition(position);
                        if (itemView != null && itemView.getTop() <= 0) {//或RecyclerView.getPaddingTop()如果有设置的话
                            if (position != scrollTopicIndex) {
                                scrollTopicIndex = position;
                                isChangeIndex = true;
                            } else {
                                isChangeIndex = false;
                            }
                        }
                    }
                } else if (dy < 0) {
                    // Scrolling up: for section i, if the row after its end is laid out and still
                    // below the top edge, the header switches to section i's start row; the last
                    // such i wins. The bound on both sizes keeps the paired lookup inside both
                    // lists.
                    for (int i = 0; i < bottomPosition.size() && i < topSticky.size(); i++) {
                        Integer position = bottomPosition.get(i);
                        int t = topSticky.get(i).getPosition();
                        View itemView = layoutManager.findViewByPosition(position);
                        if (itemView != null && itemView.getTop() > 0) {//或RecyclerView.getPaddingTop()如果有设置的话
                            if (t != scrollTopicIndex) {
                                scrollTopicIndex = t;
                                isChangeIndex = true;
                            } else {
                                isChangeIndex = false;
                            }

                        }
                    }
                }

                // Once the list cannot scroll further up, the header is cleared and the index
                // reset, so the next downward scroll selects a section afresh.
                if (!mRecyclerView.canScrollVertically(-1)) {
                    dragView.setVisibility(View.GONE);
                    topicTitleView.setVisibility(View.GONE);
                    scrollTopicIndex = -1;
                }

                // The pinned header is rebuilt only when the chosen section changed, by finding
                // the sticky entry whose row matches scrollTopicIndex.
                if (isChangeIndex) {
                    for (StickyModel s : topSticky) {
                        int topIndex = s.getPosition();
                        if (scrollTopicIndex == topIndex) {
                            topicTitleBar.setText(s.getTitle());
                            topicTitleView.setVisibility(View.VISIBLE);

                            // Listening sections show the audio row with the second button; other
                            // sections that have a button use the first one and hide the audio
                            // row. Both buttons post VIEW_TRANSLATION with the section's topic id,
                            // which onGetMessage turns into the translation page.
                            if (s.isShowButton()) {
                                if (s.isListenFlag()) {
                                    listenLine.setVisibility(View.VISIBLE);
                                    listenArticleButton.setVisibility(View.GONE);
                                    listenArticleSecondButton.setVisibility(View.VISIBLE);
                                    listenArticleSecondButton.setText(s.getButtonText());
                                    listenArticleSecondButton.setOnClickListener(v -> {
                                        EventBus eventBus = EventBus.getDefault();

                                        eventBus.post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(s.getTopicId())));
                                    });
                                } else {
                                    listenArticleSecondButton.setVisibility(View.GONE);
                                    listenArticleButton.setVisibility(View.VISIBLE);
                                    listenArticleButton.setText(s.getButtonText());

                                    listenArticleButton.setOnClickListener(v -> {
                                        EventBus eventBus = EventBus.getDefault();
                                        eventBus.post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(s.getTopicId())));
                                    });
                                    listenLine.setVisibility(View.GONE);
                                }
                            } else {
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenLine.setVisibility(View.GONE);
                            }

                            // A topic order is shown as a first line above the content; without
                            // one only the content is shown, and with neither the article panel is
                            // hidden.
                            if (s.getTopicOrder() != null && !"".equals(s.getTopicOrder())) {
                                SpannableStringBuilder ss = new SpannableStringBuilder();
                                ss.append(s.getTopicOrder())
                                        .append("\n")
                                        .append(generateSp(s.getTopicContent()));

                                topicArticleBar.setText(ss);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else if (s.getTopicContent() != null && !"".equals(s.getTopicContent())) {
                                SpannableStringBuilder ss = new SpannableStringBuilder();
                                ss.append(generateSp(s.getTopicContent()));

                                topicArticleBar.setText(ss);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else {
                                dragView.setVisibility(View.GONE);
                            }
                            // LinkMovementMethod extends ScrollingMovementMethod, so setting it
                            // last keeps scrolling while letting the ClickableSpans from
                            // generateSp receive taps.
                            topicArticleBar.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                    }
                }
            }
        });

        // Loading starts only after the adapter is attached, because the response handler fills
        // that adapter.
        loadDatas();
    }

    /**
     * 提交试卷
     */
    final void submitPaper() {
        // Scores rows of show type 2: a correct answer adds the row's topic score, and rows
        // without a score add nothing. For three rows worth 2 each with two answered correctly,
        // the total is 4. rightFlag is also written onto each row, so the result page receives the
        // marked rows.
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> inputs = new ArrayList<>();
        List<LineModel> result = mPaperListAdapter.getItems();
        BigDecimal userScore = BigDecimal.ZERO;
        for (LineModel r : result) {
            if (2 == r.getShowType()) {
                boolean rightFlag = judgeUserInput(r);
                if (rightFlag) {
                    if (r.getTopicScore() != null) {
                        userScore = userScore.add(r.getTopicScore());
                    }
                }
                r.setRightFlag(rightFlag);
                PaperInput input = new PaperInput();
                input.setTopicId(r.getTopicId());
                input.setDtlId(r.getDtlId());
                input.setRightFlag(rightFlag);
                input.setUserInput(r.getUserInput());
                inputs.add(input);
            }
        }
        // The adapter's answer-used flag is forwarded both to the server and to the result page.
        boolean useAnswer = mPaperListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();

        String saveResult = JSON.toJSONString(inputs);
        // userScore is reassigned in the loop, so the anonymous observer below can only capture
        // this unchanged copy.
        BigDecimal finalScore = userScore;
        // paperRecordId comes from startDoPaper and is null when submitting before the paper was
        // started.
        HttpClient.getTopicService().submitPaperResult(headerMap, String.valueOf(paperId), userId, saveResult, paperRecordId, userScore, useAnswer, false)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<SubmitTopicResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SubmitTopicResponse resultObject) {
                        // On success this page is replaced by the result page, which gets the
                        // server's last input, the server topic list flattened again, the locally
                        // marked rows, the answer flag and the score as a string.
                        PaperResultFragment paperResultFragment = new PaperResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("oldInput", resultObject.getLastInput());
                        bundle.putString("topicList", JSON.toJSONString(transferTopicList(resultObject.getTopicList())));
                        bundle.putString("paperResult", JSON.toJSONString(result));
                        bundle.putBoolean("useAnswer", useAnswer);
                        bundle.putString("userScore", String.valueOf(finalScore));
                        bundle.putString("paperName", paperName);
                        bundle.putInt("paperId", paperId);
                        bundle.putString("paperType", getArguments().getString("paperType"));
                        paperResultFragment.setArguments(bundle);
                        startFragmentAndDestroyCurrent(paperResultFragment);
                    }
                });
    }

    /**
     * An empty or null input is wrong. Otherwise all whitespace is removed from both sides and
     * they are compared ignoring case, so "New York" matches "newyork" and "NEW YORK".
     */
    private boolean judgeUserInput(LineModel lineModel) {
        if (lineModel.getUserInput() == null || "".equals(lineModel.getUserInput())) {
            return false;
        }
        String replaceUserInput = lineModel.getUserInput().replaceAll("\\s*", "");
        String replaceTopicAnswer = lineModel.getTopicAnswer().replaceAll("\\s*", "");
        return replaceUserInput.equalsIgnoreCase(replaceTopicAnswer);
    }

    /**
     * 加载标题、答案题数据
     */
    private void loadDatas() {
        // Being offline only shows a toast; the request below is still made.
        boolean isNetAvailable = NetworkUtil.isNetworkConnected(getContext());
        if (!isNetAvailable) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().loadTopicList(headerMap, userId, String.valueOf(paperId), false)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(titleList -> {
                    getActivity().runOnUiThread(() -> {
                        List<LineModel> lineList = transferTopicList(titleList);
                        menuList = transferMenuList(titleList);
                        mPaperListAdapter.setItems(lineList);
                        // The first-topic listener flips startFlag before calling startDoPaper, so
                        // repeated taps send a single start request.
                        mPaperListAdapter.setOnFirstTopicClickListener(new ContestPaperContentAdapter.OnFirstTopicClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!startFlag) {
                                    startFlag = true;
                                    startDoPaper();
                                }

                            }
                        });
                        mPaperListAdapter.setOnSubmitButtonClickListener(new ContestPaperContentAdapter.OnSubmitButtonClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                submitPaper();
                            }
                        });

                        // Shows the paper's time limit before the countdown starts. The value must
                        // be a decimal minute count; 90 becomes 5400 seconds, giving 01 hours,
                        // remainder 1800, so 30 minutes and 00 seconds, shown as "01:30:00".
                        if (titleList.has("timer")) {
                            int min = Integer.valueOf(titleList.get("timer").getAsString());
                            int seconds = min * 60;
                            String hh = String.format(TIME_FORMAT, seconds / 3600);
                            int remainSeconds = seconds % 3600;
                            String mm = String.format(TIME_FORMAT, remainSeconds / 60);
                            String ss = String.format(TIME_FORMAT, remainSeconds % 60);
                            String finalString = hh + COLON + mm + COLON + ss;
                            countDown.setText(finalString);
                        }
                    });
                }, Throwable::printStackTrace);
    }

    /**
     * 生成目录的数据
     */
    private List<PaperMenu> transferMenuList(JsonObject root) {
        // Counts rows exactly as transferTopicList adds them, so each menu position equals the
        // adapter row index of that entry and can be passed to smoothScrollToPosition. For a title
        // with a subtitle and one readRadio topic with two details, rows are title 0, subtitle 1,
        // article 2 and details 3 and 4, so the menu gets the title at 0 and topics at 3 and 4.
        JsonArray titleList = root.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModels = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleList = null;
        JsonElement subTitle = root.get("subTitle");
        // The subtitle map is optional; an absent key or JSON null leaves it null, and no subtitle
        // rows are counted.
        if (subTitle != null && !root.get("subTitle").isJsonNull()) {
            subTitleList = root.getAsJsonObject("subTitle");
        }
        JsonObject topicList = root.getAsJsonObject("topicList");
        JsonObject dtlList = null;
        // With no detail map, dtlList stays null and article-type topics count only their article
        // row.
        if (root.get("dtlList") == null || root.get("dtlList").isJsonNull()) {

        } else {
            dtlList = root.getAsJsonObject("dtlList");
        }
        int menuIndex = -1;
        List<PaperMenu> menuList = new ArrayList<>();
        for (TitleModel titleModel : titleModels) {
            Integer titleId = titleModel.getId();
            menuIndex++;
            PaperMenu paperMenu = new PaperMenu();
            // Menu type 0 marks a section title entry, and type 1 marks a numbered topic entry.
            paperMenu.setMenuType(0);
            paperMenu.setPosition(menuIndex);
            paperMenu.setTitleContent(titleModel.getTitleContent());
            menuList.add(paperMenu);
            String key = String.valueOf(titleId);
            if (subTitleList != null && subTitleList.get(key) != null) {
                // A subtitle takes a row in the list but gets no menu entry, so it only moves the
                // index forward.
                menuIndex++;
            }
            if (topicList.get(key) == null) {
                continue;
            } else {
                JsonArray list = topicList.getAsJsonArray(key);
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    JsonElement objJe = (JsonElement) iterator.next();
                    TopicModel topicModel = gson.fromJson(objJe, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // These three types are articles whose questions sit in dtlList under the
                    // article's topic id; the article row is counted but only its detail questions
                    // get menu entries.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        menuIndex++;
                        key = String.valueOf(topicId);
                        if (dtlList == null || dtlList.get(key) == null) {
                            continue;
                        } else {
                            List<TopicModel> dtlTopicList = gson.fromJson(dtlList.getAsJsonArray(key), new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlTopicList == null) {
                                continue;
                            }
                            for (TopicModel dtl : dtlTopicList) {
                                menuIndex++;
                                PaperMenu topicMenu = new PaperMenu();
                                topicMenu.setMenuType(1);
                                topicMenu.setPosition(menuIndex);
                                topicMenu.setTopicNumber(dtl.getTopicOrder());
                                menuList.add(topicMenu);
                            }
                        }
                    } else {
                        menuIndex++;
                        PaperMenu topicMenu = new PaperMenu();
                        topicMenu.setMenuType(1);
                        topicMenu.setPosition(menuIndex);
                        topicMenu.setTopicNumber(topicModel.getTopicOrder());
                        menuList.add(topicMenu);
                    }
                }
            }
        }
        return menuList;
    }

    /**
     * 转化数据
     */
    private List<LineModel> transferTopicList(JsonObject root) {
        JsonArray titleList = root.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModels = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleList = null;
        JsonElement subTitle = root.get("subTitle");
        if (subTitle != null && !root.get("subTitle").isJsonNull()) {
            subTitleList = root.getAsJsonObject("subTitle");
        }
        JsonObject topicList = root.getAsJsonObject("topicList");
        JsonObject dtlList = null;
        if (root.get("dtlList") == null || root.get("dtlList").isJsonNull()) {

        } else {
            dtlList = root.getAsJsonObject("dtlList");
        }
        List<LineModel> allTitleList = new ArrayList<>();
        for (TitleModel titleModel : titleModels) {
            // In non-senior papers a blank, radio or writing title is itself pinnable; taking
            // allTitleList.size() before adding the title row makes the position equal that row's
            // index.
            if (("blank".equals(titleModel.getTopicType()) ||
                    "radio".equals(titleModel.getTopicType()) ||
                    "writing".equals(titleModel.getTopicType())) &&
                    !"senior".equals(paperType)) {
                StickyModel topStickTitle = new StickyModel();
                topStickTitle.setPosition(allTitleList.size());
                topStickTitle.setTitle(titleModel.getTitleContent());
                topSticky.add(topStickTitle);
            }

            Integer titleId = titleModel.getId();
            LineModel titleLine = new LineModel();
            titleLine.setTitleId(titleId);
            titleLine.setShowText(stripHtml(titleModel.getTitleContent()));
            titleLine.setShowOrder(titleModel.getTitleOrder());
            titleLine.setTitleHint(titleModel.getHintArticle());
            titleLine.setTitleTextType();
            allTitleList.add(titleLine);
            String key = String.valueOf(titleId);
            if (subTitleList != null && subTitleList.get(key) != null) {
                SubTitleModel subTitleModel = gson.fromJson(subTitleList.getAsJsonObject(key), new TypeToken<SubTitleModel>() {
                }.getType());
                // Senior papers pin the subtitle row instead of the title.
                if ("senior".equals(paperType)) {
                    StickyModel subStick = new StickyModel();
                    subStick.setPosition(allTitleList.size());
                    subStick.setTitle(subTitleModel.getTitleContent());
                    topSticky.add(subStick);
                }
                LineModel subTitleLine = new LineModel();
                subTitleLine.setShowText(stripHtml(subTitleModel.getTitleContent()));
                subTitleLine.setShowOrder(subTitleModel.getTitleOrder());
                subTitleLine.setTitleId(subTitleModel.getTitleId());
                subTitleLine.setSubTitleTextType();
                allTitleList.add(subTitleLine);
            }
            if (topicList.get(key) == null) {
                continue;
            } else {
                JsonArray list = topicList.getAsJsonArray(key);
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    JsonElement objJe = (JsonElement) iterator.next();
                    TopicModel topicModel = gson.fromJson(objJe, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // Each article-type topic adds its own sticky entry at the article row's
                    // index, labelled with the parent title's text.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        StickyModel topStickTitle = new StickyModel();
                        topStickTitle.setPosition(allTitleList.size());
                        topStickTitle.setTitle(titleModel.getTitleContent());
                        // readRadio in cet4 or cet6 papers gets a translation button and listening
                        // gets an original-text button plus the listen flag, both carrying the
                        // topic id. Other article topics carry their topic order, which the header
                        // shows as a first line.
                        if ("readRadio".equals(topicType) && "cet4".equals(paperType)) {
                            topStickTitle.setShowButton(true);
                            topStickTitle.setButtonText("译文");
                            topStickTitle.setTopicId(topicId);
                        } else if ("readRadio".equals(topicType) && "cet6".equals(paperType)) {
                            topStickTitle.setShowButton(true);
                            topStickTitle.setButtonText("译文");
                            topStickTitle.setTopicId(topicId);
                        } else if ("listening".equals(topicType)) {
                            topStickTitle.setShowButton(true);
                            topStickTitle.setButtonText("原文");
                            topStickTitle.setListenFlag(true);
                            topStickTitle.setTopicId(topicId);
                        } else {
                            topStickTitle.setTopicOrder(topicModel.getTopicOrder());
                        }
                        topStickTitle.setTopicContent(topicModel.getTopicContent());
                        topSticky.add(topStickTitle);
                        LineModel articleLine = new LineModel();
                        articleLine.setShowText(stripHtml(topicModel.getTopicContent()));
                        articleLine.setShowOrder(topicModel.getTopicOrder());
                        articleLine.setArticleTextType();
                        articleLine.setTopicId(topicId);
                        articleLine.setTitleId(topicModel.getTitleId());
                        articleLine.setTopicType(topicType);
                        allTitleList.add(articleLine);
                        key = String.valueOf(topicId);
                        if (dtlList == null || dtlList.get(key) == null) {
                            continue;
                        } else {
                            List<TopicModel> dtlTopicList = gson.fromJson(dtlList.getAsJsonArray(key), new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlTopicList == null) {
                                continue;
                            }
                            for (TopicModel dtl : dtlTopicList) {
                                LineModel topicLine = new LineModel();
                                topicLine.setShowText(stripHtml(dtl.getTopicContent()));
                                topicLine.setShowOrder(dtl.getTopicOrder());
                                topicLine.setTopicTextType();
                                topicLine.setTopicOption(stripHtml(dtl.getTopicOption()));
                                topicLine.setTopicAnswer(dtl.getTopicAnswer());
                                topicLine.setTopicAnalyze(dtl.getTopicAnalyze());
                                topicLine.setDtlId(dtl.getId());
                                topicLine.setTopicId(dtl.getTopicId());
                                topicLine.setTitleId(dtl.getTitleId());
                                topicLine.setTopicType(dtl.getTopicType());
                                // Detail rows take their score from the parent title, not from the
                                // detail topic.
                                topicLine.setTopicScore(titleModel.getTopicScore());
                                // The type set from the detail a few lines up is replaced here: a
                                // detail with options becomes radio, and one without becomes
                                // blank.
                                if (dtl.getTopicOption() != null && !"".equals(dtl.getTopicOption())) {
                                    topicLine.setTopicType("radio");
                                } else {
                                    topicLine.setTopicType("blank");
                                }
                                allTitleList.add(topicLine);
                            }
                        }
                        // Marks the end of this article block, which is the index the next row
                        // will take, after all its detail rows.
                        bottomPosition.add(allTitleList.size());
                    } else {
                        LineModel topicLine = new LineModel();
                        topicLine.setShowText(stripHtml(topicModel.getTopicContent()));
                        topicLine.setShowOrder(topicModel.getTopicOrder());
                        topicLine.setTopicTextType();
                        topicLine.setTopicOption(stripHtml(topicModel.getTopicOption()));
                        topicLine.setTopicAnswer(topicModel.getTopicAnswer());
                        topicLine.setTopicAnalyze(topicModel.getTopicAnalyze());
                        topicLine.setTopicId(topicId);
                        topicLine.setTitleId(topicModel.getTitleId());
                        topicLine.setTopicType(topicType);
                        topicLine.setTopicScore(titleModel.getTopicScore());
                        allTitleList.add(topicLine);
                    }
                }
                // Blank, radio and writing titles get one end mark after all their topics; a title
                // with no topic list skips this, because of the continue above.
                if ("blank".equals(titleModel.getTopicType()) ||
                        "radio".equals(titleModel.getTopicType()) ||
                        "writing".equals(titleModel.getTopicType())) {
                    bottomPosition.add(allTitleList.size());
                }
            }
        }
        return allTitleList;
    }

    /**
     * 去除html格式
     */
    private String stripHtml(String content) {
        if (content == null) {
            return null;
        }
        // <p>段落替换为换行
        content = content.replaceAll("<p .*?>", "\r\n");
        // <br><br/>替换为换行
        content = content.replaceAll("<br\\s*/?>", "\r\n");
        // &nbsp;替换为空格
        content = content.replaceAll("&nbsp;", " ");
        // 去掉其它的<>之间的东西
        return content.replaceAll("\\<.*?>", "");
    }

    /**
     * Checks membership with a null second argument; when the error code matches the one tested, a
     * dialog that ignores taps outside it offers a choice. Confirming replaces this page with the
     * payment page, and cancelling pops this page.
     */
    private void checkPaperVip() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().checkPaperVip(headerMap, userId, null).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon resultObject) {
                        getActivity().runOnUiThread(() -> {
                            if ("0004".equals(resultObject.getErrCde())) {
                                new QMUIDialog.MessageDialogBuilder(getActivity())
                                        .setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                                        .setCanceledOnTouchOutside(false)
                                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                PaymentFragment paymentFragment = new PaymentFragment();
                                                startFragmentAndDestroyCurrent(paymentFragment);
                                            }
                                        })
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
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
     * 开始答题，启动计时器
     */
    final void startDoPaper() {
        // Sends the book, contest, group, unit and paper ids. On success it stores the record id
        // used by submitPaper and starts the countdown in milliseconds, so a 90-minute timer gives
        // 90 * 60 * 1000 = 5,400,000.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().startPaper(headerMap, bookId, contestId, groupId, unitId, paperId, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel resultObject) {
                        getActivity().runOnUiThread(() -> {
                            paperRecordId = resultObject.getId();
                            int time = resultObject.getTimer() * 60 * 1000;
                            startTimer(time);
                        });
                    }
                });
    }

    @Override
    protected void onBackPressed() {
        // Leaving by back stops the timer and the seek-bar loop before the player is released.
        super.onBackPressed();
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        // stop() is only valid once prepared; release() alone is enough otherwise
        if (listeningPrepared) {
            listeningPlayer.stop();
        }
        listeningPlayer.release();
    }

    /**
     * A timer is built only when none exists, so the duration of a later call has no effect until
     * stopTimer clears the old one. It ticks each second and submits the paper when time runs out.
     */
    private void startTimer(int time) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {// 每隔一秒回调一次
                    // Formats the remaining time as hh:mm:ss; 3,725,000 ms is 3725 seconds, which
                    // gives 01 hours, remainder 125, so 02 minutes and 05 seconds, shown as
                    // "01:02:05".
                    long seconds = millisUntilFinished / 1000;
                    String hh = String.format(TIME_FORMAT, seconds / 3600);
                    long remainSeconds = seconds % 3600;
                    String mm = String.format(TIME_FORMAT, remainSeconds / 60);
                    String ss = String.format(TIME_FORMAT, remainSeconds % 60);
                    String finalString = hh + COLON + mm + COLON + ss;
                    countDown.setText(finalString);
                }

                @Override
                public void onFinish() {//计时执行完
                    submitPaper();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Clearing the reference as well as cancelling lets the next startTimer create a new timer.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }


    /**
     * Turns article text into words that can be tapped. Literal backslash-n pairs become line
     * breaks, and the text is split on single spaces, so each extra space yields an empty token
     * that becomes one space. Escaped u-tag markers set underlining: a token holding both markers
     * underlines only itself, while an opening marker starts a range that carries over following
     * tokens until a closing marker ends it.
     */
    public SpannableStringBuilder generateSp(String content) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        content = content.replace("\\n", "\n");
        String[] words = content.split(" ");
        // 是否处于跨单词的下划线区间内
        boolean underLineFlag = false;
        for (String word : words) {
            if (word.length() == 0) {
                stringBuilder.append(" ");
                continue;
            }
            // 当前单词是否带下划线标记
            boolean wordUnderLine;
            // The markers are removed from the token before the letter check, so a token made only
            // of a marker becomes empty and is written as two spaces while the range flag still
            // changes.
            if (word.indexOf("&lt;u&gt;") > -1 && word.indexOf("&lt;/u&gt;") > -1) {
                word = word.replaceAll("&lt;u&gt;", "").replaceAll("&lt;/u&gt;", "");
                wordUnderLine = true;
            } else if (word.indexOf("&lt;u&gt;") > -1) {
                word = word.replaceAll("&lt;u&gt;", "");
                underLineFlag = true;
                wordUnderLine = true;
            } else if (word.indexOf("&lt;/u&gt;") > -1) {
                word = word.replaceAll("&lt;/u&gt;", "");
                underLineFlag = false;
                wordUnderLine = true;
            } else {
                wordUnderLine = false;
            }

            // Tokens that do not start with a letter, such as numbers or quotes, are written
            // padded with spaces and cannot be tapped.
            if (word.length() == 0 || !Character.isLetter(word.charAt(0))) {
                stringBuilder.append(" " + word + " ");
                continue;
            }
            String suffixString = null;
            // Splits at the first of these marks found after position 0, checked in this order, so
            // only the part before it can be tapped. "world," gives "world" plus ",", and "U.S.,"
            // finds the comma first at index 4, giving "U.S." plus ",".
            if (word.indexOf(",") > 0) {
                int index = word.indexOf(",");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf(".") > 0) {
                int index = word.indexOf(".");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf(";") > 0) {
                int index = word.indexOf(";");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf("?") > 0) {
                int index = word.indexOf("?");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf("(") > 0) {
                int index = word.indexOf("(");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf("{") > 0) {
                int index = word.indexOf("{");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            } else if (word.indexOf("[") > 0) {
                int index = word.indexOf("[");
                suffixString = word.substring(index);
                word = word.substring(0, index);
            }

            // 设置高亮样式一
            SpannableString clickString = new SpannableString(word);
            String finalData = word;
            boolean finalUnderLineFlag = wordUnderLine || underLineFlag;
            // Tapping looks up the bare word through createWordDialog; every word gets the same
            // fixed colour, with underline only inside a marked range.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    createWordDialog(finalData);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#49505A"));
                    if (finalUnderLineFlag) {
                        ds.setUnderlineText(true);
                    } else {
                        ds.setUnderlineText(false);
                    }
                }
            };
            clickString.setSpan(clickableSpan, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.append(clickString);
            if (suffixString != null) {
                stringBuilder.append(suffixString);
            }
            // Inside an open underline range the separating space gets its own underlined span
            // that does nothing when tapped, so the line runs unbroken between words. A closing
            // marker clears the flag first, so no underline follows the last word of a range.
            if (underLineFlag) {
                SpannableString clickStringSpace = new SpannableString(" ");
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                };
                clickStringSpace.setSpan(clickableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(clickStringSpace);
            } else {
                stringBuilder.append(" ");
            }


        }
        return stringBuilder;
    }

    /**
     * Searches the word and shows the result dialog; when the response has no word entry, the
     * dialog shows the word with a fallback message and the search link instead.
     */
    public void createWordDialog(String s) {
        HttpClient.getTopicService().searchWord(headerMap, s).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(WordSearchResultModel resultObject) {
                        WordInfoModel word = resultObject.getWord();
                        getActivity().runOnUiThread(() -> {
                            WordSearchDialogBuilder dialogBuilder = new WordSearchDialogBuilder(getContext());
                            if (word == null) {
                                dialogBuilder.setMessage(s, "暂无该词释义，请使用其他方式查询", resultObject.getUrl());
                            } else {
                                dialogBuilder.setMessage(word, resultObject.getUrl());
                            }
                            dialogBuilder.create(mCurrentDialogStyle).show();
                        });
                    }
                });

    }

    /**
     * Runs on the main thread and dispatches on the message code. SEARCH_WORD_ONLINE opens an
     * online dictionary page with the URL-encoded word, the word-book codes open the word-book
     * detail page, SEARCH_WORD_PLAY plays a media path, PAPER_QUICK_GO scrolls to a row index
     * given as a decimal string, SUBMIT_PAPER submits, and VIEW_TRANSLATION opens the translation
     * for the topic id in the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage paperMessage) {
        if (paperMessage.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(paperMessage.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", paperMessage.message);
            QMUIFragment webViewFragment = new WordSearchExplorerFragment();
            webViewFragment.setArguments(bundle);
            startFragment(webViewFragment);
        } else if (paperMessage.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT.getCode()) {
            // For this code the message is a JSON WordInfoModel, which supplies the word, its
            // meanings and its sound.
            WordInfoModel wordInfoModel = new Gson().fromJson(paperMessage.message, WordInfoModel.class);
            startFragment(WordBookDetailFragment.newInstance(wordInfoModel.getWord(),
                    wordInfoModel.getMeans(), wordInfoModel.getSound()));
        } else if (paperMessage.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT_ONLY_WORD.getCode()) {
            startFragment(WordBookDetailFragment.newInstance(paperMessage.message, null, null));
        } else if (paperMessage.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            // Posting to the view queues the path change and start behind pending work on that
            // view.
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(paperMessage.message);
                wordIJKPlayer.start();
            });
        } else if (paperMessage.code == EventCodeEnum.PAPER_QUICK_GO.getCode()) {
            int position = Integer.valueOf(paperMessage.message);
            mRecyclerView.smoothScrollToPosition(position);
        } else if (paperMessage.code == EventCodeEnum.SUBMIT_PAPER.getCode()) {
            submitPaper();
        } else if (paperMessage.code == EventCodeEnum.VIEW_TRANSLATION.getCode()) {
            PaperTranslationFragment fragment = new PaperTranslationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("paperId", paperId);
            bundle.putString("paperName", paperName);
            bundle.putInt("topicId", Integer.valueOf(paperMessage.message));
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    /**
     * The 50 ms delay lets the layout settle after the size change. When the keyboard is showing
     * and the panel's bottom is less than 250px above the new height, the panel bottom moves up to
     * height minus 250, and the scroll area is refitted to the panel height minus 20dp. For
     * example, a height of 1000 and a bottom of 900 leave a gap of 100, so the bottom becomes 750.
     */
    private void bindKeyboardListenLayout(KeyboardListenLayout keyboardListenLayout, final View comfirmButton) {
        keyboardListenLayout.setOnSizeChangedListener(new KeyboardListenLayout.onSizeChangedListener() {
            @Override
            public void onChanged(final boolean keyboardVisible, final int height, final int oldHeight) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (keyboardVisible) {
                            int db = dragView.getBottom();
                            if (height - db < 250) {
                                int nb = height - 250;
                                dragView.setBottom(nb);
                                int padding = QMUIDisplayHelper.dp2px(getContext(), 20);
                                int nbs = dragView.getHeight() - padding;
                                dragScroll.setBottom(nbs);
                            }
                        }
                    }
                }, 50);

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The word player is stopped and released each time the page leaves the foreground, along
        // with any background playback.
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }

    /**
     * Re-posts itself every second until handler.removeCallbacks removes it, copying the playback
     * position in milliseconds into the seek bar.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            //获取歌曲播放的位置，同时设置seek的进度条位置
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            //每次延迟1秒后再启动线程
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Starts playback and then the progress loop; it is posted only once the player is prepared.
     */
    Runnable startSeekBar = new Runnable() {
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    /**
     * Seeks only when a drag ends, and only once prepared; the progress is already in milliseconds
     * because the bar's maximum was set to the duration.
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listeningPrepared) {
                listeningPlayer.seekTo(listenSeekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
}
