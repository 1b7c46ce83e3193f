/*
 * Runs a paragraph dictation exercise: it loads an article's sentence topics, shows the current
 * sentence's words shuffled in a four-column grid, and the user taps them to build that sentence
 * in the answer box. Tapped words gather in currentInput at a movable cursor. Once every grid word
 * is used and the text matches the answer, the sentence moves into inputList, a progress snapshot
 * is saved to preferences and the answer is submitted against the paper record id. loadDatas
 * either resumes from that snapshot or starts fresh, and both paths fill the grid by posting an
 * answer to wordHandler. An elapsed-seconds counter runs while the article is in progress.
 */
package cn.selmevo.fragment.contest;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.WordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.cache.ArticlePaperCache;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ArticleTopicModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.rpc.util.StringUtil;
import cn.selmevo.widget.BottomTopicAnswerSheetBuilder;
import cn.selmevo.widget.WordSearchDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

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

/**
 * 开始段落默写
 *
 */
public class ArticleWriteFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.topic_text)
    TextView topicText;
    @BindView(R.id.answer_text)
    EditText answerText;
    @BindView(R.id.topic_space)
    LinearLayout topicSpace;
    @BindView(R.id.answer_space)
    LinearLayout answerSpace;
    @BindView(R.id.word_place)
    RecyclerView wordPlace;
    @BindView(R.id.backspace_word_button)
    Button backspaceWordButton;
    @BindView(R.id.help_button)
    Button helpButton;
    @BindView(R.id.answer_scroll)
    ScrollView answerScroll;
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.finishText)
    TextView finishText;
    @BindView(R.id.lastTime)
    TextView lastTime;
    @BindView(R.id.four_space_button)
    Button fourSpaceButton;
    @BindView(R.id.wrap_space_button)
    Button wrapButton;

    private String inputText = "";
    /**
     * Replaced wholesale by loadDatas; currentIndex indexes into it.
     */
    private List<TopicModel> topicList = new ArrayList<>();
    private Map<String, String> headerMap = null;
    // 请求数据的参数
    private Integer articleId;
    private String articleName;
    private Integer paperId;
    private Integer contestId;
    private Integer articleType;
    /**
     * Paper record id that submissions are made against; it stays null until startDoPaper reads it
     * from the cache or the server, which the first word tap triggers.
     */
    private Integer recordId;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private WordListAdapter wordListAdapter;
    /**
     * The what code for wordHandler messages whose obj is an answer sentence to lay out as
     * shuffled words.
     */
    private static final Integer WORD_HANDLER_MSG = 1;
    private static final Integer SUBMIT_HANDLER_MSG = 2;
    private Handler handler;
    private Handler wordHandler;
    private Integer finishNum = 0;
    /**
     * Starts with the four-space indent added in onViewCreated and grows by each correctly
     * answered sentence; loadDatas may replace it with the cached list, and it is drawn before
     * currentInput.
     */
    private List<String> inputList = new ArrayList<>(); // 输入的列表
    /**
     * Kept equal to the summed lengths of inputList entries, so the cursor offset in answerText
     * can be computed without joining the text again.
     */
    private Integer inputWholeLength = 0; // 输入的整个长度
    private static final String TIME_FORMAT = "%02d";
    private static final String COLON = ":";
    /**
     * Static, so the count is shared by every instance of this fragment; loadDatas sets it to the
     * cached value or to zero before the timer starts.
     */
    private static long countNum = 0;
    private CountDownTimer countDownTimer;
    private List<String> currentInput = new ArrayList<>(); // 当前输入
    /**
     * A value of 0 places the next word before the first item; a value equal to
     * currentInput.size() places it at the end. The clickable spans also move it.
     */
    private int currentInputIndex = 0; // 当前词索引
    /**
     * Entry i belongs to currentInput entry i: it is the adapter position of that word, or null
     * for spacing inserted with the space buttons.
     */
    private List<Integer> adapterIndexList = new ArrayList<>(); // 每个词对应对应的适配器的真实索引

    /**
     * Becomes equal to topicList.size() once the last sentence has been answered, which the help
     * button checks.
     */
    private int currentIndex;
    /**
     * True while a startPaper request is in flight; word taps are ignored until it ends.
     */
    private boolean startingPaper = false;
    /**
     * Kept so each focus change can remove the previous listener before adding a new one, leaving
     * only one attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener answerLayoutListener;


    public ArticleWriteFragment() {
        wordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WORD_HANDLER_MSG) {
                    String answer = (String) msg.obj;
                    String[] words = answer.split(" ");
                    List<String> wordList = new ArrayList<String>();
                    for (String word : words) {
                        wordList.add(word);
                    }
                    Collections.shuffle(wordList);
                    wordListAdapter.setItems(wordList, null, null);
                    answerText.requestFocus();
                }
            }
        };
    }

    @Override
    protected View onCreateView() {
        // Copies the launch arguments into fields and registers for events; the isRegistered check
        // stops a recreated view from registering this fragment with EventBus twice.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_article_write, null);
        ButterKnife.bind(this, root);
        articleId = getArguments().getInt("articleId");
        articleName = getArguments().getString("articleName");
        contestId = getArguments().getInt("contestId");
        articleType = getArguments().getInt("articleType");
        handler = new Handler();
        initTopBar();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer, releases the player and unregisters from EventBus, so no ticks,
        // playback or events reach a destroyed fragment.
        stopTimer();
        if (wordIJKPlayer != null) {
            wordIJKPlayer.release(true);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public static ArticleWriteFragment newInstance(Integer articleId,
                                                   Integer articleType,
                                                   String articleName,
                                                   Integer contestId) {
        // Every Integer argument must be non-null, because putInt unboxes it.
        ArticleWriteFragment fragment = new ArticleWriteFragment();
        Bundle args = new Bundle();
        args.putInt("articleId", articleId);
        args.putInt("articleType", articleType);
        args.putString("articleName", articleName);
        args.putInt("contestId", contestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers are built before loadDatas because its request sends headerMap.
        headerMap = HeaderUtil.generateHeaders(getContext());
        loadDatas();
        wordPlace.setHasFixedSize(true);
        // Seeds the finished text with a four-space indent and counts its length, keeping
        // inputWholeLength in step with inputList.
        inputList.add("    ");
        inputWholeLength += inputList.get(0).length();
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        wordPlace.setLayoutManager(gridLayoutManager);
        wordPlace.setItemAnimator(new DefaultItemAnimator());
        wordListAdapter = new WordListAdapter();
        // Each tap hides one word and places it at the cursor. When the grid becomes empty, the
        // built sentence is checked and then either rejected or committed and submitted.
        wordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps wait for a pending paper start, so no topic is sent before its record id.
                if (wordListAdapter.checkHidden(position) || startingPaper) {
                    return;
                }
                // The word is recorded at its position among real words before the cursor, so
                // spacing entries do not shift it.
                wordListAdapter.hiddenItem(position, getRealWordIndex());
                // The first word tap opens the paper record. With a cached record the id is set at
                // once; otherwise startingPaper blocks further taps until the request ends.
                if (recordId == null) {
                    startDoPaper(paperId, contestId);
                }
                String toastStr = wordListAdapter.getHiddenString();
                String toastWord = wordListAdapter.getItem(position);
                // The sentence is judged only once every word in the grid is hidden.
                if (wordListAdapter.getHiddenItems().size() == wordListAdapter.getItemCount()) {
                    TopicModel topicModel = topicList.get(currentIndex);
                    // On a mismatch the last word is still placed, but not committed, so the user
                    // can backspace through the wrong choices. The tip closes after 1.5 seconds.
                    if (!judgeUserInput(toastStr, topicModel.getTopicAnswer())) {
                        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                .setTipWord("选择错误，请退格后重新选词")
                                .create();
                        tipDialog.show();
                        refreshInputText(toastWord + " ", position, false);
                        topicText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1500);
                        return;
                    } else {
                        // Commits the sentence into inputList before submitTopic so the saved
                        // snapshot already contains it. currentIndex advances only afterwards, so
                        // the snapshot keeps the index of the answered sentence.
                        refreshInputText(toastWord + " ", position, true);
                        PaperInput paperInput = new PaperInput();
                        paperInput.setUseAnswer(false);
                        paperInput.setTopicId(topicModel.getId());
                        paperInput.setUserInput(toastStr);
                        paperInput.setRightFlag(true);
                        // 提交答案
                        submitTopic(recordId, paperInput);
                        // 更新下一个题目选项
                        currentIndex++;
                        // Past the last sentence, the article is complete: the topic cache is
                        // dropped, the finish count is bumped and the timer stops.
                        if (currentIndex >= topicList.size()) {
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                    .setTipWord("恭喜你，完成本篇课文默写！")
                                    .create();
                            tipDialog.show();
                            // 清除缓存
                            PreferenceManager.getInstance(getContext()).removeTopicCache(String.valueOf(paperId));
                            topicText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                            finishNum += 1;
                            finishText.setText("完成次数：" + String.valueOf(finishNum));
                            stopTimer();
                            return;
                        } else {
                            // Loads the next sentence's words through wordHandler, so the grid is
                            // refilled on a later message.
                            TopicModel nextTopicModel = topicList.get(currentIndex);
                            Message message = new Message();
                            message.what = WORD_HANDLER_MSG;
                            message.obj = nextTopicModel.getTopicAnswer();
                            wordHandler.sendMessage(message);
                        }
                    }
                } else {
                    refreshInputText(toastWord + " ", position, false);
                }
                // Posted so the scroll happens after the new text is laid out; otherwise it would
                // stop short of the last line.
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
                // Removes the entry just before the cursor, shows its word in the grid again using
                // the stored adapter position, and moves the cursor back by one.
                if (currentInputIndex < 1) return;
                int index = currentInputIndex - 1;
                Integer realIndex = adapterIndexList.get(index);
                wordListAdapter.showItemByIndex(realIndex);
                currentInput.remove(index);
                adapterIndexList.remove(index);
                currentInputIndex--;
                refreshInputText();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once all sentences are done, no current answer exists to show.
                if (currentIndex >= topicList.size()) return;
                BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(getContext());
                TopicModel topicModel = topicList.get(currentIndex);
                builder.setContent(topicModel.getTopicAnswer(), null);
                builder.build().show();
            }
        });
        fourSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts an indent at the cursor with a null adapter index, so getRealWordIndex
                // treats it as spacing rather than a word.
                refreshInputText("    ", null, false);
            }
        });
        wrapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the indent button, but it starts a new line first.
                refreshInputText("\n    ", null, false);
            }
        });
        answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the on-screen keyboard from opening, because input comes only from the
                // word grid.
                answerText.setShowSoftInputOnFocus(false);
                if (answerLayoutListener != null) {
                    answerText.getViewTreeObserver().removeOnGlobalLayoutListener(answerLayoutListener);
                }
                answerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getContext() == null) return;
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // On every layout the keyboard is hidden again and the caret is moved to
                        // the cursor position.
                        imm.hideSoftInputFromWindow(answerText.getWindowToken(), 0);
                        //获取当前光标位置
                        int currentPosition = 0;
                        // Offset is the finished text plus the items before the cursor; for
                        // example, inputWholeLength 4 with currentInput "I ", "am " and cursor 1
                        // gives selection 4 + 2 = 6.
                        for (int i = 0; i < currentInputIndex; i++) {
                            String item = currentInput.get(i);
                            currentPosition += item.length();
                        }
                        answerText.setSelection(inputWholeLength + currentPosition);
                    }
                };
                answerText.getViewTreeObserver().addOnGlobalLayoutListener(answerLayoutListener);
            }
        });
    }

    /**
     * 开始计时
     *
     * @param time
     */
    private void startTimer(long time) {
        // The timer object is built only when none exists, runs for at most two hours and ticks
        // once a second.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 60 * 60 * 2, 1000) {

                // 固定间隔调用的方法
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick adds one second to countNum, so a resumed count continues from its
                    // cached value, and shows it as minutes and seconds.
                    countNum += 1;
                    String format = getTotalTimeStr(countNum);
                    timer.setText(format);
                }

                // 计时结束时调用的方法
                @Override
                public void onFinish() {
                }
            };
        }

        countDownTimer.start();
    }

    private void stopTimer() {
        // Setting the field to null makes the next startTimer build a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private int getRealWordIndex() {
        // Counts the non-blank entries before the cursor; for example, "I ", "    ", "am " with
        // cursor 3 gives 2.
        int index = 0;
        for (int i = 0; i < currentInputIndex; i++) {
            if (!StringUtil.isEmpty(currentInput.get(i).trim())) {
                index += 1;
            }
        }
        return index;
    }

    /**
     * 点击词容器内的词添加到输入框
     *
     * @param element
     * @param realIndex
     */
    private void refreshInputText(String element, Integer realIndex, boolean submit) {
        // When the cursor is inside the list, the element is inserted there, and the adapter index
        // list gets the same insert. For example, "a ", "b " with cursor 1 and element "c " gives
        // "a ", "c ", "b " with cursor 2.
        if (currentInputIndex >= 0 && currentInput.size() != currentInputIndex) {
            currentInput.add(currentInputIndex, element);
            adapterIndexList.add(currentInputIndex, realIndex);
        } else {
            currentInput.add(element);
            adapterIndexList.add(realIndex);
        }
        currentInputIndex++;
        // On commit, the current items move into inputList with their lengths added to
        // inputWholeLength, and the current input and cursor reset to empty.
        if (submit) {
            for (String temp : currentInput) {
                inputWholeLength += temp.length();
            }
            inputList.addAll(currentInput);
            currentInput.clear();
            adapterIndexList.clear();
            currentInputIndex = 0;
        }
        refreshInputText();
    }

    private void refreshInputText() {
        StringBuilder builder1 = new StringBuilder();
        for (String s : inputList) {
            builder1.append(s);
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The answer box shows the finished text followed by the current input, as clickable
        // spans.
        result.append(generateFinishTextSp());
        result.append(generateCurrentInputSp());
        answerText.setText(result);
        // LinkMovementMethod makes the ClickableSpans respond to taps, which is how the user moves
        // the cursor.
        answerText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public SpannableStringBuilder generateFinishTextSp() {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (int j = 0; j < inputList.size(); j++) {
            String item = inputList.get(j);
            // Only the last finished piece is clickable; tapping it moves the cursor to the start
            // of the current input.
            if (j == inputList.size() - 1) {
                SpannableString finishSpan = new SpannableString(item);
                finishSpan.setSpan(new ClickableSpan() {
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
                result.append(finishSpan);
            } else {
                result.append(item);
            }
        }
        return result;
    }

    public void createWordDialog(String word) {
        // Looks up the word through the topic service and shows a dialog with its definition, or a
        // fallback message when the result has no word info; both cases pass the returned URL.
        HttpClient.getTopicService().searchWord(headerMap, word).compose(RxSchedulers.<WordSearchResultModel>compose()).as(RxLifecycleUtils.<WordSearchResultModel>bindLifecycle(this)).subscribe(model -> {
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
        });
    }

    public SpannableStringBuilder generateCurrentInputSp() {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // 渲染当前输入的文字
        for (int index = 0; index < currentInput.size(); index++) {
            String item = currentInput.get(index);
            // Captured per item, so tapping the item at index i puts the cursor right after it, at
            // i + 1.
            int last = index + 1;
            SpannableString stringSpan = new SpannableString(item);
            stringSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    currentInputIndex = last;
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#49505A"));
                    ds.setUnderlineText(false);
                }
            }, 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append(stringSpan);
        }
        return result;
    }

    /**
     * 开始做卷
     *
     * @param paperId
     */
    private void startDoPaper(Integer paperId, Integer contestId) {
        // A cached snapshot for this paper supplies the record id synchronously. Otherwise the
        // server opens a record, and startingPaper is cleared in doFinally whether the request
        // succeeds or fails.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        ArticlePaperCache articlePaperCache = PreferenceManager.getInstance(getContext()).getArticlePaperCache(String.valueOf(paperId));
        if (articlePaperCache != null) {
            recordId = articlePaperCache.getPaperRecordId();
        } else {
            startingPaper = true;
            HttpClient.getTopicService().startPaper(headerMap, paperId, userId, contestId)
                    .compose(RxSchedulers.<TopicRecordIdResultModel>compose())
                    .doFinally(() -> startingPaper = false)
                    .as(RxLifecycleUtils.<TopicRecordIdResultModel>bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicRecordIdResultModel topicRecordIdResultModel) {
                            // Assigned on the UI thread, which the click handler reads recordId
                            // from.
                            getActivity().runOnUiThread(() -> recordId = topicRecordIdResultModel.getId());
                        }
                    });
        }
    }

    /**
     * 判断用户输入的句子是否正确
     *
     * @param userInput
     * @return
     */
    private boolean judgeUserInput(String userInput, String rightAnswer) {
        // Null or empty input never matches.
        if (userInput == null || "".equals(userInput)) return false;
        // All whitespace is removed and case is ignored; for example, "Hello  World" matches
        // "hello world".
        return userInput.replaceAll("\\s*", "").equalsIgnoreCase(rightAnswer.replaceAll("\\s*", ""));
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The title is read again from the arguments rather than the articleName field.
        mTopBar.setTitle(getArguments().getString("articleName"));
    }


    /**
     * 提交题目
     *
     * @param paperInput
     */
    private void submitTopic(Integer recordId, PaperInput paperInput) {
        // Saves the snapshot keyed by paperId before sending, so progress survives a restart even
        // if the request fails. The snapshot holds the timer count, finished text, sentence index,
        // hidden word positions and the grid's words.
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
        // Sends the user input, the right flag and the elapsed seconds for the topic under the
        // given record id; a successful response is ignored.
        HttpClient.getTopicService().submiArticleTopic(headerMap, paperId, userId,
                paperInput.getTopicId(),
                paperInput.getDtlId(),
                paperInput.getUserInput(),
                paperInput.getRightFlag(),
                recordId,
                countNum).compose(RxSchedulers.<ResponseCommon>compose())
                .as(RxLifecycleUtils.<ResponseCommon>bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadDatas() {
        // Fetches the article's topics, translation, finish count and last use time, then restores
        // or starts progress on the UI thread.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().loadArticleWriteTopic(headerMap, userId, articleId)
                .compose(RxSchedulers.<ArticleTopicModel>compose())
                .as(RxLifecycleUtils.<ArticleTopicModel>bindLifecycle(this))
                .subscribe(new BaseObserver<ArticleTopicModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ArticleTopicModel articleTopicModel) {
                        getActivity().runOnUiThread(() -> {
                            topicList = articleTopicModel.getTopicList();
                            topicText.setText(articleTopicModel.getTranslation());
                            finishText.setText(articleTopicModel.getFinishText());
                            paperId = articleTopicModel.getPaperId();
                            finishNum = articleTopicModel.getFinishNum();
                            lastTime.setText("");
                            Long lastUseTime = articleTopicModel.getLastUseTime();
                            if (lastUseTime != null) {
                                // The last use time is shown in the same minutes and seconds
                                // format as the live timer.
                                String totalTimeStr = getTotalTimeStr(lastUseTime);
                                lastTime.setText(totalTimeStr);
                            }
                            // 判断是否有数据缓存
                            ArticlePaperCache articlePaperCache = PreferenceManager.getInstance(getContext()).getArticlePaperCache(String.valueOf(paperId));
                            // A cached snapshot means this paper is in progress, so the finished
                            // text, sentence index and timer count are restored from it.
                            if (articlePaperCache != null) {
                                currentIndex = articlePaperCache.getCurrentIndex();
                                inputList = articlePaperCache.getInputList();
                                int whole = 0;
                                StringBuilder builder = new StringBuilder();
                                // Recomputes inputWholeLength from the restored pieces, so cursor
                                // offsets match the cached text.
                                for (String element : inputList) {
                                    builder.append(element);
                                    whole += element.length();
                                }
                                String val = builder.toString();
                                answerText.setText(val);
                                inputWholeLength = whole;
                                refreshInputText();
                                countNum = articlePaperCache.getCountNum();
                                String totalTimeStr = getTotalTimeStr(countNum);
                                timer.setText(totalTimeStr);
                                startTimer(countNum);
                                TopicModel topicModel = topicList.get(currentIndex);
                                String topicAnswer = topicModel.getTopicAnswer();
                                String[] split = topicAnswer.split(" ");
                                // 判断是否选中过单词
                                List<Integer> hiddenItemsPos = articlePaperCache.getHiddenItemsPos();
                                // No hidden words means the sentence was not started, so its words
                                // are laid out fresh.
                                if (hiddenItemsPos == null || hiddenItemsPos.size() == 0) {
                                    Message message = new Message();
                                    message.what = WORD_HANDLER_MSG;
                                    message.obj = topicList.get(currentIndex).getTopicAnswer();
                                    wordHandler.sendMessage(message);
                                } else if (split.length == hiddenItemsPos.size()) { // 用户输入最后一个单词后，没有提交，需要恢复缓存数据，必须更新下标
                                    currentIndex += 1;
                                    Message message = new Message();
                                    message.what = WORD_HANDLER_MSG;
                                    message.obj = topicList.get(currentIndex).getTopicAnswer();
                                    wordHandler.sendMessage(message);
                                }
                            } else {
                                // No snapshot means a fresh start: the timer begins at zero and
                                // the first sentence's words are loaded.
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

    private static String getTotalTimeStr(Long countNum) {
        // Hours are dropped from the display; for example, 3725 seconds gives 125 after the
        // modulo, then "02" and "05", shown as "02:05".
        String s1 = String.format(TIME_FORMAT, (countNum % 3600) / 60);
        String s2 = String.format(TIME_FORMAT, (countNum % 3600) % 60);
        return s1 + COLON + s2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage paperMessage) {
        if (paperMessage.code == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
            String BASE_SEARCH_URL = "http://m.youdao.com/dict?le=eng&q=";
            String url = BASE_SEARCH_URL + Uri.encode(paperMessage.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", paperMessage.message);
            QMUIFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (paperMessage.code == EventCodeEnum.SEARCH_WORD_PLAY.getCode()){
            wordIJKPlayer.post(() -> {
                wordIJKPlayer.setVideoPath(paperMessage.message);
                wordIJKPlayer.start();
            });
        }
    }

    @Override
    protected void onBackPressed() {
        // Releases the player and stops the timer when leaving through the back action.
        super.onBackPressed();
        wordIJKPlayer.release(true);
        stopTimer();
    }
}
