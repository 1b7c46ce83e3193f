/*
 * Runs a timed exam screen. It downloads a paper as JSON and flattens its titles, subtitles,
 * passages and questions into adapter rows, and it builds a menu whose positions match those rows.
 * Scrolling the list redraws a pinned header and a draggable passage panel from the topSticky and
 * bottomPosition lists that the flattening fills. A click on the first topic registers an attempt
 * and starts a countdown. Submission, by the adapter button, event code 3 or the timer ending,
 * grades the answer rows on the device and posts them before the result page opens. Optional
 * listening audio plays through one MediaPlayer, with its seek bar polled by self-reposting
 * Runnables on one Handler.
 */
package cn.selmevo.fragment.paper;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PaperContentAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.speaker.BaiduAuthReturn;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.PaperMenu;
import cn.selmevo.model.topic.StickyModel;
import cn.selmevo.model.topic.SubTitleModel;
import cn.selmevo.model.topic.TitleModel;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.KeyboardUtils;
import cn.selmevo.util.NetworkUtil;
import cn.selmevo.util.SystemUtil;
import cn.selmevo.widget.DragLinearLayout;
import cn.selmevo.widget.KeyboardListenLayout;
import cn.selmevo.widget.WordSearchDialogBuilder;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.drag_view)
    DragLinearLayout dragView;
    @BindView(R.id.topic_article_bar)
    TextView topicArticleBar;
    @BindView(R.id.topic_title_bar)
    TextView topicTitleBar;
    @BindView(R.id.topic_title_view)
    LinearLayout topicTitleView;
    @BindView(R.id.drag_scroll)
    ScrollView dragScroll;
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
    @BindView(R.id.wrap_layout)
    KeyboardListenLayout wrapLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.paperBrief)
    TextView paperBrief;
    @BindView(R.id.countDownLine)
    LinearLayout countDownLine;
    @BindView(R.id.countDown)
    TextView countDown;

    /**
     * Each of the hours, minutes and seconds parts of the countdown text is padded to two digits
     * and joined by COLON.
     */
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";

    private PaperContentAdapter mPaperListAdapter;
    private Integer paperId;
    private String paperName;
    private String paperType;
    /**
     * startTimer creates this only when it is null, and stopTimer sets it back to null, so a later
     * start builds a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Speech-service token, read from preferences or from a token request. getSpeakUrl triggers a
     * fetch while it is null or empty.
     */
    private String baiduAccessToken;

    private MediaPlayer listeningPlayer;
    /**
     * Only the prepared callback sets this. Play and seek wait for it, since the player accepts
     * start and seekTo only after preparation completes.
     */
    private boolean listeningPrepared;

    /**
     * Menu entries built from the same response as the rows. The list is serialized when the menu
     * page opens, and it stays null until loadDatas has returned.
     */
    private List<PaperMenu> menuList;

    /**
     * Request headers built in onViewCreated. Every request in this class reads them, so they must
     * be set before initUnitListView and loadListening run.
     */
    private Map<String, String> headerMap = null;

    int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;

    /**
     * Attempt record id stored by PaperStartObserver and sent with the submission. It stays null
     * until the start request has answered.
     */
    Integer paperRecordId;

    /**
     * One entry per pinned section, holding its adapter position and header content.
     * transferTopicList appends the entries in row order.
     */
    private List<StickyModel> topSticky = new ArrayList<>();
    /**
     * Parallel to topSticky: index i holds the adapter position of the first row after section i,
     * which is provisionally the row after the section's header. Every add to one list is paired
     * with an add to the other, so the indexes stay aligned.
     */
    private List<Integer> bottomPosition = new ArrayList<>();
    /**
     * Adapter position of the section shown in the pinned header, or -1 when no section is pinned.
     */
    private int scrollTopicIndex = -1;

    private Handler handler;
    /**
     * Set by FirstTopicClickListener so that only the first first-topic click calls startDoPaper.
     */
    boolean startFlag=false;
    /**
     * Copies the playback position into the seek bar and reposts itself every second until its
     * callbacks are removed from the handler.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Starts playback and begins the seek-bar polling. It is posted only after preparation has
     * finished.
     */
    Runnable startSeekBar = new Runnable() {
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    /**
     * Packs the arguments into a Bundle. putInt unboxes paperId and contestId, so passing null for
     * either throws a NullPointerException.
     */
    public static PaperFragment newInstance(Integer paperId, String paperName, boolean noAnswer, Integer contestId, String paperType) {
        PaperFragment fragment = new PaperFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paperId", paperId);
        bundle.putString("paperName", paperName);
        bundle.putBoolean("noAnswer", noAnswer);
        bundle.putInt("contestId", contestId);
        bundle.putString("paperType", paperType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        // The view is inflated without a parent. ButterKnife.bind must run before any @BindView
        // field is used, such as mTopBar in initTopBar.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper, null);
        ButterKnife.bind(this, root);
        // Paper id, name and type are read once here. Later requests use paperId, the title uses
        // paperName, and transferTopicList uses paperType to choose which headers to pin.
        paperId = getArguments().getInt("paperId");
        paperName = getArguments().getString("paperName");
        paperType = getArguments().getString("paperType");
        // One player and one handler serve the whole fragment. loadListening sets the player's
        // only data source, and both runnables post to this handler.
        listeningPlayer = new MediaPlayer();
        handler = new Handler();
        initTopBar();
        // Registers for PaperMessage events. onDestroy unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the countdown keeps onFinish from submitting once the fragment is destroyed.
        stopTimer();
        if (listeningPlayer != null) {
            // Both runnables are removed before release, so no pending tick touches the released
            // player.
            handler.removeCallbacks(updateSeekBar);
            handler.removeCallbacks(startSeekBar);
            listeningPlayer.release();
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The headers are built first because initUnitListView and loadListening both send
        // requests with them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        // The header and the passage panel stay hidden until scrolling reaches a pinned section.
        topicTitleView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);
        initUnitListView();
        bindKeyboardListenLayout(wrapLayout, null);

        // When a drag ends or is cancelled, the passage scroll view is trimmed to the drag view's
        // height less a 20dp peek strip. For example, a 600 px view at 3x density (60 px) gives a
        // bottom of 540. Returning false leaves the touch to other handlers.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int windowHeight = view.getHeight();
                int peekHeight = QMUIDisplayHelper.dp2px(getContext(), 20);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        dragScroll.setBottom(windowHeight - peekHeight);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragScroll.setBottom(windowHeight - peekHeight);
                        break;
                }
                return false;
            }
        });

        listenPlayButton.setOnClickListener((view1) -> {
            // Playback starts only when the player is prepared and not already playing, but the
            // buttons swap either way.
            if (listeningPrepared && !listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });
        listenPauseButton.setOnClickListener((view1) -> {
            // Pause acts only while the player is playing. Either way, the play button is shown
            // again.
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });
        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);
        // The audio loads after the views are bound and headerMap is set.
        loadListening();
    }

    /**
     * Requests the paper's listening audio. A null or empty storage location hides the listening
     * controls. Otherwise the location becomes the player's data source and is prepared
     * asynchronously.
     */
    private void loadListening(){
        HttpClient.getTopicService().getPaperListening(headerMap, paperId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel listeningModel) {
                        if (listeningModel.getStorageLocation() == null || "".equals(listeningModel.getStorageLocation())) {
                            listenLine.setVisibility(View.GONE);
                        } else {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    listeningPlayer.setDataSource(listeningModel.getStorageLocation());
                                    // Once the player is prepared, the seek bar's range becomes
                                    // the track duration in milliseconds, the same unit as
                                    // getCurrentPosition, and polling starts one second later.
                                    listeningPlayer.setOnPreparedListener((mp) -> {
                                        listeningPrepared = true;
                                        int seekMax = mp.getDuration();
                                        listenSeekBar.setMax(seekMax);
                                        listenSeekBar.setProgress(mp.getCurrentPosition());
                                        handler.postDelayed(updateSeekBar, 1000);
                                    });
                                    // prepareAsync returns at once; the listener above runs when
                                    // the source is ready.
                                    listeningPlayer.prepareAsync();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Adds a back button that goes through popBackStack, which also stops the timer and the
     * player, and makes the brief text open the paper menu.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle(paperName);
        paperBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPaperMenuPage();
            }
        });

    }

    /**
     * Passes the paper name, the paper id as a string and menuList as JSON. menuList is set only
     * once loadDatas has returned.
     */
    private void jumpToPaperMenuPage() {
        PaperMenuFragment paperMenuFragment = new PaperMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("paperName", paperName);
        bundle.putString("paperId", String.valueOf(paperId));
        bundle.putString("paperMenu", JSON.toJSONString(menuList));
        paperMenuFragment.setArguments(bundle);
        startFragment(paperMenuFragment);
    }

    /**
     * Sets up the list, its adapter and the scroll listener that drives the pinned header. It then
     * starts loading the paper and the membership check.
     */
    private void initUnitListView() {
        topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 固定recyclerview高度
        mRecyclerView.setHasFixedSize(true);
        // The adapter receives the fragment itself.
        mPaperListAdapter = new PaperContentAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPaperListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                boolean isChangedUp = false;
                // Scrolling down: a section matches when its header row is laid out with its top
                // at or above the list's top edge. A match that differs from scrollTopicIndex
                // moves the index and sets isChangedUp, and a match equal to it clears the flag,
                // so the outcome follows the last match in row order.
                if (dy > 0) {
                    for (StickyModel stickyModel : topSticky) {
                        int position = stickyModel.getPosition();
                        View topChild = layoutManager.findViewByPosition(position);
                        if (null != topChild && topChild.getTop() <= 0) {
                            if (position != scrollTopicIndex) {
                                scrollTopicIndex = position;
                                isChangedUp = true;
                            } else {
                                isChangedUp = false;
                            }
                        }
                    }
                } else if (dy < 0) {
                    for (int i = 0; i < bottomPosition.size(); i++) {
                        int position = bottomPosition.get(i);
                        int cursor = topSticky.get(i).getPosition();
                        View topChild = layoutManager.findViewByPosition(position);
                        if (null != topChild && topChild.getTop() > 0) {
                            if (cursor != scrollTopicIndex) {
                                scrollTopicIndex = cursor;
                                isChangedUp = true;
                            } else {
                                isChangedUp = false;
                            }
                        }
                    }
                }
                // At the very top of the list nothing is pinned. The index is reset so the next
                // downward scroll can pin the first section again.
                if (!recyclerView.canScrollVertically(-1)) {
                    dragView.setVisibility(View.GONE);
                    topicTitleView.setVisibility(View.GONE);
                    scrollTopicIndex = -1;
                }
                // Redraws the header from the sticky entry whose position is now current.
                if (isChangedUp) {
                    for (StickyModel stickyModel : topSticky) {
                        if (scrollTopicIndex == stickyModel.getPosition()) {
                            topicTitleBar.setText(stickyModel.getTitle());
                            topicTitleView.setVisibility(View.VISIBLE);
                            // Listening sections show the second button inside the listening line,
                            // alongside the audio controls. Other sections with a button show the
                            // first button and hide the line. Both buttons post event code 4 with
                            // the topic id, which onGetMessage turns into the translation page.
                            if (stickyModel.isShowButton()) {
                                if (stickyModel.isListenFlag()) {
                                    listenLine.setVisibility(View.VISIBLE);
                                    listenArticleButton.setVisibility(View.GONE);
                                    listenArticleSecondButton.setVisibility(View.VISIBLE);
                                    listenArticleSecondButton.setText(stickyModel.getButtonText());
                                    listenArticleSecondButton.setOnClickListener((view) -> {
                                        EventBus.getDefault().post(
                                                PaperMessage.getInstance(4, String.valueOf(stickyModel.getTopicId())));
                                    });
                                } else {
                                    listenArticleSecondButton.setVisibility(View.GONE);
                                    listenArticleButton.setVisibility(View.VISIBLE);
                                    listenArticleButton.setText(stickyModel.getButtonText());
                                    listenArticleButton.setOnClickListener((view) -> {
                                        EventBus.getDefault().post(
                                                PaperMessage.getInstance(4, String.valueOf(stickyModel.getTopicId())));
                                    });
                                    listenLine.setVisibility(View.GONE);
                                }
                            } else {
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenLine.setVisibility(View.GONE);
                            }
                            // The panel shows the topic order on its own line above the content
                            // when an order exists, the content alone when only content exists,
                            // and hides otherwise. generateSp makes each word tappable.
                            if (stickyModel.getTopicOrder() != null && !"".equals(stickyModel.getTopicOrder())) {
                                SpannableStringBuilder builder = new SpannableStringBuilder()
                                        .append(stickyModel.getTopicOrder()).append("\n").append(
                                                generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(builder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else if (null != stickyModel.getTopicContent() && !"".equals(stickyModel.getTopicContent())) {
                                SpannableStringBuilder builder = new SpannableStringBuilder()
                                        .append(generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(builder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else {
                                dragView.setVisibility(View.GONE);
                            }
                            // LinkMovementMethod replaces the scrolling method set above so the
                            // word spans receive taps. It still scrolls, since it extends
                            // ScrollingMovementMethod.
                            topicArticleBar.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                    }
                }
            }
        });
        // Loading starts only after the scroll listener is attached.
        loadDatas();

        checkPaperVip();

    }

    /**
     * Seeks only when the user releases the thumb and the player is prepared. Progress values are
     * milliseconds, because the bar's max is the track duration.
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
            if (listeningPrepared) {
                listeningPlayer.seekTo(listenSeekBar.getProgress());
            }
        }
    };

    /**
     * Grades each row whose show type is 2 on the device and stores the result flag back into the
     * row. It totals the scores of correct rows and posts the answers as a JSON list with the
     * attempt record id. Only after the server accepts does it replace this page with the result
     * page, which receives the graded rows.
     */
    final void submitPaper() {
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> inputList = new ArrayList<>();
        // The rows are the adapter's own list, so setRightFlag below changes the objects later
        // serialized for the result page.
        List<LineModel> lineModels = mPaperListAdapter.getItems();
        // BigDecimal keeps the sum exact. A correct row with a null score adds nothing. For
        // example, correct rows scoring 1.5 and 2 give 3.5.
        BigDecimal resultSum = BigDecimal.ZERO;
        for (LineModel line : lineModels) {
            if (2 == line.getShowType()) {
                boolean rightFlag = judgeUserInput(line);
                if (rightFlag && line.getTopicScore() != null) {
                    resultSum = resultSum.add(line.getTopicScore());
                }
                line.setRightFlag(rightFlag);
                PaperInput paperInput = new PaperInput();
                paperInput.setTopicId(line.getTopicId());
                paperInput.setDtlId(line.getDtlId());
                paperInput.setRightFlag(rightFlag);
                paperInput.setUserInput(line.getUserInput());
                inputList.add(paperInput);
            }
        }
        // The use-answer flag is read from the adapter before the request is sent and is passed on
        // to the result page unchanged.
        boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String userInputParam = JSON.toJSONString(inputList);
        // Copied into an effectively final variable so the anonymous observer can read it.
        BigDecimal finalResultSum = resultSum;
        HttpClient.getTopicService().submitPaperResult(headerMap, String.valueOf(paperId), userId, userInputParam, paperRecordId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        PaperResultFragment paperResultFragment = new PaperResultFragment();
                        Bundle bundle = new Bundle();
                        // The rows are serialized after grading, so each one carries its
                        // rightFlag.
                        bundle.putString("paperResult", JSON.toJSONString(lineModels));
                        bundle.putBoolean("useAnswer", useAnswerFlag);
                        bundle.putString("userScore", String.valueOf(finalResultSum));
                        bundle.putString("paperName", paperName);
                        bundle.putInt("paperId", paperId);
                        paperResultFragment.setArguments(bundle);
                        startFragmentAndDestroyCurrent(paperResultFragment);
                    }
                });
    }

    /**
     * Compares the input and the answer with all whitespace removed and case ignored. For example,
     * input " New York " matches answer "newyork". A null or empty input is always counted wrong.
     */
    private boolean judgeUserInput(LineModel line) {
        boolean rightFlag = false;
        if (line.getUserInput() != null && !"".equals(line.getUserInput())) {
            String userInput = line.getUserInput().replaceAll("\\s*", "");
            String topicAnswer = line.getTopicAnswer().replaceAll("\\s*", "");
            rightFlag = userInput.equalsIgnoreCase(topicAnswer);
        }
        return rightFlag;
    }

    /**
     * Fetches the paper JSON even when offline; the toast only warns. Errors are printed and leave
     * the list empty.
     */
    private void loadDatas() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        HttpClient.getTopicService().loadTopicList(headerMap, String.valueOf(paperId)).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe((responseBody) -> {
            // On the UI thread, the rows and the menu are built from the same response, and the
            // start and submit listeners are wired to this fragment.
            getActivity().runOnUiThread(() -> {
                List<LineModel> lineModelList = transferTopicList(responseBody);
                menuList = transferMenuList(responseBody);
                mPaperListAdapter.setItems(lineModelList);
                mPaperListAdapter.setOnFirstTopicClickListener(new FirstTopicClickListener(this));
                mPaperListAdapter.setOnSubmitButtonClickListener(new SubmitClickListener(this));

                // The timer field is in minutes and sets the text shown before the countdown
                // starts. For example, "90" gives 5400 seconds: 5400/3600=1, 5400%3600/60=30,
                // 5400%60=0, so "01:30:00". Each startTimer tick later overwrites it.
                JsonElement timerElement = responseBody.get("timer");
                if (timerElement != null) {
                    Integer timerInt = Integer.valueOf(responseBody.get("timer").getAsString()) * 60;
                    String timerText = String.format(TIME_FORMAT, timerInt / 3600) + COLON;
                    timerText += String.format(TIME_FORMAT, (timerInt % 3600) / 60) + COLON;
                    timerText += String.format(TIME_FORMAT, (timerInt % 60));
                    countDown.setText(timerText);
                }
            });
        }, throwable -> throwable.printStackTrace());
    }

    /**
     * Builds the paper menu: one type-0 entry per title and one type-1 entry per numbered
     * question. Its index advances exactly as transferTopicList adds rows, so each entry's
     * position is that row's adapter position. Subtitles and passage rows use an index without
     * getting an entry. Example: title 0, subtitle 1 skipped, passage 2 skipped, then two
     * sub-questions at 3 and 4.
     */
    private List<PaperMenu> transferMenuList(JsonObject jsonObject) {
        JsonArray titleArray = jsonObject.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModelList = gson.fromJson(titleArray, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleMap = null;
        JsonElement subTitle = jsonObject.get("subTitle");
        // A missing or JSON-null subTitle or dtlList leaves its map null, and the checks below
        // then skip subtitles or sub-questions.
        if (subTitle != null && !jsonObject.get("subTitle").isJsonNull()) {
            subTitleMap = jsonObject.getAsJsonObject("subTitle");
        }
        JsonObject topicMap = jsonObject.getAsJsonObject("topicList");
        JsonObject dtlMap = null;
        if (jsonObject.get("dtlList") != null && !jsonObject.get("dtlList").isJsonNull()) {
            dtlMap = jsonObject.getAsJsonObject("dtlList");
        }
        List<PaperMenu> paperMenuList = new ArrayList<>();
        int index = -1;
        for (TitleModel title : titleModelList) {
            Integer titleId = title.getId();
            PaperMenu paperMenu = new PaperMenu();
            paperMenu.setMenuType(0);
            paperMenu.setPosition(++index);
            paperMenu.setTitleContent(title.getTitleContent());
            paperMenuList.add(paperMenu);

            String keyOfTopic = String.valueOf(titleId);
            // 二级标题
            if (subTitleMap != null && subTitleMap.get(keyOfTopic) != null) {
                index++;
            }
            // 题目
            if (topicMap.get(keyOfTopic) != null) {
                JsonArray topicArray = topicMap.getAsJsonArray(keyOfTopic);
                for (JsonElement topicElement : topicArray) {
                    TopicModel topic = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topic.getTopicType();
                    Integer topicId = topic.getId();
                    // 阅读、完形、听力题带有子题目
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        index++;
                        // A passage without sub-questions has already used its index above, which
                        // keeps menu positions aligned with the rows.
                        if (dtlMap == null || dtlMap.get(String.valueOf(topicId)) == null) {
                            continue;
                        }
                        JsonArray dtlArray = dtlMap.getAsJsonArray(String.valueOf(topicId));
                        List<TopicModel> dtlList = gson.fromJson(dtlArray, new TypeToken<List<TopicModel>>() {
                        }.getType());
                        if (dtlList == null) {
                            continue;
                        }
                        for (TopicModel dtl : dtlList) {
                            PaperMenu paperDtlMenu = new PaperMenu();
                            paperDtlMenu.setMenuType(1);
                            paperDtlMenu.setPosition(++index);
                            paperDtlMenu.setTopicNumber(dtl.getTopicOrder());
                            paperMenuList.add(paperDtlMenu);
                        }
                    } else {
                        PaperMenu paperInputMenu = new PaperMenu();
                        paperInputMenu.setMenuType(1);
                        paperInputMenu.setPosition(++index);
                        paperInputMenu.setTopicNumber(topic.getTopicOrder());
                        paperMenuList.add(paperInputMenu);
                    }
                }
            }
        }
        return paperMenuList;
    }

    /**
     * Flattens titleList, subTitle, topicList and dtlList into adapter rows in display order: a
     * title row, an optional subtitle row, then for each topic either one question row or a
     * passage row followed by its sub-question rows. Along the way it appends pinned sections to
     * topSticky and their end positions to bottomPosition.
     */
    private List<LineModel> transferTopicList(JsonObject jsonObject) {
        JsonArray titleArray = jsonObject.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModelList = gson.fromJson(titleArray, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleMap = null;
        JsonElement subTitle = jsonObject.get("subTitle");
        if (subTitle != null && !jsonObject.get("subTitle").isJsonNull()) {
            subTitleMap = jsonObject.getAsJsonObject("subTitle");
        }
        JsonObject topicMap = jsonObject.getAsJsonObject("topicList");
        JsonObject dtlMap = null;
        if (jsonObject.get("dtlList") != null && !jsonObject.get("dtlList").isJsonNull()) {
            dtlMap = jsonObject.getAsJsonObject("dtlList");
        }
        List<LineModel> lineModelList = new ArrayList<>();
        for (TitleModel title : titleModelList) {
            // Index in bottomPosition of the section opened by this title or its subtitle, if one
            // was opened. Its end is fixed once the title's topics are added, and -1 means no such
            // section.
            int titleBottomIndex = -1;
            // 大标题置顶悬浮
            if (("blank".equals(title.getTopicType()) || "radio".equals(title.getTopicType()) || "writing".equals(title.getTopicType()))
                    && !"senior".equals(paperType)) {
                // Non-senior papers pin blank, radio and writing titles, starting at the title
                // row. The section's end is provisionally the next row.
                StickyModel topStickyFlagModel = new StickyModel();
                topStickyFlagModel.setPosition(lineModelList.size());
                topStickyFlagModel.setTitle(title.getTitleContent());
                topSticky.add(topStickyFlagModel);
                titleBottomIndex = bottomPosition.size();
                bottomPosition.add(lineModelList.size() + 1);
            }
            Integer titleId = title.getId();
            LineModel titleModel = new LineModel();
            titleModel.setTitleId(titleId);
            titleModel.setShowText(stripHtml(title.getTitleContent()));
            titleModel.setShowOrder(title.getTitleOrder());
            titleModel.setTitleHint(title.getHintArticle());
            titleModel.setTitleTextType();
            lineModelList.add(titleModel);

            String keyOfTopic = String.valueOf(titleId);
            // 二级标题
            if (subTitleMap != null && subTitleMap.get(keyOfTopic) != null) {
                // The key for the subtitle is the title id, the same key used for topicList.
                JsonObject subTitleObject = subTitleMap.getAsJsonObject(keyOfTopic);
                SubTitleModel subTitleModel = gson.fromJson(subTitleObject, new TypeToken<SubTitleModel>() {
                }.getType());
                // 二级标题置顶悬浮
                if ("senior".equals(paperType)) {
                    // Only senior papers pin here, starting at the subtitle row. The section
                    // shares titleBottomIndex, so its end is fixed after the title's topics.
                    StickyModel topStickyFlagModel = new StickyModel();
                    topStickyFlagModel.setPosition(lineModelList.size());
                    topStickyFlagModel.setTitle(subTitleModel.getTitleContent());
                    topSticky.add(topStickyFlagModel);
                    titleBottomIndex = bottomPosition.size();
                    bottomPosition.add(lineModelList.size() + 1);
                }

                LineModel subTitleLine = new LineModel();
                subTitleLine.setShowText(stripHtml(subTitleModel.getTitleContent()));
                subTitleLine.setShowOrder(subTitleModel.getTitleOrder());
                subTitleLine.setTitleId(subTitleModel.getTitleId());
                subTitleLine.setSubTitleTextType();
                lineModelList.add(subTitleLine);
            }
            // 题目
            if (topicMap.get(keyOfTopic) != null) {
                JsonArray topicArray = topicMap.getAsJsonArray(keyOfTopic);
                for (JsonElement topicElement : topicArray) {
                    TopicModel topicModel = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // Passage-type topics always open their own pinned section at the passage row.
                    // readRadio topics on cet4 or cet6 papers get a translation button with the
                    // topic id. Listening topics get an original-text button and the listen flag.
                    // Every other passage stores its order, which the header then shows.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        StickyModel topStickyFlagModel = new StickyModel();
                        topStickyFlagModel.setPosition(lineModelList.size());
                        topStickyFlagModel.setTitle(title.getTitleContent());
                        if ("readRadio".equals(topicType) && "cet4".equals(paperType)) {
                            topStickyFlagModel.setShowButton(true);
                            topStickyFlagModel.setButtonText("译文");
                            topStickyFlagModel.setTopicId(topicId);
                        } else if ("readRadio".equals(topicType) && "cet6".equals(paperType)) {
                            topStickyFlagModel.setShowButton(true);
                            topStickyFlagModel.setButtonText("译文");
                            topStickyFlagModel.setTopicId(topicId);
                        } else if ("listening".equals(topicType)) {
                            topStickyFlagModel.setShowButton(true);
                            topStickyFlagModel.setButtonText("原文");
                            topStickyFlagModel.setListenFlag(true);
                            topStickyFlagModel.setTopicId(topicId);
                        } else {
                            topStickyFlagModel.setTopicOrder(topicModel.getTopicOrder());
                        }
                        topStickyFlagModel.setTopicContent(topicModel.getTopicContent());
                        topSticky.add(topStickyFlagModel);
                        // Provisional end for the passage section, replaced below once the
                        // sub-question rows are added.
                        bottomPosition.add(lineModelList.size() + 1);
                        LineModel articleModel = new LineModel();
                        articleModel.setShowText(stripHtml(topicModel.getTopicContent()));
                        articleModel.setShowOrder(topicModel.getTopicOrder());
                        articleModel.setArticleTextType();
                        articleModel.setTopicId(topicId);
                        articleModel.setTitleId(topicModel.getTitleId());
                        articleModel.setTopicType(topicType);
                        // The passage row holds no answer fields, so submitPaper never grades it.
                        lineModelList.add(articleModel);
                        // 子题目
                        if (dtlMap != null && dtlMap.get(String.valueOf(topicId)) != null) {
                            JsonArray dtlArray = dtlMap.getAsJsonArray(String.valueOf(topicId));
                            List<TopicModel> dtlList = gson.fromJson(dtlArray, new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlList == null) {
                                continue;
                            }
                            for (TopicModel dtl : dtlList) {
                                LineModel lineModel = new LineModel();
                                lineModel.setShowText(stripHtml(dtl.getTopicContent()));
                                lineModel.setShowOrder(dtl.getTopicOrder());
                                lineModel.setTopicTextType();
                                lineModel.setTopicOption(stripHtml(dtl.getTopicOption()));
                                lineModel.setTopicAnswer(dtl.getTopicAnswer());
                                lineModel.setTopicAnalyze(dtl.getTopicAnalyze());
                                lineModel.setDtlId(dtl.getId());
                                lineModel.setTopicId(dtl.getTopicId());
                                lineModel.setTitleId(dtl.getTitleId());
                                lineModel.setTopicType(dtl.getTopicType());
                                // Each sub-question row takes its title's per-question score,
                                // which submitPaper adds when the answer is correct.
                                lineModel.setTopicScore(title.getTopicScore());
                                // The row type is derived from the options: no options makes it
                                // blank, any options make it radio. This replaces the type copied
                                // just above.
                                if (dtl.getTopicOption() == null || "".equals(dtl.getTopicOption())) {
                                    lineModel.setTopicType("blank");
                                } else {
                                    lineModel.setTopicType("radio");
                                }
                                lineModelList.add(lineModel);
                            }
                        }
                        // The passage section ends at the first row after its last sub-question.
                        // For example, a passage at 5 with three sub-questions gives 9.
                        bottomPosition.set(bottomPosition.size() - 1, lineModelList.size());
                    } else {
                        LineModel lineModel = new LineModel();
                        lineModel.setShowText(stripHtml(topicModel.getTopicContent()));
                        lineModel.setShowOrder(topicModel.getTopicOrder());
                        lineModel.setTopicTextType();
                        lineModel.setTopicOption(stripHtml(topicModel.getTopicOption()));
                        lineModel.setTopicAnswer(topicModel.getTopicAnswer());
                        lineModel.setTopicAnalyze(topicModel.getTopicAnalyze());
                        lineModel.setTopicId(topicId);
                        lineModel.setTitleId(topicModel.getTitleId());
                        lineModel.setTopicType(topicType);
                        lineModel.setTopicScore(title.getTopicScore());
                        // Ordinary topics produce exactly one row and open no pinned section of
                        // their own.
                        lineModelList.add(lineModel);
                    }
                }
                // The title's section ends after all its topics, replacing the provisional value.
                // A title without topics keeps that provisional value.
                if (titleBottomIndex >= 0) {
                    bottomPosition.set(titleBottomIndex, lineModelList.size());
                }
            }
        }
        return lineModelList;
    }

    /**
     * Turns HTML into plain text. Tags of the form "<p" followed by a space become CRLF, as do
     * <br>, <br/> and <br />. &nbsp; becomes a space, and every other tag is dropped. Example:
     * "a<br/>b&nbsp;<b>c</b>" gives "a", CRLF, "b c". Null passes through unchanged.
     */
    private String stripHtml(String content) {
        if (content == null) {
            return null;
        }
        String regex = "<p .*?>";
        content = content.replaceAll(regex, "\r\n");
        regex = "<br\\s*/?>";
        content = content.replaceAll(regex, "\r\n");
        regex = "&nbsp;";
        content = content.replaceAll(regex, " ");
        regex = "\\<.*?>";
        content = content.replaceAll(regex, "");
        return content;
    }

    /**
     * Sends the membership check for the current user. VipCheckObserver shows the payment dialog
     * on the error code it checks.
     */
    private void checkPaperVip() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().checkPaperVip(headerMap, userId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new VipCheckObserver(this, getContext()));
    }

    /**
     * Registers an attempt. PaperStartObserver stores the record id and either starts the
     * countdown or offers the payment page.
     */
    final void startDoPaper() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().startPaper(headerMap, paperId, userId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new PaperStartObserver(this, getContext()));
    }

    /**
     * Leaving the page also cancels the countdown and stops and releases the player.
     */
    @Override
    protected void popBackStack() {
        super.popBackStack();
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        listeningPlayer.stop();
        listeningPlayer.release();
    }

    /**
     * The length is in milliseconds, with a tick every second. A timer is created only when none
     * exists, and when it finishes the paper is submitted. Each tick formats the whole seconds
     * left. For example, 3725000 ms is 3725 s, shown as "01:02:05".
     */
    final void startTimer(int lengthInMill) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(lengthInMill, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long timer = millisUntilFinished / 1000;
                    String timerText = String.format(TIME_FORMAT, timer / 3600) + COLON;
                    timerText += String.format(TIME_FORMAT, (timer % 3600) / 60) + COLON;
                    timerText += String.format(TIME_FORMAT, (timer % 60));
                    countDown.setText(timerText);
                }

                @Override
                public void onFinish() {
                    submitPaper();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Nulling the field lets the next startTimer build a timer with a new length.
     */
    private void stopTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Turns passage text into tappable words. Literal backslash-n pairs become newlines, the text
     * is split on single spaces, and each token starting with a letter becomes a ClickableSpan
     * that opens the word dialog. Escaped underline markers are removed and control underlining.
     * count stays 1 between an opening-only and a closing-only marker, so the words in between are
     * underlined too.
     */
    public SpannableStringBuilder generateSp(String topicContent) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String[] split = topicContent.replace("\\n", "\n").split(" ");
        int count = 0;
        for (String str : split) {
            /** 文本长度为0，一般为文本中的空白部分 */
            if (0 == str.length()) {
                // Consecutive spaces produce empty tokens, and each one restores a single space.
                spannableStringBuilder.append(" ");
                continue;
            }
            boolean firstUnderline = false;
            boolean lastUnderline = false;
            // A token with both markers is underlined on its own. An opening-only token starts a
            // run by setting count to 1, and a closing-only token ends it by setting count to 0.
            if (-1 < str.indexOf("&lt;u&gt;") && -1 < str.indexOf("&lt;/u&gt;")) {
                firstUnderline = true;
                lastUnderline = true;
                str = str.replaceAll("&lt;u&gt;", "").replaceAll("&lt;/u&gt;", "");
            } else if (-1 < str.indexOf("&lt;u&gt;")) {
                firstUnderline = true;
                str = str.replaceAll("&lt;u&gt;", "");
                count = 1;
            } else if (-1 < str.indexOf("&lt;/u&gt;")) {
                lastUnderline = true;
                count = 0;
                str = str.replaceAll("&lt;/u&gt;", "");
            }
            // A token that held only markers becomes a single space.
            if (0 == str.length()) {
                spannableStringBuilder.append(" ");
                continue;
            }
            boolean isAlp = Character.isLetter(str.toCharArray()[0]);
            // Tokens not starting with a letter get a space on each side and are not tappable.
            if (!isAlp) {
                /** 非字母开头，一般为标点符号、斜体等符号 */
                spannableStringBuilder.append(" " + str + " ");
            } else {
                String endAppend = null;
                // Only the first punctuation mark found, in the order , . ; ? ( { [, is split off,
                // and only when it is not the first character. The tail is appended without a
                // span. For example, "word," gives a span over "word" followed by ",".
                if (0 < str.indexOf(",")) {
                    int end = str.indexOf(",");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf(".")) {
                    int end = str.indexOf(".");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf(";")) {
                    int end = str.indexOf(";");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf("?")) {
                    int end = str.indexOf("?");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf("(")) {
                    int end = str.indexOf("(");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf("{")) {
                    int end = str.indexOf("{");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                } else if (0 < str.indexOf("[")) {
                    int end = str.indexOf("[");
                    endAppend = str.substring(end);
                    str = str.substring(0, end);
                }
                SpannableString sp = new SpannableString(str);
                String finalStr = str;
                // 处于下划线区间内的单词同样加下划线
                boolean finalUnderline = firstUnderline || lastUnderline || count != 0;
                // The span sets a fixed colour and turns the underline on or off explicitly. A
                // click looks up the word without its punctuation tail.
                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        createWordDialog(finalStr);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#49505A"));
                        if (finalUnderline) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                    }
                }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(sp);
                if (null != endAppend) {
                    spannableStringBuilder.append(endAppend);
                }
                // Inside an underlined run, the gap after a word is an underlined span with an
                // empty click, so the underline continues across the space. In "&lt;u&gt;big
                // red&lt;/u&gt; car", the space after "big" is underlined and the spaces after
                // "red" and "car" are not.
                if (1 == count) {
                    SpannableString spt = new SpannableString(" ");
                    spt.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View view) {
                        }
                    }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spt);
                } else {
                    spannableStringBuilder.append(" ");
                }
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Looks up the word, then on the UI thread shows a dialog with its entry, or with a
     * no-definition message when the reply has no word. Both versions include a speech URL for the
     * queried word.
     */
    public void createWordDialog(String queryWord) {
        HttpClient.getTopicService().searchWord(headerMap, queryWord).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(WordSearchResultModel wordSearchResultModel) {
                        WordInfoModel wordInfoModel = wordSearchResultModel.getWord();
                        getActivity().runOnUiThread(() -> {
                            WordSearchDialogBuilder wordDialogBuilder = new WordSearchDialogBuilder(getContext());
                            if (wordInfoModel == null) {
                                wordDialogBuilder.setMessage(
                                        queryWord,
                                        "暂无该词释义，请使用其他方式查询",
                                        getSpeakUrl(queryWord));
                            } else {
                                wordDialogBuilder.setMessage(wordInfoModel, getSpeakUrl(queryWord));
                            }
                            // The dialog uses the fragment's QMUI dialog style.
                            wordDialogBuilder.create(mCurrentDialogStyle).show();
                        });
                    }
                });

    }

    /**
     * Fetches a token first when none is held, then builds the URL from the text, the full device
     * id and the token.
     */
    private String getSpeakUrl(String text) {
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            getBaiduAccessToken();
        }
        return BaiduSpeakerUtil.getSpeakUrl(text, SystemUtil.getFullDeviceId(getContext()), baiduAccessToken);
    }

    /**
     * Reads a cached token through BaiduSpeakerUtil. Only when that returns null does it request
     * one with a client-credentials grant.
     */
    private void getBaiduAccessToken() {
        this.baiduAccessToken = BaiduSpeakerUtil.getAccessToken(getContext());
        if (baiduAccessToken == null) {
            HttpClient.getSpeakService()
                    .getBaiduAccessToken("client_credentials", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
                    .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<BaiduAuthReturn>(getContext()) {
                        @Override
                        protected void onHandleSuccess(BaiduAuthReturn baiduAuthReturn) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Expiry is stored as absolute epoch seconds: the current
                                    // seconds plus the token lifetime. For example, 1000 + 3600 =
                                    // 4600.
                                    Long expiresAt = System.currentTimeMillis() / 1000 + baiduAuthReturn.getExpiresIn();
                                    baiduAccessToken = baiduAuthReturn.getAccessToken();
                                    PreferenceManager.getInstance(getContext())
                                            .setBaiduAuthInfo(baiduAuthReturn.getAccessToken(), expiresAt);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Runs on the main thread. Code 1 opens the dictionary web page for the URI-encoded word in a
     * web fragment, code 2 smooth-scrolls to the row position in the message, code 3 submits, and
     * code 4 opens the translation page for the topic id. Other codes are ignored. Codes 2 and 4
     * need a numeric message, or Integer.valueOf throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage message) {
        if (message.code == 1) {
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(message.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", message.message);
            QMUIFragment webExplorerFragment = new WebExplorerFragment();
            webExplorerFragment.setArguments(bundle);
            startFragment(webExplorerFragment);
        } else if (message.code == 2) {
            int position = Integer.valueOf(message.message);
            mRecyclerView.smoothScrollToPosition(position);
        } else if (message.code == 3) {
            submitPaper();
        } else if (message.code == 4) {
            PaperTranslationFragment paperTranslationFragment = new PaperTranslationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("paperId", paperId);
            bundle.putString("paperName", paperName);
            bundle.putInt("topicId", Integer.valueOf(message.message));
            paperTranslationFragment.setArguments(bundle);
            startFragment(paperTranslationFragment);
        }
    }

    /**
     * 软键盘弹出时调整拖动视图的位置
     */
    private void bindKeyboardListenLayout(KeyboardListenLayout rootLayout, View view) {
        // Runs 50 ms after the layout's size changes. When the keyboard shows and fewer than 250
        // px remain below the drag view, its bottom is pulled up to 250 px above the new height,
        // and the scroll view is trimmed to the drag view's height minus the 20dp peek. For
        // example, height 1000 and bottom 900 give a new bottom of 750.
        rootLayout.setOnSizeChangedListener(new KeyboardListenLayout.onSizeChangedListener() {
            @Override
            public void onChanged(final boolean isShowInput, final int height, final int oldHeight) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowInput) {
                            int bottom = dragView.getBottom();
                            if ((height - bottom) < 250) {
                                dragView.setBottom(height - 250);
                                int peekHeight = QMUIDisplayHelper.dp2px(getContext(), 20);
                                dragScroll.setBottom(dragView.getHeight() - peekHeight);
                            }
                        }
                    }
                }, 50);
            }
        });
    }
}
