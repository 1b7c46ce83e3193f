/*
 * Presents a paper as one scrolling list of title, subtitle, article and question rows, built from
 * the server's topic JSON or restored from a locally cached attempt, and pins a header for the
 * current section while the list scrolls. Word-ordering answers are entered through a bottom sheet
 * of shuffled word chips. A countdown starts on the first interaction, saves the whole answer
 * state to the preference cache on every tick and submits when it ends. Listening sections drive a
 * MediaPlayer from a seek bar and a handler loop, and article words are clickable for dictionary
 * lookups. EventBus messages from other pages come back here to navigate, play pronunciations,
 * jump to a row, submit or show translations.
 */
package cn.selmevo.fragment.contest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PaperContentAdapter;
import cn.selmevo.adapter.WordListAdapter;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Setup runs in three stages. onCreateView reads the arguments, creates the audio player and
 * handler and registers for events. onViewCreated builds the header map and wires every view, and
 * initUnitListView then starts the topic and membership requests. Teardown in onBackPressed,
 * onStop and onDestroy stops the countdown, the seek loop and both players.
 */
public class PhraseFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.topic_title_bar)
    TextView topicTitleBar;
    @BindView(R.id.topic_article_bar)
    TextView topicArticleBar;
    @BindView(R.id.topic_title_view)
    LinearLayout topicTitleView;
    @BindView(R.id.drag_view)
    DragLinearLayout dragView;
    @BindView(R.id.paperBrief)
    TextView paperBrief;
    @BindView(R.id.translation_view)
    LinearLayout translationLayout;
    @BindView(R.id.topic_article_translation)
    TextView articleTranslation;
    @BindView(R.id.topic_article)
    TextView articleView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.word_input_view)
    LinearLayout wordInputLayout;
    @BindView(R.id.word_place)
    RecyclerView wordPlace;
    @BindView(R.id.quit_word_button)
    Button quitWordButton;
    @BindView(R.id.backspace_word_button)
    Button backspaceWordButton;
    @BindView(R.id.quit_behavior_button)
    Button quitBehaviorButton;
    @BindView(R.id.countDown)
    TextView countDown;
    @BindView(R.id.wrap_layout)
    KeyboardListenLayout wrapLayout;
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
    @BindView(R.id.countDownLine)
    LinearLayout countDownLine;
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    /**
     * Taken from the "paperId" argument as an int, so it is 0 if the caller did not put one. Its
     * string form is the cache key, and with a "_" suffix it is the key used when noAnswer is
     * TRUE.
     */
    private Integer paperId;
    private String paperName ;
    /**
     * Read with Boolean.TRUE.equals throughout. When TRUE, the cache uses a separate key, the
     * translation buttons stay hidden and generateSp returns plain, non-clickable text.
     */
    private Boolean noAnswer ;
    private Integer contestId;
    private String paperType;
    /**
     * Filled in onViewCreated before initUnitListView and loadListening start any request, so
     * every request below is sent with these headers.
     */
    private Map<String, String> headerMap = null;
    int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Stays null until the topic response arrives in loadDatas. jumpToPaperMenuPage serializes it
     * to JSON for the menu page.
     */
    private List<PaperMenu> menuList;
    private PaperContentAdapter mPaperListAdapter;
    private BottomSheetBehavior sheetBehavior;
    private WordListAdapter wordListAdapter;
    private CountDownTimer countDownTimer;
    /**
     * Pinned-header descriptors, each holding the adapter row index where its section starts.
     * transferTopicList appends to this list, and a cached attempt replaces it wholesale so the
     * positions match the cached rows.
     */
    private List<StickyModel> topSticky = new ArrayList<>();
    /**
     * Row indexes where sections end, each one past the section's last row. The upward-scroll
     * branch of the list listener pairs entry i here with entry i of topSticky.
     */
    private List<Integer> bottomPosition = new ArrayList<>();
    /**
     * Adapter row of the header currently pinned, or -1 for none. It is reset to -1 whenever the
     * list is back at its top.
     */
    private int scrollTopicIndex = -1;
    /**
     * Attempt id, set by startDoPaper for a fresh attempt or taken from the cache on resume. It is
     * written into the cache on every timer tick and sent with the submission.
     */
    Integer paperRecordId;
    /**
     * Set on the first tap of the first topic, so the attempt is started and the timer launched
     * only once per fragment.
     */
    boolean startFlag = false;
    private MediaPlayer listeningPlayer;
    private Handler handler;
    /**
     * Adapter row whose word chips are shown in the bottom sheet. The chip click, backspace and
     * word handler all read and write this row's user input.
     */
    private int currentIndex;
    /**
     * Keeps the soft keyboard hidden on every global layout after a row's input is tapped. Each
     * tap swaps in a new listener bound to the tapped EditText.
     */
    private ViewTreeObserver.OnGlobalLayoutListener hideInputListener;
    private String baiduAccessToken;
    private static final Integer WORD_HANDLER_MSG = 1;
    /**
     * Zero-pads to two digits, so 5 becomes "05" and 12 stays "12", which gives the HH:MM:SS
     * countdown text.
     */
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";
    private boolean hasListening;
    /**
     * Keyed by topic id as a string, filled by loadListening. A topic appears here only if the
     * server returned audio for it, which is what changeListenSource and the translation event
     * check.
     */
    private Map<String, ListeningResultModel.TopicListening> topicListeningMap = new HashMap<>();
    private Handler wordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WORD_HANDLER_MSG) {
                // Splitting on one space means two spaces in a row produce an empty chip.
                String[] topicAnswers = ((String) msg.obj).split(" ");
                List list = new ArrayList<>();
                for (String str : topicAnswers) {
                    list.add(str);
                }
                Collections.shuffle(list);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                wordInputLayout.setVisibility(View.VISIBLE);
                // Posting defers the adapter update and peek height until wordPlace has gone
                // through the layout pass triggered by becoming visible.
                wordPlace.post(new Runnable() {
                    @Override
                    public void run() {
                        wordListAdapter.setItems(list, null, null);
                        String userInput = mPaperListAdapter.getItem(currentIndex).getUserInput();
                        // A row with no input yet hides nothing. Otherwise each word the user
                        // already picked is hidden so it cannot be chosen twice.
                        List<String> userInputList = userInput == null ? new ArrayList<String>() : Arrays.asList(userInput.split(" "));
                        wordListAdapter.hiddenItem(userInputList);
                        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                        DisplayMetrics dm = new DisplayMetrics();
                        display.getMetrics(dm);
                        int height = dm.heightPixels;
                        height = height + 0;
                        // The peek height equals the full display height in pixels, so the sheet
                        // occupies the whole screen even in its collapsed state.
                        sheetBehavior.setPeekHeight(height);
                    }
                });
            }
        }
    };

    /**
     * Reposts itself every 1000 ms until its callbacks are removed from the handler.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            // Progress is in milliseconds because the prepared listener sets the seek bar maximum
            // to the track duration in milliseconds.
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar,1000);
        }
    };

    /**
     * Starts playback and then kicks off the once-per-second progress loop. The play button posts
     * it only when the player is not already playing.
     */
    Runnable startSeekBar = new Runnable() {
        @Override
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    /**
     * Only the release of a drag seeks the player, so the track jumps once to the final thumb
     * position instead of seeking on every intermediate progress change.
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
     * Reads the arguments, creates the player and handler used by the listening controls, sets up
     * the top bar and registers for EventBus messages. It returns the inflated root bound with
     * ButterKnife.
     */
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_phrase, null);
        ButterKnife.bind(this, root);

        // Bundle.getInt and getBoolean return 0 and false for missing keys, so a missing argument
        // becomes paper 0 or an answer-enabled paper rather than an error.
        paperId = getArguments().getInt("paperId");
        paperName = getArguments().getString("paperName");
        paperType = getArguments().getString("paperType");
        noAnswer = getArguments().getBoolean("noAnswer");
        contestId = getArguments().getInt("contestId");
        //获取播放器对象和handler对象
        listeningPlayer = new MediaPlayer();
        handler = new Handler();
        initTopBar();
        /*
         * 接收事件，用来给额外页面回传数据
         * */
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check matters because EventBus throws if the same subscriber
            // registers twice.
            EventBus.getDefault().register(this);
        }
        return root;
    }

    /**
     * The order here matters. headerMap must exist before initUnitListView and loadListening send
     * requests, and sheetBehavior must exist before the word handler or translation event touches
     * it.
     */
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        //初始化信息
        topicTitleView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);
        // BottomSheetBehavior.from requires wordInputLayout to be a CoordinatorLayout child with a
        // bottom sheet behavior, and throws otherwise.
        sheetBehavior = BottomSheetBehavior.from(wordInputLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The sheet starts expanded but invisible. Later the word handler or the translation event
        // makes it visible.
        wordInputLayout.setVisibility(View.GONE);
        initUnitListView();
        //初始化词汇栏
        wordPlace.setHasFixedSize(true);
        // Chips flow in four vertical columns, each item sized by its word.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        wordPlace.setLayoutManager(staggeredGridLayoutManager);
        wordPlace.setItemAnimator(new DefaultItemAnimator());
        wordListAdapter = new WordListAdapter();
        // Tapping a chip hides it and rewrites the current row's input as the hidden chips joined
        // in selection order. Once every chip is used, the answer is judged. A correct order
        // closes the sheet through the quit button, and a wrong one shows a tip for 1500 ms and
        // leaves the chips so the user can backspace.
        wordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chip that is already hidden is ignored, so the same word cannot be added
                // twice.
                if (wordListAdapter.checkHidden(position)) {
                    return;
                }
                wordListAdapter.hiddenItem(position);
                LineModel lineModel = mPaperListAdapter.getItem(currentIndex);
                List<String> hiddenItems = wordListAdapter.getHiddenItems();
                lineModel.setUserInput(wordListAdapter.getHiddenString());
                mPaperListAdapter.notifyItemChanged(currentIndex);
                // The count of hidden chips equals the adapter's item count only when every word
                // has been placed.
                if (hiddenItems.size() == wordListAdapter.getItemCount()) {
                    boolean judgeInput = judgeUserInput(lineModel);
                    if (judgeInput) {
                        // performClick reuses the quit button's handler, which hides the sheet, so
                        // correct answers close the sheet the same way the button does.
                        quitWordButton.performClick();
                    } else {
                        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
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
        backspaceWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordListAdapter.showLastItem();
                List<String> hiddenItems = wordListAdapter.getHiddenItems();
                LineModel lineModel = mPaperListAdapter.getItem(currentIndex);
                // When backspace empties a row that had input, the answer is sent to the word
                // handler again, which rebuilds the chips in a fresh shuffle.
                if (lineModel.getUserInput() != null && !"".equals(lineModel.getUserInput()) && hiddenItems.size() == 0) {
                    Message message = new Message();
                    message.what = WORD_HANDLER_MSG;
                    message.obj = lineModel.getTopicAnswer();
                    wordHandler.sendMessage(message);
                }
                lineModel.setUserInput(wordListAdapter.getHiddenString());
                mPaperListAdapter.notifyItemChanged(currentIndex);
            }
        });
        // This only hides the sheet layout. The sheet state and peek height are left as they are.
        quitWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordInputLayout.setVisibility(View.GONE);
            }
        });
        // Passes wrapLayout so the drag panel can be pushed up when the keyboard changes the
        // window height.
        bindKeyboardListenLayout(wrapLayout, null);

        // Returning false lets the drag view keep handling the gesture itself. This listener only
        // resizes the scroll area, to the view's height minus 20 dp, once the finger lifts or the
        // gesture is cancelled.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewHeight = v.getHeight();
                int heightPixels = QMUIDisplayHelper.dp2px(getContext(), 20);
                switch (event.getAction()) {
                    // 抬起
                    case MotionEvent.ACTION_UP:
                        dragScroll.setBottom(viewHeight - heightPixels);
                        break;
                    // 事件被上层拦截,点击无效
                    case MotionEvent.ACTION_CANCEL:
                        dragScroll.setBottom(viewHeight - heightPixels);
                    default:
                        break;
                }
                // 事件是否由上层控件处理
                return false;
            }
        });

        // Collapsing with a peek height of 0 hides the sheet completely, which undoes the
        // full-screen peek set when it opened.
        quitBehaviorButton.setOnClickListener(v -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheetBehavior.setPeekHeight(0);
        });

        // The buttons swap whether or not playback actually started. startSeekBar is posted only
        // when the player is idle, so pressing play while already playing does not start a second
        // progress loop.
        listenPlayButton.setOnClickListener(v -> {
            if (!listeningPlayer.isPlaying()) {
                handler.post(startSeekBar);
            }
            listenPauseButton.setVisibility(View.VISIBLE);
            listenPlayButton.setVisibility(View.GONE);
        });

        // The progress loop keeps running while paused. It just keeps reading the same position.
        listenPauseButton.setOnClickListener(v -> {
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                listeningPlayer.pause();
            }
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        });
        // The listener seeks only when a drag ends, as described at its declaration.
        listenSeekBar.setOnSeekBarChangeListener(seekbarListener);

        // Audio availability must be known before scrolling reaches a listening header, because
        // the header logic reads hasListening and topicListeningMap.
        loadListening();
    }

    /**
     * Fetches the paper's audio entries and indexes them by topic id. hasListening becomes true
     * only if at least one entry came back, and nothing here sets it back to false.
     */
    private void loadListening() {
        HttpClient.getTopicService().getPaperTopicListening(headerMap, paperId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel listeningResultModel) {
                        // The listening controls stay hidden until scrolling pins a listening
                        // header.
                        listenLine.setVisibility(View.GONE);
                        for (ListeningResultModel.TopicListening topicListening : listeningResultModel.getListeningList()) {
                            topicListeningMap.put(topicListening.getTopicId(), topicListening);
                        }
                        if (!topicListeningMap.isEmpty()){
                            hasListening = true;
                        }
                    }
                });
    }

    /**
     * Adds a back button that pops this fragment and titles the bar with the paper name. The brief
     * label opens the paper menu.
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
            public void onClick(View view) {
                jumpToPaperMenuPage();
            }
        });
    }

    /**
     * Opens the menu page with the paper name, the id as a string and the menu rows as JSON. The
     * menu page identifies rows by the positions transferMenuList computed.
     */
    private void jumpToPaperMenuPage() {
        PaperMenuFragment paperMenuFragment = new PaperMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("paperName", paperName);
        bundle.putString("paperId", String.valueOf(paperId));
        // menuList is null until the topic response arrives, so opening the menu before then
        // passes the JSON form of null.
        bundle.putString("paperMenu", JSON.toJSONString(menuList));
        paperMenuFragment.setArguments(bundle);
        startFragment(paperMenuFragment);
    }

    /**
     * Creates the row adapter and its input listener, and attaches the scroll listener that drives
     * the pinned header. It then starts the topic load and the membership check.
     */
    private void initUnitListView() {
        topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRecyclerView.setHasFixedSize(true);
        // noAnswer is handed to the adapter as well, so the adapter can apply its own no-answer
        // display.
        mPaperListAdapter = new PaperContentAdapter(this, noAnswer);
        mPaperListAdapter.setOnInputListener(new PaperContentAdapter.OnInputListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l, boolean showQuestion, View editText) {
                EditText startFocusEdit = (EditText) editText;
                // Suppressing the keyboard on focus alone is not enough, so a global layout
                // listener also hides it whenever the layout changes.
                startFocusEdit.setShowSoftInputOnFocus(false);
                if (hideInputListener != null) {
                    startFocusEdit.getViewTreeObserver().removeOnGlobalLayoutListener(hideInputListener);
                }
                // The previous listener is removed through this view's tree observer before a new
                // one is added, which keeps listeners from piling up with every tap.
                hideInputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (getContext() == null) {
                                    return;
                                }
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(startFocusEdit.getWindowToken(), 0);
                            }
                        };
                startFocusEdit.getViewTreeObserver().addOnGlobalLayoutListener(hideInputListener);
                // Rows the adapter reports as not showing a question get keyboard suppression but
                // no chips.
                if (!showQuestion) {
                    return;
                }
                // Tapping the row already open keeps its current chip order and selections instead
                // of reshuffling.
                if (currentIndex == position) {
                    return;
                }
                currentIndex = position;
                LineModel lineModel = mPaperListAdapter.getItem(position);
                Message message = new Message();
                message.what = WORD_HANDLER_MSG;
                message.obj = lineModel.getTopicAnswer();
                wordHandler.sendMessage(message);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPaperListAdapter);
        // Tracks which section header should be pinned as the list scrolls. Row positions come
        // from topSticky and bottomPosition, so those lists must match the adapter's rows.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Scrolling down checks every header in topSticky. A header counts when its row is
            // laid out with its top at or above the list's top edge, and later entries overwrite
            // earlier ones. For example, with headers at rows 0 and 5 both laid out and row 5 at
            // top -10, row 5 is pinned.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                boolean needChangePosition = false;
                // A pure horizontal move (dy of 0) changes nothing. Only vertical movement updates
                // the pinned header.
                if (dy > 0) {
                    for (StickyModel stickyModel : topSticky) {
                        int topPosition = stickyModel.getPosition();
                        View view = layoutManager.findViewByPosition(topPosition);
                        // findViewByPosition returns null for rows that are not laid out, so only
                        // headers currently on screen can be chosen.
                        if (view != null && view.getTop() <= 0) {
                            if (topPosition != scrollTopicIndex) {
                                scrollTopicIndex = topPosition;
                                needChangePosition = true;
                            } else {
                                needChangePosition = false;
                            }
                        }
                    }
                } else if (dy < 0) {
                    // Scrolling up reads bottomPosition and topSticky at the same index, so entry
                    // i of each must describe the same section, and an end without a header is
                    // skipped. When a section's end row is on screen below the top edge, that
                    // section's header becomes current.
                    for (int i = 0; i < bottomPosition.size() && i < topSticky.size(); i++) {
                        int index = bottomPosition.get(i);
                        int topPosition = topSticky.get(i).getPosition();
                        View view = layoutManager.findViewByPosition(index);
                        if (view != null && view.getTop() > 0) {
                            if (topPosition != scrollTopicIndex) {
                                scrollTopicIndex = topPosition;
                                needChangePosition = true;
                            } else {
                                needChangePosition = false;
                            }
                        }
                    }
                }
                //到达顶部还原
                if (!mRecyclerView.canScrollVertically(-1)) {
                    // When the list cannot scroll further up it is at its top, so the pinned bar
                    // and article panel are hidden and the next scroll re-evaluates from scratch.
                    dragView.setVisibility(View.GONE);
                    topicTitleView.setVisibility(View.GONE);
                    scrollTopicIndex = -1;
                }
                // The bar is rebuilt only when the chosen header changed. Repeated scroll events
                // within one section leave the views untouched.
                if (needChangePosition) {
                    for (StickyModel stickyModel : topSticky) {
                        if (scrollTopicIndex == stickyModel.getPosition()) {
                            topicTitleBar.setText(stickyModel.getTitle());
                            topicTitleView.setVisibility(View.VISIBLE);
                            // The listening line is eligible only when the paper has audio and the
                            // header sits at row 0 or 1.
                            boolean showListen = hasListening && (stickyModel.getPosition() == 1 || stickyModel.getPosition() == 0);
                            // Exactly one of four layouts is chosen. A header with no button on a
                            // paper without eligible audio hides all listening controls. Eligible
                            // audio on a non-listening header shows only the line. A listening
                            // header shows the line, its button and switches the audio. Any other
                            // header shows the article button.
                            if(!stickyModel.isShowButton() && !showListen){
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                                listenLine.setVisibility(View.GONE);
                            } else if (showListen && !stickyModel.isListenFlag()) {
                                listenLine.setVisibility(View.VISIBLE);
                                listenArticleButton.setVisibility(View.GONE);
                                listenArticleSecondButton.setVisibility(View.GONE);
                            } else if (stickyModel.isListenFlag()) {
                                listenLine.setVisibility(View.VISIBLE);
                                listenArticleButton.setVisibility(View.GONE);
                                if (Boolean.TRUE.equals(noAnswer)) {
                                    listenArticleSecondButton.setVisibility(View.GONE);
                                } else {
                                    listenArticleSecondButton.setVisibility(View.VISIBLE);
                                }
                                listenArticleSecondButton.setText(stickyModel.getButtonText());
                                // The button posts a translation request for this header's topic,
                                // which onGetMessage handles. Each rebuild replaces the previous
                                // click listener.
                                listenArticleSecondButton.setOnClickListener(v -> {
                                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(),
                                            String.valueOf(stickyModel.getTopicId())));
                                });
                                // Switching to a listening header loads its audio, pausing
                                // whatever was playing.
                                changeListenSource(String.valueOf(stickyModel.getTopicId()));
                            } else {
                                listenArticleSecondButton.setVisibility(View.GONE);
                                if (Boolean.TRUE.equals(noAnswer)) {
                                    listenArticleButton.setVisibility(View.GONE);
                                } else {
                                    listenArticleButton.setVisibility(View.VISIBLE);
                                }
                                listenArticleButton.setText(stickyModel.getButtonText());
                                listenArticleButton.setOnClickListener(v -> {
                                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(),
                                            String.valueOf(stickyModel.getTopicId())));
                                });
                                listenLine.setVisibility(View.GONE);
                            }
                            // A header with a topic order shows the order on its own line above
                            // the clickable article. A header with only content shows the article
                            // alone. A header with neither hides the article panel.
                            if (stickyModel.getTopicOrder() != null && !"".equals(stickyModel.getTopicOrder())) {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                spannableStringBuilder.append(stickyModel.getTopicOrder()).append("\n").append(generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(spannableStringBuilder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else if (stickyModel.getTopicContent() != null && !"".equals(stickyModel.getTopicContent())) {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                spannableStringBuilder.append(generateSp(stickyModel.getTopicContent()));
                                topicArticleBar.setText(spannableStringBuilder);
                                dragView.setVisibility(View.VISIBLE);
                                topicArticleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
                            } else {
                                dragView.setVisibility(View.GONE);
                            }
                            // Set last, so it replaces the scrolling method chosen above. This is
                            // what makes the word spans from generateSp respond to taps.
                            topicArticleBar.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                    }

                }

            }
        });

        // Starts the asynchronous topic load. Rows, sticky lists and timer text arrive later on
        // the UI thread.
        loadDatas();

        // Runs in parallel with the topic load. If access is denied, a dialog sends the user to
        // payment or back.
        checkPaperVip();
    }

    /**
     * Points the shared player at the audio for the given topic. Controls stay disabled until the
     * prepared listener enables them and sets the seek bar range. Any failure, immediate or
     * reported later by the error listener, hides the listening line.
     */
    private void changeListenSource(String topicId) {
        // Topics without audio hide the line and leave the player untouched.
        if(topicListeningMap.get(topicId) == null){
            listenLine.setVisibility(View.GONE);
            return;
        }
        // Pausing first keeps the buttons consistent, since reset below would otherwise drop the
        // playing state while the pause button is still shown.
        if (listeningPlayer != null && listeningPlayer.isPlaying()) {
            listeningPlayer.pause();
            listenPauseButton.setVisibility(View.GONE);
            listenPlayButton.setVisibility(View.VISIBLE);
        }
        try {
            listenLine.setVisibility(View.VISIBLE);
            // Disabled until preparation finishes, so play and seek are not used on an unprepared
            // player.
            listenPlayButton.setEnabled(false);
            listenSeekBar.setEnabled(false);
            // reset, setDataSource, then prepare is the order MediaPlayer needs before it can be
            // reused. prepareAsync reports readiness through the prepared listener.
            listeningPlayer.reset();
            listeningPlayer.setDataSource(topicListeningMap.get(topicId).getStorageLocation());
            // The duration in milliseconds becomes the seek bar maximum, which matches the
            // positions the progress loop writes.
            listeningPlayer.setOnPreparedListener(mp -> {
                int videoDuration = mp.getDuration();
                listenSeekBar.setMax(videoDuration);
                listenPlayButton.setEnabled(true);
                listenSeekBar.setEnabled(true);
            });
            // Returning true marks the error handled, so the player does not also call a
            // completion listener. The progress loop is removed so it stops reading the broken
            // player.
            listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                handler.removeCallbacks(updateSeekBar);
                listenLine.setVisibility(View.GONE);
                return true;
            });
            // Preparation continues in the background. This method returns before the audio is
            // ready, and readiness arrives through the prepared listener.
            listeningPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            listenLine.setVisibility(View.GONE);
            return;
        }
        // The progress loop starts one second after a successful source change, whether or not
        // playback has begun.
        listenSeekBar.setProgress(0);
        handler.postDelayed(updateSeekBar,1000);
    }

    /**
     * Scores and submits the attempt. It is called from the submit button, the timer's end and a
     * submit event.
     */
    final void submitPaper() {
        // The keyboard may be open over the list, so it is hidden before navigating away.
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> paperInputs = new ArrayList<>();
        List<LineModel> result = mPaperListAdapter.getItems();
        BigDecimal resultScore = BigDecimal.ZERO;
        // Only rows with show type 2 are graded and sent. Titles, subtitles and article rows are
        // skipped.
        for (LineModel lineModel : result) {
            if (2 == lineModel.getShowType()) {
                boolean userAnswer = judgeUserInput(lineModel);
                // Unanswered or wrong rows add nothing, and a correct row with no score counts as
                // right but adds nothing. For example, three rows worth 2 each with two correct
                // give 4.
                if(userAnswer && lineModel.getTopicScore() != null){
                    resultScore = resultScore.add(lineModel.getTopicScore());
                }
                // The right flag is stored on the row itself, so the rows passed to the result
                // page carry the grading.
                lineModel.setRightFlag(userAnswer);
                PaperInput paperInput = new PaperInput();
                paperInput.setTopicId(lineModel.getTopicId());
                paperInput.setDtlId(lineModel.getDtlId());
                paperInput.setRightFlag(userAnswer);
                paperInput.setUserInput(lineModel.getUserInput());
                paperInput.setUseAnswer(lineModel.isUseAnswer());
                paperInputs.add(paperInput);
            }
        }
        // Tells the server whether the answers were revealed during this attempt.
        boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String json = JSON.toJSONString(paperInputs);
        // The anonymous observer can only capture effectively final locals, and resultScore was
        // reassigned in the loop, so this copy is what the success callback reads.
        BigDecimal finalResultScore = resultScore;
        // The same total goes to the server that the result page will show. paperRecordId may
        // still be null if the attempt was never started.
        HttpClient.getTopicService().submitPaperResult(headerMap, String.valueOf(paperId), userId, json, paperRecordId, resultScore, useAnswerFlag, false)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<SubmitTopicResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SubmitTopicResponse submitTopicResponse) {
                        // The timer is stopped only once the server accepts the submission. A
                        // failed request leaves it running and caching.
                        stopTimer();
                        // The cache is removed under the same key form it was saved under, so a
                        // later visit starts fresh instead of resuming.
                        if (Boolean.TRUE.equals(noAnswer)) {
                            PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId) + "_");
                        } else {
                            PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId));
                        }
                        PaperResultFragment paperResultFragment = new PaperResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("paperResult", JSON.toJSONString(result));
                        // The server's topic list is flattened again with transferTopicList so the
                        // result page receives rows in the same format.
                        bundle.putString("topicList", JSON.toJSONString(transferTopicList(submitTopicResponse.getTopicList())));
                        bundle.putString("oldInput", submitTopicResponse.getLastInput());
                        bundle.putBoolean("useAnswer", useAnswerFlag);
                        bundle.putBoolean("noAnswer", noAnswer);
                        bundle.putString("userScore", String.valueOf(finalResultScore));
                        bundle.putString("paperName", paperName);
                        bundle.putInt("paperId", paperId);
                        bundle.putString("paperType", getArguments().getString("paperType"));
                        paperResultFragment.setArguments(bundle);
                        // The current page is replaced, so Back from the results does not return
                        // to the finished paper.
                        startFragmentAndDestroyCurrent(paperResultFragment);
                    }
                });

    }

    private boolean judgeUserInput(LineModel lineModel) {
        boolean userAnwerFlag = false;
        if (lineModel.getUserInput() != null && !"".equals(lineModel.getUserInput())) {
            // The pattern \s* removes every run of spaces, tabs and line breaks, including the
            // CRLF that stripHtml can insert.
            if (lineModel.getUserInput().replaceAll("\\s*", "").equalsIgnoreCase(lineModel.getTopicAnswer().replaceAll("\\s*", ""))) {
                userAnwerFlag = true;
            }
        }
        return userAnwerFlag;
    }

    /**
     * Requests the topic list and then fills the adapter, either from the cached attempt or from
     * the response. The response is always used for the menu and the timer presence check. Offline
     * use only shows a toast, and the request is still made.
     */
    private void loadDatas() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        // The cache is read before the request, so the decision to resume or start fresh is made
        // on the state at load time.
        final TopicCache topicCache ;
        // The "_" suffix keeps a no-answer attempt's cache apart from a normal attempt on the same
        // paper.
        if(Boolean.TRUE.equals(noAnswer)){
            topicCache = PreferenceManager.getInstance(getContext()).getTopicCache(paperId + "_");
        }
        else{
            topicCache = PreferenceManager.getInstance(getContext()).getTopicCache(String.valueOf(paperId));
        }
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The last argument is passed as false. The response arrives as a raw JsonObject that the
        // converters below walk.
        HttpClient.getTopicService().loadTopicList(headerMap, userId, String.valueOf(paperId), false)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(object -> {
                    // Adapter and view updates must run on the main thread, so the whole result
                    // handling is wrapped here.
                    getActivity().runOnUiThread(() -> {
                        // A cached attempt resumes with its saved rows, answers, sticky positions
                        // and remaining time. The timer is not started until the first topic is
                        // tapped again.
                        if (topicCache != null) {
                            List<LineModel> cacheData = topicCache.getPaperData();
                            // The sticky lists come from the cache too, because their row indexes
                            // must match the cached rows rather than a fresh conversion.
                            topSticky = topicCache.getTopSticky();
                            bottomPosition = topicCache.getBottomPosition();
                            mPaperListAdapter.setItems(cacheData);
                            mPaperListAdapter.setOnFirstTopicClickListener(new PaperContentAdapter.OnFirstTopicClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    if (!startFlag) {
                                        startFlag = true;
                                        paperRecordId = topicCache.getPaperRecordId();
                                        // The cache stores remaining seconds, so the timer gets
                                        // them in milliseconds. For example, 3725 saved seconds
                                        // restart a 3,725,000 ms countdown with the saved record
                                        // id.
                                        int secondNum = topicCache.getCountNum().intValue() * 1000;
                                        startTimer(secondNum);
                                    }
                                }
                            });
                            // If answers were revealed before, the revealed state is applied again
                            // to the restored rows.
                            if (topicCache.getUseAnswerFlag() != null && topicCache.getUseAnswerFlag()) {
                                mPaperListAdapter.doUseAnswer();
                            }
                            // The countdown text only appears when the response includes a timer.
                            // The shown value is the cached remainder, not the paper's full time.
                            if (object.has("timer")) {
                                // 缓存中保存的是剩余秒数
                                long secondTimer = topicCache.getCountNum();
                                // Splitting seconds into hours, minutes and seconds: 3725 s gives
                                // 1 h, 125 s left, then 2 min and 5 s, shown as 01:02:05.
                                Long hour = secondTimer / 3600L;
                                secondTimer %= 3600;
                                Long minute = secondTimer / 60;
                                secondTimer %= 60;
                                Long second = secondTimer;
                                String countDownText = String.format(TIME_FORMAT, hour) + COLON + String.format(TIME_FORMAT, minute) + COLON + String.format(TIME_FORMAT, second);
                                countDown.setText(countDownText);
                            }
                        } else {
                            // A fresh attempt converts the response into rows, and this also
                            // appends the headers and section ends to topSticky and
                            // bottomPosition.
                            List<LineModel> cacheData = transferTopicList(object);
                            mPaperListAdapter.setItems(cacheData);
                            mPaperListAdapter.setOnFirstTopicClickListener(new PaperContentAdapter.OnFirstTopicClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // The first tap on the first topic calls startDoPaper, which
                                    // creates the attempt record on the server and starts the
                                    // timer.
                                    if (!startFlag) {
                                        startFlag = true;
                                        //首次开始答题
                                        startDoPaper();
                                    }
                                }
                            });
                            // The response timer is treated as minutes and shown before the
                            // attempt starts. For example, "90" gives 5400 s, shown as 01:30:00.
                            if (object.has("timer")) {
                                // The timer is read as a string and parsed, so a non-numeric value
                                // throws here.
                                int timer = Integer.valueOf(object.get("timer").getAsString());
                                int secondTimer = timer * 60;
                                Integer hour = secondTimer / 3600;
                                secondTimer %= 3600;
                                Integer minute = secondTimer / 60;
                                secondTimer %= 60;
                                Integer second = secondTimer;
                                String countDownText = String.format(TIME_FORMAT, hour) + COLON + String.format(TIME_FORMAT, minute) + COLON + String.format(TIME_FORMAT, second);
                                countDown.setText(countDownText);
                            }
                        }
                        // The menu is always rebuilt from the response, including on resume, since
                        // the cache does not store it.
                        menuList = transferMenuList(object);
                        // The submit button in the list runs the same submission path as the
                        // timer's end.
                        mPaperListAdapter.setOnSubmitButtonClickListener(new PaperContentAdapter.OnSubmitButtonClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                submitPaper();
                            }
                        });
                    });
                });
    }

    /**
     * Computes menu entries using the same row numbering as transferTopicList, so each entry's
     * position is the adapter row it scrolls to. Every title, subtitle, plain topic and article
     * topic takes one row, and each article's details take one row each. For example, title at 0,
     * article at 1 and two details give entries at 0, 2 and 3.
     */
    private List<PaperMenu> transferMenuList(JsonObject data) {
        JsonArray titleList = data.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titles = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());
        // A missing or JSON-null "subTitle" or "dtlList" is treated as absent. "titleList" and
        // "topicList" are read without such checks.
        JsonObject subTitles = (data.get("subTitle") == null || data.get("subTitle").isJsonNull()) ? null : data.getAsJsonObject("subTitle");
        JsonObject topics = data.getAsJsonObject("topicList");
        JsonObject dtls = (data.get("dtlList") == null || data.get("dtlList").isJsonNull()) ? null : data.getAsJsonObject("dtlList");

        // Starts at -1 so the first increment makes the first title row 0.
        int position = -1;
        List<PaperMenu> menuList = new ArrayList<>();
        // Titles are processed in response order, which must match transferTopicList so the
        // positions line up.
        for (TitleModel titleModel : titles) {
            Integer titleId = titleModel.getId();
            //定位
            position++;
            //加入大标题
            PaperMenu menuTitle = new PaperMenu();
            // Menu type 0 marks a title entry and type 1 a numbered question entry.
            menuTitle.setMenuType(0);
            menuTitle.setPosition(position);
            menuTitle.setTitleContent(titleModel.getTitleContent());
            menuList.add(menuTitle);
            String titleKey = String.valueOf(titleId);
            // A subtitle takes a row in the list but gets no menu entry, so it only advances the
            // position.
            if (subTitles != null && subTitles.get(titleKey) != null) {
                //定位
                position++;
            }
            // A title with no topic array contributes only its own row and any subtitle row.
            if (topics.get(titleKey) != null) {
                JsonArray topicsJson = topics.getAsJsonArray(titleKey);
                for (JsonElement topicElement : topicsJson) {
                    TopicModel topicModel = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String templet = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // Plain topics are a single row with a menu entry. The article-style types
                    // (readRadio, articleBlank, listening) take a row for the article that gets no
                    // entry.
                    if (!"readRadio".equals(templet) && !"articleBlank".equals(templet)  && !"listening".equals(templet)) {
                        //定位
                        position++;
                        //不是短文
                        PaperMenu menuLine = new PaperMenu();
                        menuLine.setMenuType(1);
                        menuLine.setPosition(position);
                        menuLine.setTopicNumber(topicModel.getTopicOrder());
                        menuList.add(menuLine);
                    } else {
                        //定位
                        position++;
                        String topicKey = String.valueOf(topicId);
                        // Only the detail questions under an article get menu entries, numbered by
                        // their own topic order.
                        if (dtls != null && dtls.get(topicKey) != null) {
                            JsonArray allTopics = dtls.getAsJsonArray(topicKey);
                            List<TopicModel> dtlTopicModels = gson.fromJson(allTopics, new TypeToken<List<TopicModel>>() {
                            }.getType());
                            // Gson returns null for a JSON null array, and then no detail rows are
                            // counted, matching the row builder.
                            if(dtlTopicModels == null){
                                continue;
                            }
                            for (TopicModel dtlModel : dtlTopicModels) {
                                position++;
                                PaperMenu menuLine = new PaperMenu();
                                menuLine.setMenuType(1);
                                menuLine.setPosition(position);
                                menuLine.setTopicNumber(dtlModel.getTopicOrder());
                                menuList.add(menuLine);
                            }
                        }
                    }
                }
            }
        }
        // Entries come out in ascending position order, with title entries interleaved before
        // their questions.
        return menuList;
    }

    /**
     * Flattens titles, subtitles, topics and article details into adapter rows in response order.
     * It also appends pinned headers to topSticky and section-end indexes to bottomPosition. Each
     * pinned position is the list size before the row is added, which is that row's index. For
     * example, a non-senior "blank" title with two topics pins row 0, adds rows 0 to 2 and records
     * end 3.
     */
    private List<LineModel> transferTopicList(JsonObject data) {
        JsonArray titleList = data.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titles = gson.fromJson(titleList, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitles = (data.get("subTitle") == null || data.get("subTitle").isJsonNull()) ? null : data.getAsJsonObject("subTitle");
        JsonObject topics = data.getAsJsonObject("topicList");
        JsonObject dtls = (data.get("dtlList") == null || data.get("dtlList").isJsonNull()) ? null : data.getAsJsonObject("dtlList");

        List<LineModel> lineModels = new ArrayList<>();
        for (TitleModel titleModel : titles) {
            // On papers whose type is not "senior", blank, radio and writing titles are pinned at
            // their title row.
            if (("blank".equals(titleModel.getTopicType())
                    || "radio".equals(titleModel.getTopicType())
                    || "writing".equals(titleModel.getTopicType()))
                    && !"senior".equals(paperType)) {
                //非senior试卷的填空、单选、写作题大标题固顶
                StickyModel sticky = new StickyModel();
                sticky.setPosition(lineModels.size());
                sticky.setTitle(titleModel.getTitleContent());
                topSticky.add(sticky);
            }
            Integer titleId = titleModel.getId();
            //加入大标题
            LineModel titleLine = new LineModel();
            titleLine.setTitleId(titleId);
            // Title, subtitle, topic and option text go through stripHtml. Article header content
            // is kept raw for generateSp to underline and link.
            titleLine.setShowText(stripHtml(titleModel.getTitleContent()));
            titleLine.setShowOrder(titleModel.getTitleOrder());
            titleLine.setTitleHint(titleModel.getHintArticle());
            // The row's text type tells the adapter how to render it, so each row builder below
            // sets one.
            titleLine.setTitleTextType();
            lineModels.add(titleLine);
            String titleKey = String.valueOf(titleId);
            //加入分支标题
            if (subTitles != null && subTitles.get(titleKey) != null) {
                // The subtitle is parsed from an object keyed by the title id, so there is at most
                // one subtitle per title.
                JsonObject subTitleObj = subTitles.getAsJsonObject(titleKey);
                SubTitleModel subTitleModel = gson.fromJson(subTitleObj, new TypeToken<SubTitleModel>() {
                }.getType());
                // On "senior" papers the subtitle row is pinned instead of the title row, and no
                // matching section end is recorded for it.
                if("senior".equals(paperType)){
                    //senior试卷,分支标题固顶
                    StickyModel sticky = new StickyModel();
                    sticky.setPosition(lineModels.size());
                    sticky.setTitle(subTitleModel.getTitleContent());
                    topSticky.add(sticky);
                }
                LineModel subTitleLine = new LineModel();
                subTitleLine.setShowText(stripHtml(subTitleModel.getTitleContent()));
                subTitleLine.setShowOrder(subTitleModel.getTitleOrder());
                subTitleLine.setTitleId(subTitleModel.getTitleId());
                subTitleLine.setSubTitleTextType();
                lineModels.add(subTitleLine);
            }
            if (topics.get(titleKey) != null) {
                JsonArray topicsJson = topics.getAsJsonArray(titleKey);
                for (JsonElement topicElement : topicsJson) {
                    TopicModel topicModel = gson.fromJson(topicElement, new TypeToken<TopicModel>() {
                    }.getType());
                    String templet = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    // Topics other than readRadio, articleBlank and listening become one question
                    // row that carries its own answer and options for grading.
                    if (!"readRadio".equals(templet) && !"articleBlank".equals(templet) && !"listening".equals(templet)) {
                        //不是短文
                        LineModel lineModel = new LineModel();
                        lineModel.setShowText(stripHtml(topicModel.getTopicContent()));
                        lineModel.setShowOrder(topicModel.getTopicOrder());
                        lineModel.setTopicTextType();
                        lineModel.setTopicOption(stripHtml(topicModel.getTopicOption()));
                        lineModel.setTopicAnswer(topicModel.getTopicAnswer());
                        lineModel.setTopicAnalyze(topicModel.getTopicAnalyze());
                        lineModel.setTopicId(topicId);
                        lineModel.setTitleId(topicModel.getTitleId());
                        lineModel.setTopicType(templet);
                        // The score is the title's per-topic score, so every question under a
                        // title is worth the same.
                        lineModel.setTopicScore(titleModel.getTopicScore());
                        lineModels.add(lineModel);
                    } else {
                        //阅读、短文填空、听力
                        StickyModel stickyModel = new StickyModel();
                        stickyModel.setPosition(lineModels.size());
                        stickyModel.setTitle(titleModel.getTitleContent());
                        // Reading and article-blank headers get a translation button with the
                        // topic id. Listening headers get an original-text button and the listen
                        // flag, which the scroll listener uses to load audio.
                        if ("readRadio".equals(templet) || "articleBlank".equals(templet)) {
                            stickyModel.setShowButton(true);
                            stickyModel.setButtonText("译文");
                            stickyModel.setTopicId(topicId);
                        } else if("listening".equals(templet)){
                            stickyModel.setShowButton(true);
                            stickyModel.setButtonText("原文");
                            stickyModel.setListenFlag(true);
                            stickyModel.setTopicId(topicId);
                        }else {
                            stickyModel.setTopicOrder(topicModel.getTopicOrder());
                        }
                        // The raw article content goes onto the pinned header, where generateSp
                        // renders it in the drag panel.
                        stickyModel.setTopicContent(topicModel.getTopicContent());
                        topSticky.add(stickyModel);
                        // The article itself is also a row in the list, placed before its detail
                        // questions.
                        LineModel lineModel = new LineModel();
                        lineModel.setShowText(stripHtml(topicModel.getTopicContent()));
                        lineModel.setShowOrder(topicModel.getTopicOrder());
                        lineModel.setArticleTextType();
                        lineModel.setTopicId(topicId);
                        lineModel.setTitleId(topicModel.getTitleId());
                        lineModel.setTopicType(templet);
                        lineModels.add(lineModel);
                        String topicKey = String.valueOf(topicId);
                        // Each detail question becomes its own gradable row, tagged with its
                        // detail id so the submission can identify it.
                        if (dtls != null && dtls.get(topicKey) != null) {
                            JsonArray allTopics = dtls.getAsJsonArray(topicKey);
                            List<TopicModel> dtlTopicModels = gson.fromJson(allTopics, new TypeToken<List<TopicModel>>() {
                            }.getType());
                            // If the detail array is JSON null, this continue skips the section
                            // end below for this article.
                            if(dtlTopicModels == null){
                                continue;
                            }
                            for (TopicModel dtlModel : dtlTopicModels) {
                                LineModel dtlLineModel = new LineModel();
                                dtlLineModel.setShowText(stripHtml(dtlModel.getTopicContent()));
                                dtlLineModel.setShowOrder(dtlModel.getTopicOrder());
                                dtlLineModel.setTopicTextType();
                                dtlLineModel.setTopicOption(stripHtml(dtlModel.getTopicOption()));
                                dtlLineModel.setTopicAnswer(dtlModel.getTopicAnswer());
                                dtlLineModel.setTopicAnalyze(dtlModel.getTopicAnalyze());
                                dtlLineModel.setDtlId(dtlModel.getId());
                                dtlLineModel.setTopicId(dtlModel.getTopicId());
                                dtlLineModel.setTitleId(dtlModel.getTitleId());
                                dtlLineModel.setTopicType(dtlModel.getTopicType());
                                dtlLineModel.setTopicScore(titleModel.getTopicScore());
                                // This overrides the type set just above: a detail with no options
                                // is graded as a blank and one with options as a radio.
                                if (dtlModel.getTopicOption() == null || "".equals(dtlModel.getTopicOption())) {
                                    dtlLineModel.setTopicType("blank");
                                } else {
                                    dtlLineModel.setTopicType("radio");
                                }
                                lineModels.add(dtlLineModel);
                            }
                        }
                        // The article's section ends just after its last detail row. For example,
                        // article at row 1 with details at 2 and 3 records end 4.
                        bottomPosition.add(lineModels.size());
                    }
                }
                // Recorded after all of the title's topics, so for blank, radio and writing titles
                // the end is one past the title's last row.
                if ("blank".equals(titleModel.getTopicType())
                        || "radio".equals(titleModel.getTopicType())
                        || "writing".equals(titleModel.getTopicType())) {
                    //记录固顶大标题对应区域的结束位置
                    bottomPosition.add(lineModels.size());
                }
            }
        }
        // Row order here defines every position used by topSticky, bottomPosition and the menu.
        return lineModels;
    }

    /**
     * Turns simple HTML into plain text with CRLF line breaks. For example, "<p
     * class=x>Hi<br/>there&nbsp;you</p>" becomes "\r\nHi\r\nthere you". Null input returns null.
     */
    private String stripHtml(String content) {
        if (content == null) {
            return null;
        }
        // Only opening paragraph tags that carry attributes become a line break, because the
        // pattern needs a space after "p". A bare "<p>" is just removed by the catch-all below.
        content = content.replaceAll("<p .*?>", "\r\n");
        // Line breaks must be converted before the catch-all runs, or they would be deleted with
        // the other tags.
        content = content.replaceAll("<br\\s*/?>", "\r\n");
        content = content.replaceAll("&nbsp;", " ");
        // The non-greedy match removes each tag separately, so the text between tags is kept.
        content = content.replaceAll("\\<.*?>", "");
        return content;
    }

    /*
     * 校验试卷vip
     * */
    private void checkPaperVip() {
        // Asks the server whether this user may take the contest's paper. An error code of "0004"
        // shows a dialog that cannot be dismissed by tapping outside. Confirm replaces this page
        // with the payment page, and cancel pops back.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().checkPaperVip(headerMap, userId, contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        // The dialog needs the main thread and a live activity, so it is built
                        // inside runOnUiThread.
                        getActivity().runOnUiThread(() -> {
                            if ("0004".equals(responseCommon.getErrCde())) {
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
     * Creates the attempt record on the first interaction of a fresh attempt and starts the
     * countdown from the paper's timer in minutes. An error code of "0004" shows the same payment
     * dialog as checkPaperVip, and in that case no timer starts.
     */
    final void startDoPaper() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().startPaper(headerMap, paperId, userId, contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel paperRecord) {
                        getActivity().runOnUiThread(() -> {
                            // The record id is stored before the error check, so it is set even
                            // when the dialog is shown.
                            paperRecordId = paperRecord.getId();
                            if ("0004".equals(paperRecord.getErrCde())) {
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
                            } else {
                                Integer countNum = paperRecord.getTimer();
                                // Minutes become milliseconds, so 30 gives 30 × 60 × 1000 =
                                // 1,800,000.
                                int secondNum = countNum * 60 * 1000;
                                startTimer(secondNum);
                            }
                        });

                    }
                });
    }

    /**
     * Leaving with Back stops the countdown, ends the progress loop and stops and releases the
     * audio player, so nothing keeps ticking or playing after the page closes.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Stopping the timer here ends its per-tick cache writes, so the last saved remaining time
        // is what a later visit resumes from.
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        listeningPlayer.stop();
        listeningPlayer.release();
    }

    /**
     * Stops the countdown and seek loop, releases the audio player and unregisters from EventBus,
     * so no events or ticks reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        listeningPlayer.release();
        //页面销毁停止接收事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds a countdown with one-second ticks if none exists, then starts it. If a timer already
     * exists, the new duration is ignored and the existing timer restarts from its original
     * duration.
     */
    final void startTimer(int timer) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Remaining milliseconds are floored to whole seconds. For example, 3,599,999
                    // ms gives 3599 s, shown as 00:59:59.
                    long totalSecond = millisUntilFinished / 1000;
                    long second = totalSecond;
                    Long hour = second / 3600;
                    second %= 3600;
                    Long minute = second / 60;
                    second %= 60;
                    Long secondNum = second;
                    String countDownText = String.format(TIME_FORMAT, hour) + ":" + String.format(TIME_FORMAT, minute) + ":" + String.format(TIME_FORMAT, secondNum);
                    countDown.setText(countDownText);
                    // Every tick snapshots the rows, revealed flag, record id, sticky lists and
                    // remaining seconds into the cache, so an interrupted attempt can resume
                    // within about one second of where it stopped.
                    List<LineModel> lineModels = mPaperListAdapter.getItems();
                    boolean useAnswerFlag = mPaperListAdapter.getUseAnswerFlag() ;
                    TopicCache topicCache = new TopicCache();
                    topicCache.setCountNum(totalSecond);
                    topicCache.setPaperData(lineModels);
                    topicCache.setUseAnswerFlag(useAnswerFlag);
                    topicCache.setPaperId(paperId) ;
                    topicCache.setPaperRecordId(paperRecordId);
                    topicCache.setTopSticky(topSticky);
                    topicCache.setBottomPosition(bottomPosition);
                    // The key suffix matches the one loadDatas and submitPaper use, so the cache
                    // is found again on resume and removed after submission.
                    if(Boolean.TRUE.equals(noAnswer)){
                        PreferenceManager.getInstance(getContext()).savePaperCache(String.valueOf(paperId) + "_", topicCache);
                    } else {
                        PreferenceManager.getInstance(getContext()).savePaperCache(String.valueOf(paperId), topicCache);
                    }
                }

                @Override
                public void onFinish() {
                    // Time running out submits whatever has been entered so far.
                    submitPaper();
                }
            };
        }
        countDownTimer.start();
    }

    /*
     * 停止倒计时
     * */
    private void stopTimer() {
        // The timer is cancelled and then nulled, so the next startTimer builds a new timer with
        // the new duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Turns article text into clickable words that open a dictionary dialog, underlining words
     * inside escaped underline tags. Text is split on spaces and each token handled on its own.
     * For example, "a &lt;u&gt;big dog&lt;/u&gt;, ran." gives clickable "a", underlined "big", an
     * underlined space, underlined "dog" followed by ",", and "ran" followed by ".".
     */
    public SpannableStringBuilder generateSp(String content) {
        // With noAnswer TRUE the text is returned as-is, with no links and the escaped tags left
        // in place.
        if (Boolean.TRUE.equals(noAnswer)) {
            return new SpannableStringBuilder(content);
        }
        // True when the current token itself carried an underline tag.
        boolean underLineFlag = false;
        // 处于未闭合的下划线标签内
        boolean useFlag = false;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A literal backslash followed by n in the stored text becomes a real line break before
        // splitting.
        content = content.replace("\\n", "\n");
        // Splitting on single spaces means repeated spaces give empty tokens, which are kept as
        // spaces below.
        String[] datas = content.split(" ");
        for (String data : datas) {
            // An empty token between two spaces is written back as one space, which preserves the
            // original spacing.
            if (data.length() == 0) {
                spannableStringBuilder.append(" ");
                continue;
            }
            // A token with both tags is underlined alone and leaves the open-tag state unchanged.
            if (data.indexOf("&lt;u&gt;") > -1 && data.indexOf("&lt;/u&gt;") > -1) {
                data = data.replaceAll("&lt;u&gt;", "");
                data = data.replaceAll("&lt;/u&gt;", "");
                underLineFlag = true;
            } else if (data.indexOf("&lt;u&gt;") > -1) {
                // An opening tag starts an underlined run, so the spaces after each word in the
                // run are underlined too until a closing tag appears.
                data = data.replaceAll("&lt;u&gt;", "");
                underLineFlag = true;
                useFlag = true;
            } else if (data.indexOf("&lt;/u&gt;") > -1) {
                // A closing tag underlines this token and ends the run, so the space after it is
                // plain.
                data = data.replaceAll("&lt;/u&gt;", "");
                underLineFlag = true;
                useFlag = false;
            } else {
                // A token with no tag is underlined only while a run is open, through useFlag.
                underLineFlag = false;
            }
            // Tokens that are empty after tag removal, or that start with a digit or punctuation,
            // are added with a space on each side and get no click span. For example, "3rd"
            // becomes " 3rd ".
            if (data.length() == 0 || !Character.isLetter(data.toCharArray()[0])) {
                spannableStringBuilder.append(" " + data + " ");
                continue;
            }
            String totalData = null;
            //把单词后面的标点拆出来
            if (data.indexOf(",") > 0) {
                // Trailing punctuation is split off so only the word is clickable. The first
                // symbol in the order , . ; ? ( { [ found past index 0 decides the split,
                // regardless of where other symbols sit.
                int index = data.indexOf(",");
                totalData = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(".") > 0) {
                int index = data.indexOf(".");
                totalData = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf(";") > 0) {
                int index = data.indexOf(";");
                totalData = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("?") > 0) {
                int index = data.indexOf("?");
                totalData = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("(") > 0) {
                int index = data.indexOf("(");
                totalData = data.substring(index);
                data = data.substring(0, index);
            } else if (data.indexOf("{") > 0) {
                int index = data.indexOf("{");
                totalData = data.substring(index);
                data = data.substring(0, index);
            }  else if (data.indexOf("[") > 0) {
                int index = data.indexOf("[");
                totalData = data.substring(index);
                data = data.substring(0, index);
            }
            // The span covers exactly the word, so tapping trailing punctuation does nothing.
            SpannableString word = new SpannableString(data);
            String finalData = data;
            // A word is underlined if its own token carried a tag or if it sits inside an open
            // run.
            boolean finalUnderLineFlag = underLineFlag || useFlag;
            // Tapping a word looks it up through createWordDialog with the punctuation already
            // stripped.
            word.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    createWordDialog(finalData);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The text is drawn in a fixed colour instead of the theme's link colour, so
                    // words look like normal text. The underline appears only as decided above.
                    ds.setColor(Color.parseColor("#49505A"));
                    if (finalUnderLineFlag) {
                        ds.setUnderlineText(true);
                    } else{
                        ds.setUnderlineText(false);
                    }
                }
            }, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator appended next is an underlined span inside an open run, so underlining
            // continues across words.
            spannableStringBuilder.append(word);
            //把后面多余的符号拼接回来
            if (totalData != null) {
                spannableStringBuilder.append(totalData);
            }
            // The space span does nothing on tap. It only carries the underline between words of a
            // run.
            if (useFlag) {
                SpannableString spaceWord = new SpannableString(" ");
                spaceWord.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spaceWord);
            } else {
                spannableStringBuilder.append(" ");
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Looks up a word on the server and shows a dialog. When no entry comes back, the dialog shows
     * the word with a fallback message and the returned link, and otherwise the full word
     * information.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService().searchWord(headerMap, word)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(WordSearchResultModel wordSearchResultModel) {
                        // The entry is read on the callback thread, but the dialog is built on the
                        // main thread.
                        WordInfoModel wordInfoModel = wordSearchResultModel.getWord();
                        getActivity().runOnUiThread(() -> {
                            WordSearchDialogBuilder builder = new WordSearchDialogBuilder(getContext());
                            if (wordInfoModel == null) {
                                builder.setMessage(word, "暂无该词释义，请使用其他方式查询",
                                        wordSearchResultModel.getUrl());
                            } else {
                                builder.setMessage(wordInfoModel, wordSearchResultModel.getUrl());
                            }
                            builder.create(mCurrentDialogStyle).show();
                        });
                    }
                });
    }

    /*
     * 额外fragment调用完事件后，返回该页面处理数据
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage message) {
        // Dispatches on the event code from other pages. An online search opens a dictionary web
        // page, wordbook events open the wordbook editor, a play event plays pronunciation audio,
        // a quick-go event scrolls to a row, a submit event submits, and a translation event shows
        // a translation.
        if (message.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            // The word is URL-encoded so spaces and symbols survive in the query.
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(message.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", message.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (message.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT.getCode()) {
            // This event carries a whole word entry as JSON. The words-only variant below passes
            // just the word with no meanings or sound.
            Gson gson = new Gson();
            WordInfoModel wordInfoModel = gson.fromJson(message.message, WordInfoModel.class);
            WordBookDetailFragment fragment = WordBookDetailFragment.newInstance(wordInfoModel.getWord(), wordInfoModel.getMeans(), wordInfoModel.getSound());
            startFragment(fragment);
        } else if (message.code == EventCodeEnum.ADD_TO_WORDBOOK_EVENT_ONLY_WORD.getCode()) {
            WordBookDetailFragment fragment = WordBookDetailFragment.newInstance(message.message, null, null);
            startFragment(fragment);
        } else if (message.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            // Posted to the player view so the path is set and playback started on its message
            // queue.
            wordIJKPlayer.post(()->{
                wordIJKPlayer.setVideoPath(message.message);
                wordIJKPlayer.start();
            });
        } else if (message.code == EventCodeEnum.PAPER_QUICK_GO.getCode()) {
            // The message is a row index like those computed by transferMenuList. A non-numeric
            // message throws here.
            int index = Integer.valueOf(message.message);
            mRecyclerView.smoothScrollToPosition(index);
        } else if(message.code == EventCodeEnum.SUBMIT_PAPER.getCode()) {
            submitPaper();
        } else if (message.code == EventCodeEnum.VIEW_TRANSLATION.getCode()) {
            // A topic that is not marked as listening and has no audio opens the separate
            // translation page. Otherwise the translation is fetched and shown in the bottom
            // sheet.
            if(!"listening".equals(message.tip) && topicListeningMap.get(message.message) == null){
                PaperTranslationFragment paperBriefFragment = new PaperTranslationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("paperId", paperId);
                bundle.putString("paperName", paperName);
                bundle.putInt("topicId", Integer.valueOf(message.message));
                paperBriefFragment.setArguments(bundle);
                startFragment(paperBriefFragment);
            } else {
                // The translation text goes into articleView, and the article, run through
                // generateSp, into articleTranslation so its words stay clickable.
                HttpClient.getTopicService().getPaperTranslation(headerMap, paperId, Integer.valueOf(message.message))
                        .compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(new BaseObserver<TranslationResultModel>(getContext()) {

                            @Override
                            protected void onHandleSuccess(TranslationResultModel translationResultModel) {
                                getActivity().runOnUiThread(() -> {
                                    articleView.setText(translationResultModel.getTranslation());
                                    articleTranslation.setMovementMethod(LinkMovementMethod.getInstance());
                                    articleTranslation.setText(generateSp(translationResultModel.getArticle()));
                                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                    wordInputLayout.setVisibility(View.VISIBLE);
                                    Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                                    DisplayMetrics dm = new DisplayMetrics();
                                    display.getMetrics(dm);
                                    int height = dm.heightPixels;
                                    height = height + 0;
                                    // The sheet is opened the same way as for word chips, with a
                                    // full-screen peek height.
                                    sheetBehavior.setPeekHeight(height);
                                });
                            }
                        });
            }
        }

    }

    /**
     * When the keyboard opens, the drag panel is moved so it ends at least 250 px above the new
     * layout height. The check runs 50 ms after the size change. For example, h of 1200 and a
     * panel bottom of 1000 leave a gap of 200, so the bottom moves to 950 and the scroll area is
     * resized to the panel height minus 20 dp.
     */
    private void bindKeyboardListenLayout(KeyboardListenLayout layout, View view) {
        layout.setOnSizeChangedListener(new KeyboardListenLayout.onSizeChangedListener() {
            @Override
            public void onChanged(boolean isShowKeyboard, int h, int w) {
                // The 50 ms delay lets the resized layout settle before the panel's bottom is
                // read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowKeyboard) {
                            int y = dragView.getBottom();
                            // Panels that already end 250 px or more above the new height are left
                            // alone, and so are keyboard-closing changes.
                            if((h - y) < 250){
                                dragView.setBottom(h - 250);
                                int heightPixels = QMUIDisplayHelper.dp2px(getContext(), 20);
                                dragScroll.setBottom(dragView.getHeight() - heightPixels);
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * The pronunciation player is stopped and released whenever the page leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }
}
