/*
 * Runs a word-tile dictation of an article: each topic's answer is shown as shuffled tiles, and
 * the user taps them in order to rebuild it. Each rebuilt answer is checked, submitted, and
 * followed by the next topic's tiles. Typed text is kept in two lists: committed segments from
 * solved topics, and pending segments for the current topic. A cursor into the pending list is
 * shared by tile taps, backspace and the clickable spans in answerText. Progress is saved per
 * paper through PreferenceManager on each correct answer, and loadDatas restores it on the next
 * open. An optional listening track plays through a MediaPlayer with a Handler-refreshed seek bar,
 * while a one-second timer counts elapsed seconds.
 */
package cn.selmevo.fragment.contest.chinese;

import android.content.Context;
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
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ChineseWordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.cache.ArticlePaperCache;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ArticleTopicModel;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.rpc.util.StringUtil;
import cn.selmevo.widget.BottomTopicAnswerSheetBuilder;
import cn.selmevo.widget.WordSearchDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChineseArticleWriteFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.answer_text)
    EditText answerText;

    @BindView(R.id.word_place)
    RecyclerView wordPlace;

    @BindView(R.id.topic_text)
    TextView topicText;

    @BindView(R.id.finishText)
    TextView finishText;

    @BindView(R.id.help_button)
    Button helpButton;

    @BindView(R.id.four_space_button)
    Button fourSpaceButton;

    @BindView(R.id.wrap_space_button)
    Button wrapButton;

    @BindView(R.id.backspace_word_button)
    Button backspaceWordButton;

    @BindView(R.id.timer)
    TextView timer;

    @BindView(R.id.lastTime)
    TextView lastTime;

    @BindView(R.id.answer_scroll)
    ScrollView answerScroll;

    @BindView(R.id.answer_space)
    LinearLayout answerSpace;

    @BindView(R.id.topic_space)
    LinearLayout topicSpace;

    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    @BindView(R.id.seekbar_listen)
    SeekBar listenSeekBar;

    @BindView(R.id.pause_listen)
    Button listenPauseButton;

    @BindView(R.id.play_listen)
    Button listenPlayButton;

    @BindView(R.id.listen_line)
    LinearLayout listenLine;

    private ChineseWordListAdapter wordListAdapter;
    private Integer articleId;
    private String articleName;
    private Integer contestId;
    private Integer articleType;
    private CountDownTimer countDownTimer;
    private String inputText = "";
    private MediaPlayer listeningPlayer;

    private Integer paperId;
    private List<TopicModel> topicList = new ArrayList<>();
    /**
     * Record id of the server-side attempt; null until startDoPaper supplies it from the cache or
     * from the startPaper reply, and every submit sends it.
     */
    private Integer recordId;
    /**
     * True while a startPaper request is in flight; tile taps are ignored until doFinally clears
     * it.
     */
    private boolean startingPaper = false;
    private Handler handler;
    /**
     * Kept so the focus listener can remove the previous layout listener before adding a new one;
     * otherwise one more would pile up on every focus change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener answerLayoutListener;
    /**
     * Index into topicList of the topic being rebuilt; it reaches topicList.size() once every
     * topic is done, which the help button checks.
     */
    private int currentIndex;
    private Map<String, String> headerMap = null;
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Completed-run counter shown in finishText; loaded from the server and raised locally after
     * the last topic.
     */
    private Integer finishNum = 0;
    /**
     * Committed text segments, from solved topics plus indents; it starts with a four-space indent
     * and is stored in the paper cache.
     */
    private List<String> inputList = new ArrayList<>();
    /**
     * Total character length of inputList, kept in step so the caret offset can be computed
     * without joining the text.
     */
    private Integer inputWholeLength = 0;
    /**
     * Pending segments for the current topic: a tapped word plus a trailing space, or an indent or
     * line break; they move into inputList when the topic is solved.
     */
    private List<String> currentInput = new ArrayList<>();
    /**
     * Insertion point inside currentInput: new entries go at this index, and backspace removes the
     * entry just before it.
     */
    private int currentInputIndex = 0;
    /**
     * Parallel to currentInput: the adapter position of each entry's tile, or null for indent and
     * line-break entries, so backspace can re-show the right tile.
     */
    private List<Integer> adapterIndexList = new ArrayList<>();
    private static final Integer WORD_HANDLER_MSG = 1;
    private static final Integer SUBMIT_HANDLER_MSG = 2;
    /**
     * Elapsed seconds; static, so every instance of this class shares one value and it carries
     * over between them.
     */
    private static long countNum = 0L;
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chinese_article_write, null);
        ButterKnife.bind(this, root);
        // Bundle.getInt returns 0 for a key that was never put, so a fragment built without
        // newInstance gets zero ids.
        articleId = getArguments().getInt("articleId");
        articleName = getArguments().getString("articleName");
        contestId = getArguments().getInt("contestId");
        articleType = getArguments().getInt("articleType");
        // Created here and released in onDestroy; loadListening resets and reuses it for the
        // track.
        listeningPlayer = new MediaPlayer();
        // Posts the seek-bar Runnables; the no-argument constructor binds it to the looper of the
        // thread running onCreateView.
        handler = new Handler();
        initTopBar();
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    /**
     * Packs the four values into the arguments Bundle that onCreateView and initTopBar read back;
     * the Integer arguments must not be null, since putInt unboxes them.
     */
    public static ChineseArticleWriteFragment newInstance(Integer articleId, Integer articleType, String articleName, Integer contestId) {
        ChineseArticleWriteFragment fragment = new ChineseArticleWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        bundle.putInt("articleType", articleType);
        bundle.putString("articleName", articleName);
        bundle.putInt("contestId", contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Releases what onCreateView and onViewCreated started: the timer, both players, the seek-bar
     * updates and the EventBus subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (wordIJKPlayer != null) {
            wordIJKPlayer.release(true);
        }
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

    /**
     * Seeks only when the drag ends, so the once-a-second progress updates do not move playback
     * while the user is still dragging.
     */
    private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            listeningPlayer.seekTo(listenSeekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Built first because loadDatas, loadListening and the other requests all send these
        // headers.
        headerMap = HeaderUtil.generateHeaders(getContext());
        loadDatas();
        // Starts playback through startSeekBar only when not already playing; the buttons swap
        // either way.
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
        wordPlace.setHasFixedSize(true);
        // Seeds the committed text with a paragraph indent; its length of 4 counts toward
        // inputWholeLength so the caret lands after it.
        inputList.add("    ");
        inputWholeLength += inputList.get(0).length();
        // Shows the indent, so the caret placed after it on focus is inside the text.
        refreshInputText();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wordPlace.setLayoutManager(staggeredGridLayoutManager);
        wordPlace.setItemAnimator(new DefaultItemAnimator());
        wordListAdapter = new ChineseWordListAdapter();
        wordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tile that is already hidden is ignored, so the same word cannot be used twice.
                // Taps also wait for a pending paper start, so no topic is sent before its record id.
                if (wordListAdapter.checkHidden(position) || startingPaper) {
                    return;
                }
                // Hides the tile and records it at the word slot that matches the cursor, counting
                // only real words before it, so inserting mid-sentence keeps the adapter's order
                // in step with currentInput.
                wordListAdapter.hiddenItem(position, getRealWordIndex());
                // The first tap of a fresh attempt starts the paper when no record id is known
                // yet; startingPaper then blocks further taps until the reply.
                if (recordId == null) {
                    startDoPaper(paperId, contestId);
                }
                String hiddenString = wordListAdapter.getHiddenString();
                String item = wordListAdapter.getItem(position);
                // All tiles used means the whole sentence is checked; otherwise the tapped word
                // just becomes a pending entry.
                if (wordListAdapter.getHiddenItems().size() == wordListAdapter.getItemCount()) {
                    TopicModel currentTopic = topicList.get(currentIndex);
                    // Whitespace and case are ignored here. A wrong answer still adds the last
                    // word as pending so the user can backspace and retry, and the tip closes
                    // after 1500 ms.
                    if (!judgeUserInput(hiddenString, currentTopic.getTopicAnswer())) {
                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                .setTipWord("选择错误，请退格后重新选词")
                                .create();
                        tipDialog.show();
                        refreshInputText(item + " ", position, false);
                        topicText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1500);
                        return;
                    }
                    // Correct: the word is added and refreshAll commits every pending entry into
                    // inputList.
                    refreshInputText(item + " ", position, true);
                    PaperInput paperInput = new PaperInput();
                    paperInput.setUseAnswer(false);
                    paperInput.setTopicId(currentTopic.getId());
                    paperInput.setUserInput(hiddenString);
                    paperInput.setRightFlag(true);
                    // Submitted before currentIndex moves on, so the saved cache holds the
                    // just-solved index with every tile hidden; loadDatas relies on that to skip
                    // to the next topic on restore.
                    submitTopic(recordId, paperInput);
                    currentIndex++;
                    // Past the last topic: the paper's cache is removed, the run counter rises and
                    // the timer stops, and the method returns before the scroll below.
                    if (currentIndex >= topicList.size()) {
                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                .setTipWord("恭喜你，完成本篇课文默写！")
                                .create();
                        tipDialog.show();
                        PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId));
                        topicText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1500);
                        finishNum++;
                        finishText.setText("完成次数：" + String.valueOf(finishNum));
                        stopTimer();
                        return;
                    }
                    TopicModel nextTopic = topicList.get(currentIndex);
                    // handleMessage reads the topic from currentIndex, not from message.obj, so
                    // currentIndex must already point at the next topic before this is sent.
                    Message message = new Message();
                    message.what = WORD_HANDLER_MSG;
                    message.obj = nextTopic.getTopicAnswer();
                    wordHandler.sendMessage(message);
                } else {
                    refreshInputText(item + " ", position, false);
                }
                // Posted so the scroll runs after the new text is laid out; an immediate
                // fullScroll would use the old height.
                answerScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        answerScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        wordPlace.setAdapter(wordListAdapter);
        backspaceWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing before the cursor: backspace only removes pending entries, and committed
                // text cannot be taken back.
                if (currentInputIndex < 1) {
                    return;
                }
                // Removes the entry before the cursor from both parallel lists and re-shows its
                // tile. Example: pending [我 , 们 ] with cursor 2 removes 们 and leaves the cursor at
                // 1.
                int actualPos = currentInputIndex - 1;
                Integer adapterIndex = adapterIndexList.get(actualPos);
                wordListAdapter.showItemByIndex(adapterIndex);
                currentInput.remove(actualPos);
                adapterIndexList.remove(actualPos);
                currentInputIndex--;
                refreshInputText();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All topics are done, so there is no answer to show.
                if (currentIndex >= topicList.size()) {
                    return;
                }
                BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(getContext());
                TopicModel currentTopic = topicList.get(currentIndex);
                builder.setContent(currentTopic.getTopicAnswer(), null);
                builder.build().show();
            }
        });
        // The indent is a pending entry with no tile (null index); it is committed with the next
        // correct answer and can be removed by backspace.
        fourSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshInputText("    ", null, false);
            }
        });
        // A line break plus indent, handled as a pending entry with no tile, like the indent
        // button's entry.
        wrapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshInputText("\n    ", null, false);
            }
        });
        // 隐藏软键盘，并把光标移到当前输入位置
        answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the keyboard from opening on focus, since text comes only from tiles and
                // buttons.
                answerText.setShowSoftInputOnFocus(false);
                if (answerLayoutListener != null) {
                    answerText.getViewTreeObserver().removeOnGlobalLayoutListener(answerLayoutListener);
                }
                // Stays registered and runs on every layout pass, so each redraw re-hides the
                // keyboard and puts the caret at the committed length plus the pending entries
                // before the cursor. Example: inputWholeLength 4, pending [我 , 们 ] and cursor 1
                // give selection 4 + 2 = 6.
                answerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The fragment may already be detached when a late layout pass fires.
                        if (getContext() == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(answerText.getWindowToken(), 0);
                        int lengthSum = 0;
                        for (int i = 0; i < currentInputIndex; i++) {
                            lengthSum += currentInput.get(i).length();
                        }
                        answerText.setSelection(inputWholeLength + lengthSum);
                    }
                };
                answerText.getViewTreeObserver().addOnGlobalLayoutListener(answerLayoutListener);
            }
        });
    }

    /**
     * Fetches the article's listening list and prepares only its first entry; the play row stays
     * hidden until preparation succeeds, and it is hidden for an empty list, an error or an
     * exception.
     */
    private void loadListening() {
        HttpClient.getTopicService().getArticleListening(headerMap, articleId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListeningResultModel model) {
                        if (model.getListeningList() == null || model.getListeningList().isEmpty()) {
                            listenLine.setVisibility(View.GONE);
                            return;
                        }
                        // A track still playing is paused and the buttons reset before the player
                        // is reused.
                        if (listeningPlayer != null && listeningPlayer.isPlaying()) {
                            listeningPlayer.pause();
                            listenPauseButton.setVisibility(View.GONE);
                            listenPlayButton.setVisibility(View.VISIBLE);
                        }
                        try {
                            listenLine.setVisibility(View.GONE);
                            // reset returns the reused player to the idle state, which
                            // setDataSource requires.
                            listeningPlayer.reset();
                            listeningPlayer.setDataSource(model.getListeningList().get(0).getStorageLocation());
                            listeningPlayer.setOnPreparedListener(mp -> {
                                listenLine.setVisibility(View.VISIBLE);
                                listenSeekBar.setMax(mp.getDuration());
                                listenSeekBar.setProgress(mp.getCurrentPosition());
                                // Progress updates start once prepared and repeat every second,
                                // even before playback starts.
                                handler.postDelayed(updateSeekBar, 1000);
                            });
                            // Returning true marks the error handled, so MediaPlayer does not go
                            // on to call an OnCompletionListener.
                            listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                                handler.removeCallbacks(updateSeekBar);
                                listenLine.setVisibility(View.GONE);
                                return true;
                            });
                            // Prepares asynchronously; the prepared listener above runs when the
                            // source is ready.
                            listeningPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listenLine.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reschedules itself every 1000 ms until onBackPressed or onDestroy removes it from handler.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
            handler.postDelayed(updateSeekBar, 1000);
        }
    };

    /**
     * Starts playback and an immediate progress update, which then repeats through updateSeekBar.
     */
    Runnable startSeekBar = new Runnable() {
        @Override
        public void run() {
            listeningPlayer.start();
            handler.post(updateSeekBar);
        }
    };

    /**
     * Creates the timer only when none exists. It runs for 7,200,000 ms (two hours) with a tick
     * each second, and each tick adds one to countNum and shows it; onFinish does nothing, so
     * counting stops after two hours of ticks.
     */
    private void startTimer(long startCount) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 60 * 1000 * 2, 1000) {
                @Override
                public void onTick(long l) {
                    countNum++;
                    String totalTimeStr = getTotalTimeStr(countNum);
                    timer.setText(totalTimeStr);
                }
                @Override
                public void onFinish() {
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Nulling the timer lets the next startTimer build a fresh one.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Counts the pending entries before the cursor, skipping those whose trimmed text
     * StringUtil.isEmpty accepts, such as indents and line breaks. Example: pending [    , 我 , 们 ]
     * with cursor 3 gives 2.
     */
    private int getRealWordIndex() {
        int realIndex= 0;
        for (int i = 0; i < currentInputIndex; i++) {
            String trimItem = currentInput.get(i).trim();
            if (StringUtil.isEmpty(trimItem)) {
                continue;
            }
            realIndex++;
        }
        return realIndex;
    }

    /**
     * Inserts at the cursor, or appends when the cursor is at the end, then advances the cursor.
     * Example: pending [a , b ] with cursor 1 and item c becomes [a , c , b ] with cursor 2. With
     * refreshAll, the pending lengths are added to inputWholeLength, the entries move into
     * inputList, and the cursor resets to 0.
     */
    private void refreshInputText(String inputItem, Integer itemId, boolean refreshAll) {
        // 把选中的词插入到当前输入位置
        if (currentInputIndex >= 0 && currentInput.size() != currentInputIndex) {
            currentInput.add(currentInputIndex, inputItem);
            adapterIndexList.add(currentInputIndex, itemId);
        } else {
            currentInput.add(inputItem);
            adapterIndexList.add(itemId);
        }
        currentInputIndex++;
        if (refreshAll) {
            for (String item : currentInput) {
                inputWholeLength += item.length();
            }
            inputList.addAll(currentInput);
            currentInput.clear();
            adapterIndexList.clear();
            currentInputIndex = 0;
        }
        refreshInputText();
    }

    /**
     * Rebuilds all of answerText from the committed spans followed by the pending spans;
     * LinkMovementMethod is what lets the ClickableSpans receive taps.
     */
    private void refreshInputText() {
        // answerText refresh
        StringBuilder sbfFinish = new StringBuilder();
        for (String item : inputList) {
            sbfFinish.append(item);
        }
        SpannableStringBuilder ssbFinish = new SpannableStringBuilder();
        ssbFinish.append(generateFinishTextSp());
        ssbFinish.append(generateCurrentInputSp());
        answerText.setText(ssbFinish);
        answerText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the last committed segment is clickable; tapping it sets the cursor to 0, so the next
     * word goes before all pending entries. The fixed color and missing underline make every span
     * look like plain text.
     */
    public SpannableStringBuilder generateFinishTextSp() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < inputList.size(); i++) {
            String item = inputList.get(i);
            if (i == inputList.size() - 1) {
                SpannableString spannableString = new SpannableString(item);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        currentInputIndex = 0;
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#49505A"));
                        ds.setUnderlineText(false);
                    }
                }, 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(spannableString);
            } else {
                ssb.append(item);
            }
        }
        return ssb;
    }

    /**
     * Looks up a word and shows its definition; when the reply has no word info it shows a
     * fallback message with the reply's URL, and errors are only printed.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService().searchWord(headerMap, word)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(model -> {
                    WordInfoModel wordInfo = model.getWord();
                    getActivity().runOnUiThread(() -> {
                        WordSearchDialogBuilder builder = new WordSearchDialogBuilder(getContext());
                        if (wordInfo == null) {
                            builder.setMessage(word, "暂无该词释义，请使用其他方式查询", model.getUrl());
                        } else {
                            builder.setMessage(wordInfo, model.getUrl());
                        }
                        builder.create(mCurrentDialogStyle).show();
                    });
                }, Throwable::printStackTrace);
    }

    /**
     * Each pending entry is clickable; tapping entry i sets the cursor to i + 1, so the next word
     * goes right after that entry and backspace removes it. Example: tapping the second entry sets
     * the cursor to 2.
     */
    public SpannableStringBuilder generateCurrentInputSp() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < currentInput.size(); i++) {
            String item = currentInput.get(i);
            int k = item.length();
            SpannableString spannableString = new SpannableString(item);
            final int finalI = i;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    currentInputIndex = finalI + 1;
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#49505A"));
                    ds.setUnderlineText(false);
                }
            }, 0, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }
        return ssb;
    }

    /**
     * Takes the record id from this paper's cached attempt when one exists, without a request.
     * Otherwise it asks the server and holds startingPaper true until the request ends, in success
     * or failure.
     */
    private void startDoPaper(Integer paperId, Integer contestId) {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        ArticlePaperCache paperCache = PreferenceManager.getInstance(getContext()).getArticlePaperCache(String.valueOf(paperId));
        if (paperCache != null) {
            recordId = paperCache.getPaperRecordId();
            return;
        }
        startingPaper = true;
        HttpClient.getTopicService().startPaper(headerMap, paperId, userId, contestId)
                .compose(RxSchedulers.compose())
                .doFinally(() -> startingPaper = false)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel model) {
                        getActivity().runOnUiThread(() -> {
                            recordId = model.getId();
                        });
                    }
                });
    }

    /**
     * Returns false for null or empty input; otherwise all whitespace is stripped from both sides
     * and they are compared ignoring case. Example: input 我们 去 学校 matches answer 我们去学校.
     */
    private boolean judgeUserInput(String input, String topicAnswer) {
        // 如果为空的话
        if (input == null || "".equals(input)) {
            return false;
        }
        input = input.replaceAll("\\s*", "");
        topicAnswer = topicAnswer.replaceAll("\\s*", "");
        return input.equalsIgnoreCase(topicAnswer) ? true : false;
    }

    /**
     * The title comes from the same articleName argument that onCreateView reads.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        Bundle bundle= getArguments();
        mTopBar.setTitle(bundle.getString("articleName"));
    }

    /**
     * Saves a snapshot of progress under the paper id before sending, so the local cache is
     * written whatever the request's outcome; the reply is ignored, and countNum is sent as the
     * time used.
     */
    private void submitTopic(Integer recordId, PaperInput paperInput) {
        ArticlePaperCache articlePaperCache = new ArticlePaperCache();
        articlePaperCache.setCountNum(countNum);
        articlePaperCache.setPaperId(paperId);
        articlePaperCache.setPaperRecordId(recordId);
        articlePaperCache.setInputList(inputList);
        articlePaperCache.setCurrentIndex(currentIndex);
        articlePaperCache.setHiddenItemsPos(wordListAdapter.getHiddenPos());
        articlePaperCache.setHiddenItemsPosSet(wordListAdapter.getHiddenSet());
        articlePaperCache.setWordList(wordListAdapter.getItems());
        PreferenceManager.getInstance(getContext()).saveArticlePaperCache(String.valueOf(paperId), articlePaperCache);

        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().submiArticleTopic(headerMap, paperId, userId, paperInput.getTopicId(), paperInput.getDtlId(), paperInput.getUserInput(), paperInput.getRightFlag(), recordId, countNum)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon model) {
                    }
                });
    }

    /**
     * Loads the topics, then either restores a cached attempt for the returned paper id or starts
     * fresh at 00:00; both paths start the timer and usually send WORD_HANDLER_MSG so the tiles of
     * the topic at currentIndex appear.
     */
    private void loadDatas() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().loadArticleWriteTopic(headerMap, userId, articleId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ArticleTopicModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ArticleTopicModel model) {
                        getActivity().runOnUiThread(() -> {
                            if (recordId == null) {
                                startDoPaper(paperId, contestId);
                            }
                            topicList = model.getTopicList();
                            topicText.setText(model.getTranslation());
                            finishText.setText(model.getFinishText());
                            paperId = model.getPaperId();
                            finishNum = model.getFinishNum();

                            lastTime.setText("");
                            // Time used on the previous run, formatted like the live timer.
                            Long lastUseTime = model.getLastUseTime();
                            if (lastUseTime != null) {
                                String totalTimeStr = getTotalTimeStr(lastUseTime);
                                lastTime.setText(totalTimeStr);
                            }
                            ArticlePaperCache paperCache = PreferenceManager.getInstance(getContext()).getArticlePaperCache(String.valueOf(paperId));
                            if (paperCache != null) {
                                currentIndex = paperCache.getCurrentIndex();
                                inputList = paperCache.getInputList();
                                int wholeLength = 0;
                                StringBuilder sbf = new StringBuilder();
                                for (String item : inputList) {
                                    sbf.append(item);
                                    wholeLength += item.length();
                                }
                                String inputText = sbf.toString();
                                answerText.setText(inputText);
                                // Restores the committed length so caret placement matches the
                                // restored text.
                                inputWholeLength = wholeLength;
                                refreshInputText();
                                countNum = paperCache.getCountNum();
                                String totalTimeStr = getTotalTimeStr(countNum);
                                timer.setText(totalTimeStr);
                                // The timer resumes from the cached value, because onTick
                                // increments the shared countNum.
                                startTimer(countNum);
                                TopicModel currentTopic = topicList.get(currentIndex);
                                String wordListString = currentTopic.getOptionList();
                                List<String> wordList = new Gson().fromJson(wordListString, List.class);
                                List<Integer> hiddenPos = paperCache.getHiddenItemsPos();
                                // No hidden tiles saved: show the current topic. All tiles hidden:
                                // submitTopic saved the solved topic's index, so move one on
                                // first. Example: a cached index of 2 with 5 of 5 tiles hidden
                                // loads topic 3.
                                if (hiddenPos == null || hiddenPos.size() == 0) {
                                    Message message = new Message();
                                    message.what = WORD_HANDLER_MSG;
                                    message.obj = topicList.get(currentIndex).getTopicAnswer();
                                    wordHandler.sendMessage(message);
                                } else if (wordList.size() == hiddenPos.size()) {
                                    currentIndex += 1;
                                    Message message = new Message();
                                    message.what = WORD_HANDLER_MSG;
                                    message.obj = topicList.get(currentIndex).getTopicAnswer();
                                    wordHandler.sendMessage(message);
                                }

                            } else {
                                countNum = 0L;
                                timer.setText("00:00");
                                startTimer(countNum);
                                Message message = new Message();
                                message.what = WORD_HANDLER_MSG;
                                message.obj = topicList.get(currentIndex).getTopicAnswer();
                                wordHandler.sendMessage(message);
                            }
                        });
                    }
                });
    }

    /**
     * Formats seconds as two two-digit fields after taking the value modulo 3600. Example: 3725
     * gives 125, then 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05.
     */
    private static String getTotalTimeStr(Long countNum) {
        long hour = (countNum % (60 * 60)) / 60;
        long minute = (countNum % (60 * 60)) % 60;
        String minuteStr = String.format(TIME_FORMAT, hour);
        String secondStr = String.format(TIME_FORMAT, minute);
        return new StringBuilder().append(minuteStr).append(COLON).append(secondStr).toString();
    }

    /**
     * Ignores message.obj and builds the tiles from topicList at currentIndex: parses that topic's
     * option list JSON, shuffles it so the tiles appear in random order, and hands it to the
     * adapter. requestFocus can then fire the focus listener, which handles the caret and
     * keyboard.
     */
    private Handler wordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WORD_HANDLER_MSG) {
                // 处理每个Word
                TopicModel topicModel = topicList.get(currentIndex);
                String wordListString = topicModel.getOptionList();
                List<String> wordList = new Gson().fromJson(wordListString, List.class);
                Collections.shuffle(wordList);
                // 把数据设置到list中
                wordListAdapter.setItems(wordList, null, null);
                answerText.requestFocus();
            }
        }
    };

    /**
     * EventBus delivers these on the main thread. One code opens a dictionary page for the
     * URL-encoded word in an in-app browser fragment; the other plays the message as a media path
     * in the word player, posted to that view's queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage result) {
        if (result.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(result.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", result.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (result.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(result.message);
                wordIJKPlayer.start();
            });
        }
    }

    /**
     * Stops the word player, the timer, the seek-bar updates and the listening track when leaving
     * by back press.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        wordIJKPlayer.release(true);
        stopTimer();
        handler.removeCallbacks(updateSeekBar);
        if (listeningPlayer.isPlaying()) {
            listeningPlayer.stop();
        }
        listeningPlayer.release();
    }
}
