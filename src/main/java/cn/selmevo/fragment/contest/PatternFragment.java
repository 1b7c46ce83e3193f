/*
 * Runs one timed exam paper on a single screen: it loads the paper from the server, flattens
 * titles, sub-titles, article stems and questions into one row list for a RecyclerView, and shows
 * a sticky header with the current section title or article while the list scrolls. Tapping a
 * row's input opens a bottom sheet of shuffled answer words, and the picks are written into that
 * row's user input. The first click on the first topic starts a countdown. Every tick saves the
 * rows, sticky data and remaining seconds to preferences under a key built from the paper id, and
 * loading reuses that snapshot instead of the server's topics. Submitting, either by the user, by
 * an event or when the timer ends, scores each answer row locally, posts the inputs, clears the
 * snapshot and opens the result page. Listening audio with a seek bar, clickable article words
 * that open a lookup dialog, and event-bus messages for navigation run alongside.
 */
package cn.selmevo.fragment.contest;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PatternContentAdapter;
import cn.selmevo.adapter.WordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.fragment.paper.PaperMenuFragment;
import cn.selmevo.fragment.paper.PaperResultFragment;
import cn.selmevo.fragment.paper.PaperTranslationFragment;
import cn.selmevo.fragment.self.wordbook.WordBookDetailFragment;
import cn.selmevo.manager.PreferenceManager;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatternFragment extends BaseFragment {

    /**
     * Format for each hours, minutes and seconds part of the countdown text; it zero-pads to two
     * digits, so 5 becomes "05".
     */
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";
    /**
     * Message code that wordHandler reacts to; the message object carries the correct answer
     * string of the row the word bank is built for.
     */
    private static final Integer WORD_HANDLER_MSG = 1;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.word_place)
    RecyclerView wordPlace;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.paperBrief)
    TextView paperBrief;
    @BindView(R.id.drag_view)
    DragLinearLayout dragView;
    @BindView(R.id.topic_article_bar)
    TextView topicArticleBar;
    @BindView(R.id.topic_title_bar)
    TextView topicTitleBar;
    @BindView(R.id.topic_title_view)
    LinearLayout topicTitleView;
    @BindView(R.id.wrap_layout)
    KeyboardListenLayout wrapLayout;
    @BindView(R.id.drag_scroll)
    ScrollView dragScroll;
    @BindView(R.id.countDown)
    TextView countDown;
    @BindView(R.id.countDownLine)
    LinearLayout countDownLine;
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;
    @BindView(R.id.word_input_view)
    LinearLayout wordInputLayout;
    @BindView(R.id.backspace_word_button)
    Button backspaceWordButton;
    @BindView(R.id.quit_word_button)
    Button quitWordButton;
    @BindView(R.id.listen_line)
    LinearLayout listenLine;
    @BindView(R.id.listen_article)
    Button listenArticleButton;
    @BindView(R.id.listen_article_second)
    Button listenArticleSecondButton;
    @BindView(R.id.seekbar_listen)
    SeekBar listenSeekBar;
    @BindView(R.id.play_listen)
    Button listenPlayButton;
    @BindView(R.id.pause_listen)
    Button listenPauseButton;

    /**
     * Holds the flat row list built by transferTopicList or restored from the cache; currentIndex,
     * topSticky and bottomPosition all hold positions in this list.
     */
    private PatternContentAdapter mPaperListAdapter;
    /**
     * Shows the shuffled words of the current answer; words the user has picked are hidden, and
     * the hidden words joined form the row's user input.
     */
    private WordListAdapter wordListAdapter;
    /**
     * Record id of this attempt, set by startDoPaper from the server or restored from the cache,
     * and sent with the submission.
     */
    Integer paperRecordId;
    /**
     * Menu entries built by transferMenuList when the paper loads; they are handed to the menu
     * page as JSON.
     */
    private List<PaperMenu> menuList;
    /**
     * Bottom-sheet behaviour of wordInputLayout, attached in onViewCreated; wordHandler expands
     * it, so it must exist before any word message is handled.
     */
    private BottomSheetBehavior sheetBehavior;
    /**
     * Adapter position of the row the word bank edits; it starts at 0 and changes only when
     * another row gains focus.
     */
    private int currentIndex;
    /**
     * Created in onCreateView and released on back navigation; loadListening, the play and pause
     * buttons and the seek-bar runnables all use this one instance.
     */
    private MediaPlayer listeningPlayer;
    private String baiduAccessToken;
    private Integer contestId;

    private Integer paperId;
    /**
     * Read from the arguments; when true, the cache key gets a "_" suffix, the translation buttons
     * stay hidden and generateSp returns plain text without clickable words.
     */
    private Boolean noAnswer;
    private String paperName;
    private String paperType;

    /**
     * Filled in onViewCreated; every service call passes it, so requests only work after that
     * point.
     */
    private Map<String, String> headerMap = null;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Header entries keyed by list position, in list order, filled by transferTopicList or
     * replaced from the cache; the scroll listener matches positions against it to choose what the
     * header shows.
     */
    private List<StickyModel> topSticky = new ArrayList<>();
    /**
     * Positions just past the last row of each section; while scrolling down, the scroll listener
     * pairs entry i here with topSticky entry i.
     */
    private List<Integer> bottomPosition = new ArrayList<>();
    /**
     * Position of the topSticky entry the header currently shows; -1 means no header, which is set
     * again whenever the list reaches its top.
     */
    private int scrollTopicIndex = -1;
    /**
     * Null while no countdown exists; startTimer builds one only when this is null, and stopTimer
     * cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set on the first click of the first topic so that the record request or the cached resume
     * runs only once per screen.
     */
    boolean startFlag = false;
    /**
     * Created on the UI thread in onCreateView; it runs the seek-bar runnables.
     */
    private Handler handler;

    private Handler wordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WORD_HANDLER_MSG) {
                String answer = (String) msg.obj;
                // Splitting on a single space turns two spaces in a row into an empty item, so "a
                // b" gives "a", "" and "b".
                String[] splits = answer.split(" ");
                final List<String> items = new ArrayList<>();
                for (String s : splits) {
                    items.add(s);
                }
                Collections.shuffle(items);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                wordInputLayout.setVisibility(View.VISIBLE);

                // Deferred until wordPlace has processed pending layout; the list is filled first,
                // and then the words already in the row's old input are passed to hiddenItem, so
                // reopening a row keeps its earlier picks.
                wordPlace.post(new Runnable() {
                    @Override
                    public void run() {
                        wordListAdapter.setItems(items, null, null);

                        // currentIndex is read when the runnable runs, not when the message was
                        // sent.
                        String oldInput = mPaperListAdapter.getItem(currentIndex).getUserInput();
                        if (oldInput != null) {
                            wordListAdapter.hiddenItem(Arrays.asList(oldInput.split(" ")));
                        }

                        //弹出框高度
                        WindowManager wm = ((Activity) getContext()).getWindowManager();
                        Display display = wm.getDefaultDisplay();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        display.getMetrics(displayMetrics);
                        // Peek height is set to the full display height in pixels, so even the
                        // collapsed sheet is as tall as the screen.
                        int height = displayMetrics.heightPixels + 0;
                        sheetBehavior.setPeekHeight(height);
                    }
                });
            }
        }
    };

    @Override
    protected View onCreateView() {
        // ButterKnife binds every view field here, so none of them can be used before this call.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_phrase, null);
        ButterKnife.bind(this, root);

        // getArguments() must not be null; these values fix which paper is shown, and paperType
        // decides where sticky headers go in transferTopicList.
        paperId = getArguments().getInt("paperId");
        paperName = getArguments().getString("paperName");
        paperType = getArguments().getString("paperType");
        noAnswer = getArguments().getBoolean("noAnswer");
        // The player and handler are created before initTopBar because the back button it installs
        // uses both.
        listeningPlayer = new MediaPlayer();
        handler = new Handler();
        initTopBar();

        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so messages stop reaching this fragment once
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Computed before initUnitListView because that method calls loadDatas, which sends these
        // headers.
        headerMap = HeaderUtil.generateHeaders(getContext());

        // Header and article panel stay hidden until the scroll listener finds a sticky entry to
        // show.
        topicTitleView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);

        initUnitListView();

        wordPlace.setHasFixedSize(true);

        // Word chips are laid out four to a row in a vertical staggered grid.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        wordPlace.setLayoutManager(lm);
        wordPlace.setItemAnimator(new DefaultItemAnimator());
        wordListAdapter = new WordListAdapter();
        // A tap on an already picked word does nothing. Otherwise the word is hidden, the row's
        // input is rewritten and redrawn, and once every word is picked the input is judged: a
        // right answer closes the sheet, a wrong one shows a tip for 1.5 seconds.
        wordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (wordListAdapter.checkHidden(i)) {
                    return;
                }
                wordListAdapter.hiddenItem(i);
                LineModel currentLine = mPaperListAdapter.getItem(currentIndex);
                List<String> items = wordListAdapter.getHiddenItems();
                currentLine.setUserInput(wordListAdapter.getHiddenString());
                mPaperListAdapter.notifyItemChanged(currentIndex);
                // True only when the last free word has just been picked; with three words this is
                // the third tap.
                if (items.size() == wordListAdapter.getItemCount()) {
                    if (judgeUserInput(currentLine)) {
                        // Reuses the quit listener so the sheet is closed the same way as when the
                        // user taps quit.
                        quitWordButton.performClick();
                    } else {
                        // The tip tells the user the choice is wrong and to backspace and pick
                        // again; the picks stay as they are.
                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                .setTipWord("选择错误，请退格后重新选词")
                                .create();
                        tipDialog.show();
                        wordPlace.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1500);
                    }
                }
            }
        });
        wordPlace.setAdapter(wordListAdapter);
        // showLastItem gives back the most recently picked word. When the row had input and no
        // picked word is left, the bank is rebuilt and reshuffled through wordHandler; the row
        // input is rewritten afterwards in every case.
        backspaceWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordListAdapter.showLastItem();
                List<String> items = wordListAdapter.getHiddenItems();
                LineModel currentLine = mPaperListAdapter.getItem(currentIndex);
                // For example, with one word picked, one backspace leaves zero hidden words while
                // the stored input is still that word, so the bank is rebuilt.
                if (currentLine.getUserInput() != null && !"".equals(currentLine.getUserInput()) && items.size() == 0) {
                    Message message = new Message();
                    message.what = WORD_HANDLER_MSG;
                    String answer = currentLine.getTopicAnswer();
                    message.obj = answer;
                    wordHandler.sendMessage(message);
                }

                // May store an empty string when nothing is picked; judgeUserInput treats that as
                // a wrong answer.
                currentLine.setUserInput(wordListAdapter.getHiddenString());
                mPaperListAdapter.notifyItemChanged(currentIndex);
            }
        });
        // Only hides the input layout; the sheet state and the picked words stay as they are.
        quitWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordInputLayout.setVisibility(View.GONE);
            }
        });

        bindKeyboardListenLayout(wrapLayout, null);

        // When a drag ends or is cancelled, the inner scroll view's bottom is reset to the drag
        // view's height minus 20dp so the article scroller fits inside it again; returning false
        // leaves the touch to the drag view's own handling.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int originsHeight = dragView.getHeight();
                float bottomMargin = QMUIDisplayHelper.dp2px(getContext(), 20);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        dragScroll.setBottom((int) (originsHeight - bottomMargin));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragScroll.setBottom((int) (originsHeight - bottomMargin));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //弹出的view隐藏
        sheetBehavior = BottomSheetBehavior.from(wordInputLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        wordInputLayout.setVisibility(View.GONE);
        // Starts playback through startSeekBar only when the player is not already playing; the
        // buttons swap either way.
        listenPlayButton.setOnClickListener(v -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });
        // Pausing leaves updateSeekBar reposting itself, so the bar stays still until playback
        // resumes.
        listenPauseButton.setOnClickListener(v -> {
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });
        // Only the end of a drag moves the playback position; see seekbarListener.
        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);

        // The audio loads on its own request, separate from the topic list in loadDatas.
        loadListening();
    }

    /**
     * Fetches the paper's listening resource. An empty or null location hides the whole listening
     * bar; otherwise the player prepares in the background with its controls disabled, and on
     * success enables them and starts one-second progress updates.
     */
    private void loadListening() {
        HttpClient.getTopicService().getPaperListening(headerMap, paperId).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
            @Override
            protected void onHandleSuccess(ListeningResultModel listeningResultModel) {

                if (listeningResultModel.getStorageLocation() == null || "".equals(listeningResultModel.getStorageLocation())) {
                    listenLine.setVisibility(View.GONE);
                } else {
                    // setDataSource can throw for a bad location or player state; the catch hides
                    // the listening bar instead of leaving disabled controls.
                    getActivity().runOnUiThread(() -> {
                        try {
                            listenPlayButton.setEnabled(false);
                            listenSeekBar.setEnabled(false);
                            listeningPlayer.setDataSource(listeningResultModel.getStorageLocation());
                            listeningPlayer.setOnPreparedListener(mp -> {
                                // Seek-bar range and progress use the player's milliseconds, so a
                                // 90-second clip gives a maximum of 90000.
                                listenSeekBar.setMax(mp.getDuration());
                                listenSeekBar.setProgress(mp.getCurrentPosition());
                                listenPlayButton.setEnabled(true);
                                listenSeekBar.setEnabled(true);
                                handler.postDelayed(updateSeekBar, 1000);
                            });
                            listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                                handler.removeCallbacks(updateSeekBar);
                                listenLine.setVisibility(View.GONE);
                                // Returning true marks the error as handled, so the player does
                                // not go on to call a completion listener.
                                return true;
                            });
                            listeningPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listenLine.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Back button order: stop the countdown, stop the seek-bar updates, then release the player,
     * so no queued update asks a released player for its position; then leave the page.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                handler.removeCallbacks(updateSeekBar);
                listeningPlayer.release();
                popBackStack();
            }
        });
        mTopBar.setTitle(paperName);
        // Tapping the brief opens the paper menu, which lists titles and question numbers.
        paperBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPaperMenuPage();
            }
        });
    }

    /**
     * The menu page gets the paper id as a String and the menu list as JSON; menuList stays null
     * until loadDatas has received the paper.
     */
    private void jumpToPaperMenuPage() {
        QMUIFragment fragment = new PaperMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("paperName", paperName);
        bundle.putString("paperId", String.valueOf(paperId));
        bundle.putString("paperMenu", JSON.toJSONString(menuList));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Creates the row adapter and its listeners, adds the sticky-header scroll logic, and only
     * then calls loadDatas so the adapter exists when rows arrive.
     */
    private void initUnitListView() {
        topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRecyclerView.setHasFixedSize(true);
        mPaperListAdapter = new PatternContentAdapter(this, noAnswer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // When a row gains focus and is not already the current row, it becomes currentIndex and
        // its correct answer is sent to wordHandler to build a new word bank.
        mPaperListAdapter.setOnInputListener(new PatternContentAdapter.OnInputListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, boolean focused, View v) {
                if (!focused) {
                    return;
                }
                if (currentIndex == i) {
                    return;
                }
                currentIndex = i;
                LineModel oldLineModel = mPaperListAdapter.getItem(i);
                Message message = new Message();
                message.what = WORD_HANDLER_MSG;
                String answer = oldLineModel.getTopicAnswer();
                message.obj = answer;
                wordHandler.sendMessage(message);
            }
        });

        mRecyclerView.setAdapter(mPaperListAdapter);
        // Works out which sticky entry belongs in the header from scroll direction and view
        // positions, and redraws the header only when that entry changes.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                boolean change = false;
                // Content moving up: every sticky entry whose row is laid out with its top at or
                // above the list's top edge is checked in turn, and a later match overrides an
                // earlier one, so change only reflects the last matching entry.
                if (dy > 0) {
                    //手指向上滑动 屏幕向下走
                    //从已有粘性头部列表中查找当前第一项
                    for (StickyModel shortStickyModel : topSticky) {
                        int topPosition = shortStickyModel.getPosition();
                        View topViewVertical = layoutManager.findViewByPosition(topPosition);
                        if (topViewVertical != null && topViewVertical.getTop() <= 0) {
                            if (topPosition != scrollTopicIndex) {
                                scrollTopicIndex = topPosition;
                                change = true;
                            } else {
                                change = false;
                            }
                        }
                    }
                } else if (dy < 0) {
                    //手指向下滑动
                    for (int i = 0; i < bottomPosition.size() && i < topSticky.size(); i++) {
                        //已有条目
                        int bottomTempPosition = bottomPosition.get(i);
                        int topTempPosition = topSticky.get(i).getPosition();
                        //获取已有条目第一项已经布局条目的具体高度
                        View nextView = layoutManager.findViewByPosition(bottomTempPosition);
                        if (nextView != null && nextView.getTop() > 0) {
                            //如果高度大于0，说明条目还在滑动出去之前的位置
                            //如果和上次第一个选项不一致
                            if (topTempPosition != scrollTopicIndex) {
                                scrollTopicIndex = topTempPosition;
                                change = true;
                            } else {
                                change = false;
                            }
                        }
                    }
                }
                // When the list cannot scroll further up, the first row is fully visible, so the
                // header is hidden and the index reset so the next scroll can show it again.
                if (!mRecyclerView.canScrollVertically(-1)) {
                    //第一个完全显示出来，隐藏头
                    dragView.setVisibility(View.GONE);
                    topicTitleView.setVisibility(View.GONE);
                    scrollTopicIndex = -1;
                }
                if (change) {
                    //改变了
                    for (StickyModel shortStickyModel : topSticky) {
                        if (scrollTopicIndex == shortStickyModel.getPosition()) {
                            //显示出第一个条目
                            topicTitleBar.setText(shortStickyModel.getTitle());
                            topicTitleView.setVisibility(View.VISIBLE);
                            //是否显示按钮
                            if (shortStickyModel.isShowButton()) {
                                // Listening stems show the listening bar and the second button;
                                // reading stems show the first button and hide the bar. In
                                // noAnswer mode the button stays hidden but its text and click
                                // action are still set.
                                if (shortStickyModel.isListenFlag()) {
                                    listenLine.setVisibility(View.VISIBLE);
                                    listenArticleButton.setVisibility(View.GONE);
                                    if (Boolean.TRUE.equals(noAnswer)) {
                                        listenArticleSecondButton.setVisibility(View.GONE);
                                    } else {
                                        listenArticleSecondButton.setVisibility(View.VISIBLE);
                                    }
                                    listenArticleSecondButton.setText(shortStickyModel.getButtonText());
                                    listenArticleSecondButton.setOnClickListener(v -> {
                                        // The click is sent as a VIEW_TRANSLATION event carrying
                                        // the topic id; onGetMessage handles it by opening the
                                        // translation page.
                                        EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(shortStickyModel.getTopicId())));
                                    });
                                } else {
                                    listenArticleSecondButton.setVisibility(View.GONE);
                                    if (Boolean.TRUE.equals(noAnswer)) {
                                        listenArticleButton.setVisibility(View.GONE);
                                    } else {
                                        listenArticleButton.setVisibility(View.VISIBLE);
                                    }
                                    listenArticleButton.setText(shortStickyModel.getButtonText());
                                    listenArticleButton.setOnClickListener(v -> {
                                        EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(shortStickyModel.getTopicId())));
                                    });
                                    listenLine.setVisibility(View.GONE);
                                }

                            } else {
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenLine.setVisibility(View.GONE);
                            }
                            // When the entry has a topic order, it goes on its own line above the
                            // article; otherwise only the article is shown, and with no article
                            // the panel is hidden.
                            if (shortStickyModel.getTopicOrder() != null && !"".equals(shortStickyModel.getTopicOrder())) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(shortStickyModel.getTopicOrder()).append("\n").append(generateSp(shortStickyModel.getTopicContent()));
                                topicArticleBar.setText(builder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else if (shortStickyModel.getTopicContent() != null && !"".equals(shortStickyModel.getTopicContent())) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(generateSp(shortStickyModel.getTopicContent()));
                                topicArticleBar.setText(builder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else {
                                //隐藏掉文章
                                dragView.setVisibility(View.GONE);
                            }
                            // Replaces the scrolling method set above; LinkMovementMethod extends
                            // ScrollingMovementMethod, so the article still scrolls and its
                            // clickable words now respond to taps.
                            topicArticleBar.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                    }
                }
            }
        });
        // Runs after the adapter and its listeners are in place, because the response handler
        // fills this adapter.
        loadDatas();
    }

    /**
     * Scores every row with show type 2 locally, adds up the scores of right answers, and posts
     * all such answers with the attempt record. On success it stops the countdown, deletes the
     * saved snapshot and replaces this page with the result page.
     */
    final void submitPaper() {
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> paperInputs = new ArrayList<>();
        List<LineModel> items = mPaperListAdapter.getItems();
        BigDecimal resultScore = BigDecimal.ZERO;
        for (LineModel item : items) {
            if (2 == item.getShowType()) {
                boolean ok = judgeUserInput(item);
                // Only right answers with a score are added, so right answers worth 2 and 1.5 give
                // 3.5; a right answer with no score adds nothing but is still sent as right.
                if (ok && item.getTopicScore() != null) {
                    resultScore = resultScore.add(item.getTopicScore());
                }
                item.setRightFlag(ok);

                PaperInput paperInput = new PaperInput();
                paperInput.setTopicId(item.getTopicId());
                paperInput.setDtlId(item.getDtlId());
                paperInput.setRightFlag(ok);
                paperInput.setUserInput(item.getUserInput());
                paperInputs.add(paperInput);
            }
        }
        // Read once so the same flag is sent to the server and passed to the result page.
        boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String inputString = JSON.toJSONString(paperInputs);
        // resultScore is reassigned in the loop, so the inner class needs this separate final
        // copy.
        BigDecimal finalResultScore = resultScore;
        HttpClient.getTopicService().submitPaperResult(headerMap, String.valueOf(paperId), userId, inputString, paperRecordId, resultScore, useAnswerFlag, false).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<SubmitTopicResponse>(getContext()) {
            @Override
            protected void onHandleSuccess(SubmitTopicResponse submitTopicResponse) {
                stopTimer();
                // The key rule, paper id with a "_" suffix in noAnswer mode, must match the one in
                // loadDatas and startTimer, or the old snapshot would stay and be restored next
                // time.
                if (Boolean.TRUE.equals(noAnswer)) {
                    PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId + "_"));
                } else {
                    PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId));
                }
                QMUIFragment fragment = new PaperResultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("oldInput", submitTopicResponse.getLastInput());
                // The response's topic list goes through transferTopicList, which also appends to
                // topSticky and bottomPosition as it walks the titles.
                bundle.putString("topicList", JSON.toJSONString(transferTopicList(submitTopicResponse.getTopicList())));
                bundle.putString("paperResult", JSON.toJSONString(items));
                bundle.putBoolean("useAnswer", useAnswerFlag);
                bundle.putBoolean("noAnswer", noAnswer);
                bundle.putString("userScore", String.valueOf(finalResultScore));
                bundle.putString("paperName", paperName);
                bundle.putInt("paperId", paperId);
                // paperType is read again from the arguments rather than from the field.
                String paperType = getArguments().getString("paperType");
                bundle.putString("paperType", paperType);
                fragment.setArguments(bundle);
                // This page is destroyed, so back from the results does not return to the finished
                // paper.
                startFragmentAndDestroyCurrent(fragment);
            }
        });
    }

    /**
     * 判断用户输入
     * <p>
     * 用户与题目的空格、大小写均不区分
     */
    private boolean judgeUserInput(LineModel line) {
        if (line.getUserInput() == null || "".equals(line.getUserInput())) {
            return false;
        }
        //去掉所有空格， 不区分大小写
        return line.getUserInput().replaceAll("\\s*", "").equalsIgnoreCase(line.getTopicAnswer().replaceAll("\\s*", ""));
    }

    /**
     * The request is sent even when the network check fails; the toast only warns about it. When a
     * saved snapshot exists for this paper, its rows and sticky data replace the server's topics,
     * and the response is used only for the timer key and the menu.
     */
    private void loadDatas() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        TopicCache topicCache;
        // Same key rule as submitPaper and startTimer, so noAnswer attempts and normal attempts of
        // one paper keep separate snapshots.
        if (Boolean.TRUE.equals(noAnswer)) {
            topicCache = PreferenceManager.getInstance(getContext()).getTopicCache(String.valueOf(paperId + "_"));
        } else {
            topicCache = PreferenceManager.getInstance(getContext()).getTopicCache(String.valueOf(paperId));
        }
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        TopicCache finalTopicCache = topicCache;
        HttpClient.getTopicService().loadTopicList(headerMap, userId, String.valueOf(paperId), false).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(jsonObject -> {
                    getActivity().runOnUiThread(() -> {
                        if (finalTopicCache != null) {
                            List<LineModel> topicList = finalTopicCache.getPaperData();
                            // The cached sticky lists replace the fields whole, so scrolling uses
                            // exactly the positions saved with the cached rows.
                            topSticky = finalTopicCache.getTopSticky();
                            bottomPosition = finalTopicCache.getBottomPosition();
                            mPaperListAdapter.setItems(topicList);
                            mPaperListAdapter.setOnFirstTopicClickListener(new PatternContentAdapter.OnFirstTopicClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Resuming reuses the cached record id instead of starting a
                                    // new record, and counts down from the seconds left at the
                                    // last saved tick.
                                    if (!startFlag) {
                                        startFlag = true;
                                        paperRecordId = finalTopicCache.getPaperRecordId();
                                        Long countNum = finalTopicCache.getCountNum();
                                        // The cache holds seconds and the timer wants
                                        // milliseconds, so 125 seconds become 125000.
                                        int num = (int) (countNum * 1000);
                                        startTimer(num);
                                    }
                                }
                            });
                            // Restores the answer-use state the adapter had when the snapshot was
                            // saved.
                            if (finalTopicCache.getUseAnswerFlag() != null && finalTopicCache.getUseAnswerFlag()) {
                                mPaperListAdapter.doUseAnswer();
                            }
                            if (jsonObject.has("timer")) {
                                long second = finalTopicCache.getCountNum();
                                // Shows the cached seconds as hh:mm:ss, so 3725 seconds give
                                // "01:02:05"; the display is set only when the response has a
                                // timer.
                                String time = String.format(TIME_FORMAT, second / 3600) + COLON + String.format(TIME_FORMAT, second % 3600 / 60) + COLON + String.format(TIME_FORMAT, second %60);
                                countDown.setText(time);
                            }
                        } else {
                            //不存在缓存
                            List<LineModel> topicList = transferTopicList(jsonObject);
                            mPaperListAdapter.setItems(topicList);
                            mPaperListAdapter.setOnFirstTopicClickListener(new PatternContentAdapter.OnFirstTopicClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (!startFlag) {
                                        startFlag = true;
                                        startDoPaper();
                                    }
                                }
                            });
                            if (jsonObject.has("timer")) {
                                // The timer arrives as minutes in a string; 90 becomes 5400
                                // seconds and shows "01:30:00".
                                int num = Integer.valueOf(jsonObject.get("timer").getAsString());
                                int second = num * 60;
                                String time = String.format(TIME_FORMAT, second / 3600) + COLON + String.format(TIME_FORMAT, second % 3600 / 60) + COLON + String.format(TIME_FORMAT, second %60);
                                countDown.setText(time);
                            }
                        }
                        // The menu is always rebuilt from the response, whether or not the rows
                        // came from the snapshot.
                        menuList = transferMenuList(jsonObject);

                        // Set on every load, so the submit row in the list always calls
                        // submitPaper.
                        mPaperListAdapter.setOnSubmitButtonClickListener(new PatternContentAdapter.OnSubmitButtonClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                submitPaper();
                            }
                        });
                    });
                });
    }

    /**
     * Walks the same title, sub-title, topic and child structure as transferTopicList and raises
     * rank at each point where that method adds a row, so each menu entry's position is the
     * adapter position of its row. Titles become type 0 entries and questions type 1; sub-titles
     * and article stems take a position but get no entry.
     */
    private List<PaperMenu> transferMenuList(JsonObject paperListWrapper) {
        JsonArray titleList = paperListWrapper.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModels = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());

        JsonObject subTitles = null;
        JsonElement subTitleElement = paperListWrapper.get("subTitle");
        // The empty branch leaves subTitles null when the key is missing or JSON null.
        if (subTitleElement == null || paperListWrapper.get("subTitle").isJsonNull()) {
        } else {
            subTitles = paperListWrapper.getAsJsonObject("subTitle");
        }

        JsonObject allTopicMap = paperListWrapper.getAsJsonObject("topicList");
        JsonObject allDtlMap = null;
        if (paperListWrapper.get("dtlList") == null || paperListWrapper.get("dtlList").isJsonNull()) {
        } else {
            allDtlMap = paperListWrapper.getAsJsonObject("dtlList");
        }
        // Starts at -1 so the first title, counted on its first increment, gets position 0.
        int rank = -1;
        List<PaperMenu> paperMenus = new ArrayList<>();
        for (TitleModel title : titleModels) {
            Integer titleId = title.getId();
            //标题
            rank++;
            PaperMenu paperMenu = new PaperMenu();
            paperMenu.setMenuType(0);
            paperMenu.setPosition(rank);
            paperMenu.setTitleContent(title.getTitleContent());
            paperMenus.add(paperMenu);
            //小标题
            if (subTitles != null && subTitles.get(String.valueOf(titleId)) != null) {
                //主标题下边还有小标题
                rank++;
            }
            //所属题目列表
            if (allTopicMap.get(String.valueOf(titleId)) != null) {
                JsonArray topics = allTopicMap.getAsJsonArray(String.valueOf(titleId));
                for (JsonElement topicElement : topics) {
                    TopicModel topic = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topic.getTopicType();
                    Integer topicId = topic.getId();
                    // A stem row takes a position but has no menu entry; its child questions get
                    // entries.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        //大题题干
                        rank++;

                        String sonId = String.valueOf(topicId);
                        if (allDtlMap != null && allDtlMap.get(sonId) != null) {
                            //有子题 完型填空 阅读四选一 或者 听力四选一的
                            JsonArray dtls = allDtlMap.getAsJsonArray(sonId);
                            List<TopicModel> dtlList = null;
                            dtlList = gson.fromJson(dtls, new TypeToken<List<TopicModel>>() {
                            }.getType());
                            if (dtlList == null) {
                                // Skips the rest of this stem when the children parse to null,
                                // just as transferTopicList does.
                                continue;
                            }
                            //子题列表
                            for (TopicModel item : dtlList) {
                                rank++;
                                PaperMenu submenu = new PaperMenu();
                                submenu.setMenuType(1);
                                submenu.setPosition(rank);
                                submenu.setTopicNumber(item.getTopicOrder());
                                paperMenus.add(submenu);
                            }
                        }
                    } else {
                        //题目
                        rank++;
                        PaperMenu submenu = new PaperMenu();
                        submenu.setMenuType(1);
                        submenu.setPosition(rank);
                        submenu.setTopicNumber(topic.getTopicOrder());
                        paperMenus.add(submenu);
                    }
                }
            }
        }
        return paperMenus;
    }

    /**
     * 转化题目
     * @param paperListWrapper json格式的试卷对象
     * @return 处理后的题目列表
     */
    private List<LineModel> transferTopicList(JsonObject paperListWrapper) {
        // The response holds a titleList array, an optional subTitle object keyed by title id, a
        // topicList object of topic arrays keyed by title id, and an optional dtlList object of
        // child arrays keyed by topic id.
        JsonArray titleList = paperListWrapper.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModels = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());

        JsonObject subTitles = null;
        JsonElement subTitleElement = paperListWrapper.get("subTitle");
        if (subTitleElement == null || paperListWrapper.get("subTitle").isJsonNull()) {
        } else {
            subTitles = paperListWrapper.getAsJsonObject("subTitle");
        }

        JsonObject allTopicMap = paperListWrapper.getAsJsonObject("topicList");
        JsonObject allDtlMap = null;
        if (paperListWrapper.get("dtlList") == null || paperListWrapper.get("dtlList").isJsonNull()) {
        } else {
            allDtlMap = paperListWrapper.getAsJsonObject("dtlList");
        }
        List<LineModel> paperList = new ArrayList<>();
        //将标题变为paperList
        for (TitleModel title : titleModels) {
            //标题
            if (("blank".equals(title.getTopicType()) || "radio".equals(title.getTopicType()) || "writing".equals(title.getTopicType())) && !"senior".equals(paperType)) {
                StickyModel shortStickyModel = new StickyModel();
                shortStickyModel.setPosition(paperList.size());
                shortStickyModel.setTitle(title.getTitleContent());
                topSticky.add(shortStickyModel);
            }

            Integer titleId = title.getId();
            LineModel titleLine = new LineModel();
            titleLine.setTitleId(titleId);
            // Titles, sub-titles, stems and questions all go through stripHtml before display.
            titleLine.setShowText(stripHtml(title.getTitleContent()));
            titleLine.setShowOrder(title.getTitleOrder());
            titleLine.setTitleHint(title.getHintArticle());
            titleLine.setTitleMemo(title.getTitleMemo());
            titleLine.setTitleTextType();
            paperList.add(titleLine);
            //小标题
            if (subTitles != null && subTitles.get(String.valueOf(titleId)) != null) {
                //主标题下边还有小标题
                SubTitleModel subTitle = gson.fromJson(subTitles.getAsJsonObject(String.valueOf(titleId)), new TypeToken<SubTitleModel>() {
                }.getType());
                // Senior papers put the sticky entry on the sub-title row instead of the title
                // row.
                if ("senior".equals(paperType)) {
                    StickyModel shortStickyModel = new StickyModel();
                    shortStickyModel.setPosition(paperList.size());
                    shortStickyModel.setTitle(subTitle.getTitleContent());
                    topSticky.add(shortStickyModel);
                }
                LineModel subTitleLine = new LineModel();
                subTitleLine.setShowText(stripHtml(subTitle.getTitleContent()));
                subTitleLine.setShowOrder(subTitle.getTitleOrder());
                subTitleLine.setTitleId(subTitle.getTitleId());
                subTitleLine.setSubTitleTextType();
                paperList.add(subTitleLine);
            }
            //所属题目列表
            if (allTopicMap.get(String.valueOf(titleId)) != null) {
                JsonArray topics = allTopicMap.getAsJsonArray(String.valueOf(titleId));
                for (JsonElement topicElement : topics) {
                    TopicModel topic = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topic.getTopicType();
                    Integer topicId = topic.getId();
                    // Reading, cloze and listening topics become one stem row followed by one row
                    // per child question, with a sticky entry at the stem; reading and cloze get a
                    // translation button, and listening gets an original-text button plus the
                    // listening flag.
                    if ("readRadio".equals(topicType) || "articleBlank".equals(topicType) || "listening".equals(topicType)) {
                        //大题题干
                        StickyModel shortStickyModel = new StickyModel();
                        shortStickyModel.setPosition(paperList.size());
                        shortStickyModel.setTitle(title.getTitleContent());
                        if ("readRadio".equals(topicType) || "articleBlank".equals(topicType)) {
                            shortStickyModel.setShowButton(true);
                            shortStickyModel.setButtonText("译文");
                            shortStickyModel.setTopicId(topicId);
                        } else if ("listening".equals(topicType)) {
                            shortStickyModel.setShowButton(true);
                            shortStickyModel.setButtonText("原文");
                            shortStickyModel.setListenFlag(true);
                            shortStickyModel.setTopicId(topicId);
                        } else {
                            shortStickyModel.setTopicOrder(topic.getTopicOrder());
                        }
                        shortStickyModel.setTopicContent(topic.getTopicContent());
                        topSticky.add(shortStickyModel);
                        //变为普通题干
                        LineModel newArticle = new LineModel();
                        newArticle.setShowText(stripHtml(topic.getTopicContent()));
                        newArticle.setShowOrder(topic.getTopicOrder());
                        newArticle.setArticleTextType();
                        newArticle.setTopicId(topicId);
                        newArticle.setTitleId(topic.getTitleId());
                        newArticle.setTopicType(topicType);
                        paperList.add(newArticle);

                        String sonId = String.valueOf(topicId);
                        // The children take their score from the enclosing title. Their type is
                        // then overwritten by their options: no options makes a blank question,
                        // any options a radio question.
                        if (allDtlMap != null && allDtlMap.get(sonId) != null) {
                            //有子题 完型填空 阅读四选一
                            JsonArray dtls = allDtlMap.getAsJsonArray(sonId);
                            List<TopicModel> dtlList = null;
                            dtlList = gson.fromJson(dtls, new TypeToken<List<TopicModel>>() {
                            }.getType());
                            // Skips the rest of this stem, including its bottomPosition entry,
                            // when the children parse to null.
                            if (dtlList == null) {
                                continue;
                            }
                            //子题列表
                            for (TopicModel item : dtlList) {
                                LineModel newDtl = new LineModel();
                                newDtl.setShowText(stripHtml(item.getTopicContent()));
                                newDtl.setShowOrder(item.getTopicOrder());
                                newDtl.setTopicTextType();
                                newDtl.setTopicOption(stripHtml(item.getTopicOption()));
                                newDtl.setTopicAnswer(item.getTopicAnswer());
                                newDtl.setTopicAnalyze(item.getTopicAnalyze());
                                newDtl.setDtlId(item.getId());
                                newDtl.setTopicId(item.getTopicId());
                                newDtl.setTitleId(item.getTitleId());
                                newDtl.setTopicType(item.getTopicType());
                                newDtl.setTopicScore(title.getTopicScore());
                                if (item.getTopicOption() == null || "".equals(item.getTopicOption())) {
                                    newDtl.setTopicType("blank");
                                } else {
                                    newDtl.setTopicType("radio");
                                }
                                paperList.add(newDtl);
                            }
                        }
                        // Marks the position just past the stem's last child, which the downward
                        // scroll logic pairs with the stem's sticky entry.
                        bottomPosition.add(paperList.size());
                    } else {
                        //题目
                        LineModel item = new LineModel();
                        item.setShowText(stripHtml(topic.getTopicContent()));
                        item.setShowOrder(topic.getTopicOrder());
                        item.setTopicTextType();
                        item.setTopicOption(stripHtml(topic.getTopicOption()));
                        item.setTopicAnswer(topic.getTopicAnswer());
                        item.setTopicAnalyze(topic.getTopicAnalyze());
                        item.setTopicId(topicId);
                        item.setTitleId(topic.getTitleId());
                        item.setTopicType(topicType);
                        item.setTopicScore(title.getTopicScore());

                        paperList.add(item);
                    }
                }
                // For blank, radio and writing titles, marks the end of the whole title; a title
                // row at 0 with questions at 1 to 3 adds 4.
                if ("blank".equals(title.getTopicType()) || "radio".equals(title.getTopicType()) || "writing".equals(title.getTopicType())) {
                    //小题的最后一个
                    bottomPosition.add(paperList.size());
                }
            }
        }
        return paperList;
    }

    /**
     * Order matters: paragraph openings with attributes and line breaks become CRLF before every
     * remaining tag is removed. For example, "<p class=x>Hi<br/>there</p>" becomes CRLF "Hi" CRLF
     * "there"; a bare "<p>" has no space, so it is removed without a line break.
     */
    private String stripHtml(String htmlStr) {
        if (htmlStr == null) {
            return null;
        } else {
            String newStr= htmlStr.replaceAll("<p .*?>", "\r\n"); //段落标签
            newStr= newStr.replaceAll("<br\\s*/?>", "\r\n"); //换行标签
            newStr= newStr.replaceAll("&nbsp;", " "); //空格
            newStr= newStr.replaceAll("\\<.*?>",""); //去掉其他的<>之间的东西
            return newStr;
        }
    }

    /**
     * Asks the server for a new attempt record; on success it stores the record id and starts the
     * countdown with the paper's minutes turned into milliseconds, so 30 becomes 1800000.
     */
    final void startDoPaper() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().startPaper(headerMap, paperId, userId, contestId).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
            @Override
            protected void onHandleSuccess(TopicRecordIdResultModel topicRecordIdResultModel) {
                getActivity().runOnUiThread(() -> {
                    paperRecordId = topicRecordIdResultModel.getId();
                    //分钟转换为毫秒
                    int num = topicRecordIdResultModel.getTimer() * 60 * 1000;
                    startTimer(num);
                });
            }
        });
    }

    /**
     * Stops the countdown and the seek-bar updates before stopping and releasing the player.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        //停止计时器
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        listeningPlayer.stop();
        listeningPlayer.release();
    }

    /**
     * Builds the timer only when none exists, so a call while one exists restarts that timer with
     * the duration it was built with. Each tick updates the display and saves a full snapshot, and
     * the end of the countdown submits the paper.
     */
    final void startTimer(int num) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(num, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Floors the remaining time to whole seconds; that value is both shown and
                    // saved, so a resume can start up to one second later than the real time left.
                    long seconds = millisUntilFinished / 1000;
                    String time = String.format(TIME_FORMAT, seconds / 3600) + COLON + String.format(TIME_FORMAT, seconds % 3600 / 60) + COLON + String.format(TIME_FORMAT, seconds %60);
                    countDown.setText(time);
                    //缓存
                    List<LineModel> paperData = mPaperListAdapter.getItems();
                    boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag();
                    TopicCache topicCache = new TopicCache();
                    topicCache.setCountNum(seconds);
                    topicCache.setPaperData(paperData);
                    topicCache.setUseAnswerFlag(useAnswerFlag);
                    topicCache.setPaperId(paperId);
                    topicCache.setPaperRecordId(paperRecordId);
                    // The sticky lists are saved with the rows, because their positions only fit
                    // this exact row list.
                    topicCache.setTopSticky(topSticky);
                    topicCache.setBottomPosition(bottomPosition);
                    // Same key rule as loadDatas and submitPaper.
                    if (Boolean.TRUE.equals(noAnswer)) {
                        PreferenceManager.getInstance(getContext()).savePaperCache(String.valueOf(paperId + "_"), topicCache);
                    } else {
                        PreferenceManager.getInstance(getContext()).savePaperCache(String.valueOf(paperId), topicCache);
                    }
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
     * Nulling the field lets the next startTimer build a fresh timer with a new duration.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 将文章转为可点击单词的文本
     * <p>
     * 以空格和标点或者{}区分单词
     */
    public SpannableStringBuilder generateSp(String fullText) {
        // In noAnswer mode the text is returned as is, with no clickable words and no underline
        // markers processed.
        if (Boolean.TRUE.equals(noAnswer)) {
            //原文
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            return builder;
        }
        //文章
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Turns the two-character sequence of backslash and n into a real line break before
        // splitting into words.
        fullText = fullText.replace("\\n", "\n");
        // Splits on single spaces; each empty token from repeated spaces is written back as one
        // space.
        String[] splits = fullText.split(" ");
        // Local flag that hides the field of the same name; it stays true from a token with only
        // an opening underline marker until a token with the closing marker.
        boolean startFlag = false;
        for (String text : splits) {
            if (text.length() == 0) {
                builder.append(" ");
                continue;
            }
            boolean underLine = false;
            // Underline markers arrive HTML-escaped. A token with both markers is underlined
            // alone; an opening marker starts a run that also underlines the spaces after it; a
            // closing marker ends the run and the token is still underlined.
            if (text.indexOf("&lt;u&gt;") > -1 && text.indexOf("&lt;/u&gt;") > -1) {
                //全被</u>包起来了
                text = text.replaceAll("&lt;u&gt;", "").replaceAll("&lt;/u&gt;", "");
                underLine = true;
            } else if (text.indexOf("&lt;u&gt;") > -1) {
                //需要卡住后续的空格
                startFlag = true;
                underLine = true;
                text = text.replaceAll("&lt;u&gt;","");
            } else if (text.indexOf("&lt;/u&gt;") > -1) {
                //一个译下划线结束
                startFlag = false;
                underLine = true;
                text = text.replaceAll("&lt;/u&gt;","");
            }
            // A token left empty after removing markers becomes a space, which is not a letter, so
            // it goes to the punctuation branch.
            char firstChar = text.length() > 0 ? text.charAt(0) : ' ';
            if (Character.isLetter(firstChar)) {
                //可点击字母
                String lastChar = null;
                // Cuts the word at the first of these marks, checked in this order and only after
                // the first character, and moves the rest outside the clickable span. For example,
                // "word," gives "word" plus ",", and "e.g.," is cut at the comma into "e.g." plus
                // ",".
                if (text.indexOf(",") > 0) {
                    int index = text.indexOf(",");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf(".") > 0) {
                    int index = text.indexOf(".");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf(";") > 0) {
                    int index = text.indexOf(";");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf("?") > 0) {
                    int index = text.indexOf("?");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf("(") > 0) {
                    int index = text.indexOf("(");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf("{") > 0) {
                    int index = text.indexOf("{");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                } else if (text.indexOf("[") > 0) {
                    int index = text.indexOf("[");
                    lastChar = text.substring(index);
                    text = text.substring(0, index);
                }

                //需要点击的单词变为可点击形式
                SpannableString spanStr = new SpannableString(text);
                String finalText1 = text;
                // Captured as a final value because the span is drawn later, after the loop has
                // moved on.
                final boolean decorateFlag = underLine || startFlag;
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        //点击事件
                        createWordDialog(finalText1);
                    }

                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // A fixed text colour replaces the default link colour; underline is drawn
                        // only for marked words.
                        ds.setColor(Color.parseColor("#49505A"));
                        // 是否显示下划线
                        if (decorateFlag) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                    }
                }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStr);
                if (lastChar != null) {
                    //带标点的结尾
                    builder.append(lastChar);
                }
                // Inside an underline run the space after the word is a clickable span that does
                // nothing, so the underline carries across the gap between words.
                if (startFlag) {
                    //卡住后续空格
                    SpannableString spanMask = new SpannableString(" ");
                    spanMask.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    }, 0, " ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spanMask);
                } else {
                    //正常空格
                    builder.append(" ");
                }
            } else {
                //标点
                builder.append(" " + text + " ");
            }
        }

        return builder;
    }

    /**
     * Looks up a tapped word on the server and shows a dialog with the result; when no definition
     * comes back, the dialog shows the word with a no-definition message and the result's link.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService().searchWord(headerMap, word).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
            @Override
            protected void onHandleSuccess(WordSearchResultModel wordSearchResultModel) {
                WordInfoModel wordInfoModel = wordSearchResultModel.getWord();
                getActivity().runOnUiThread(() -> {
                    WordSearchDialogBuilder builder = new WordSearchDialogBuilder(getContext());
                    if (wordInfoModel == null) {
                        builder.setMessage(word, "暂无该词释义，请使用其他方式查询", wordSearchResultModel.getUrl());
                    } else {
                        builder.setMessage(wordInfoModel, wordSearchResultModel.getUrl());
                    }
                    builder.create(mCurrentDialogStyle).show();
                });
            }
        });
    }

    /**
     * 处理试卷页面的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage messageWrapper) {
        if (messageWrapper.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            //打开在线词典
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(messageWrapper.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", messageWrapper.message);
            QMUIFragment mFragment = new WordSearchExplorerFragment();
            mFragment.setArguments(bundle);
            startFragment(mFragment);
        } else if (messageWrapper.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT.getCode()) {
            //添加到生词本
            WordInfoModel wordInfo = new Gson().fromJson(messageWrapper.message, WordInfoModel.class);
            //跳转到详细页面
            startFragment(WordBookDetailFragment.newInstance(wordInfo.getWord(), wordInfo.getMeans(), wordInfo.getSound()));
        } else if (messageWrapper.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT_ONLY_WORD.getCode()) {
            startFragment(WordBookDetailFragment.newInstance(messageWrapper.message, null, null));
        } else if (messageWrapper.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            // The message is the audio path; it is set and started after the player view handles
            // its pending work.
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(messageWrapper.message);
                wordIJKPlayer.start();
            });
        } else if (messageWrapper.code == EventCodeEnum.PAPER_QUICK_GO.getCode()) {
            // The message is an adapter position, such as a menu entry position; a non-numeric
            // string makes Integer.valueOf throw NumberFormatException.
            int index = Integer.valueOf(messageWrapper.message);
            mRecyclerView.smoothScrollToPosition(index);
        } else if (messageWrapper.code == EventCodeEnum.SUBMIT_PAPER.getCode()) {
            submitPaper();
        } else if (messageWrapper.code == EventCodeEnum.VIEW_TRANSLATION.getCode()) {
            QMUIFragment fragment = new PaperTranslationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("paperId", paperId);
            bundle.putString("paperName", paperName);
            // The message is the topic id sent by the translation buttons in the sticky header.
            bundle.putInt("topicId", Integer.valueOf(messageWrapper.message));
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    /**
     * When the keyboard opens, the check waits 50ms so the new layout can settle. If the drag
     * panel's bottom is then within 250px of the layout height, it is pulled up to 250px above it
     * and its scroller is shrunk to fit; for height 1200 and bottom 1100, the gap is 100, so the
     * bottom moves to 950.
     */
    private void bindKeyboardListenLayout(KeyboardListenLayout wrapLayout, View statusBar) {
        wrapLayout.setOnSizeChangedListener(new KeyboardListenLayout.onSizeChangedListener() {
            @Override
            public void onChanged(boolean showKeyboard, int height, int oldHeight) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showKeyboard) {
                            int dragViewBottom = dragView.getBottom();
                            if (height - dragViewBottom < 250) {
                                dragView.setBottom(height - 250);
                                float bottomMargin = QMUIDisplayHelper.dp2px(getContext(), 20);
                                dragScroll.setBottom((int) (dragView.getHeight() - bottomMargin));
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * Copies the player position into the bar and reposts itself every second; only
     * removeCallbacks stops the loop.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Starts playback and begins the update loop at once rather than waiting for the next tick.
     */
    Runnable startSeekBar = new Runnable() {
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };


    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //滑动监听
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The bar only seeks when the user lets go, in the same milliseconds as the player
        // position.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            listeningPlayer.seekTo(listenSeekBar.getProgress());
        }
    };

    /**
     * The word-pronunciation player is stopped and released on every stop of the page.
     */
    @Override
    public void onStop() {
        super.onStop();

        //播放释放音视频资源
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }
}
