/*
 * Runs a timed spelling game for one word-book unit. The start button asks the single-game service
 * for a game and gets back a word list, a game id and a time limit; the fragment then starts a
 * countdown and shows the first word's meaning, phonetic text and audio. Each submit, or the timer
 * running out, compares the input with the current word, records a GameResult in both the list and
 * the adapter, and posts the answer to the server. It then either advances currentIndex or sends a
 * message to the handler, which opens the result screen. Word display and result navigation both
 * go through that handler as queued messages, and resetData puts the idle layout back once the
 * result bundle is built.
 */
package cn.selmevo.fragment.self.wordbook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.adapter.WordOutputListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.fragment.singlegame.UnitWordFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.singlegame.GameResult;
import cn.selmevo.model.singlegame.StartGameResponse;
import cn.selmevo.model.singlegame.SubmitWordModel;
import cn.selmevo.model.word.WordInfo;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.SingleCheckBoxMessageDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUILangHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleGameFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.inputWord_editText)
    EditText mEditText;

    @BindView(R.id.submit_button)
    QMUIRoundButton mSubmitButton;

    @BindView(R.id.word_topic)
    TextView mTopicView;

    @BindView(R.id.wordOutputList)
    RecyclerView mWordOutputList;

    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;

    @BindView(R.id.playWord)
    ImageView playWord;

    @BindView(R.id.playSpellWord)
    QMUIRoundButton playSpellWord;

    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    @BindView(R.id.start_button)
    QMUIRoundButton mStartButton;

    @BindView(R.id.wordSound)
    TextView wordSound;

    @BindView(R.id.input_line)
    LinearLayout inputLine;

    @BindView(R.id.showWordList)
    TextView showWordList;

    @BindView(R.id.timeLimit)
    TextView timeLimit;

    @BindView(R.id.countDown)
    TextView countDown;

    @BindView(R.id.wordAnswer)
    TextView wordAnswer;

    @BindView(R.id.ctrl_buttons)
    LinearLayout ctrlButtons;

    /**
     * Mirrors gameResultList: every judged word is added to both, and resetData clears both
     * together.
     */
    private WordOutputListAdapter mWordOutputListAdapter;

    private List<WordInfo> wordInfoList;

    /**
     * Index of the word being shown and judged; it only increases in judgeAndSubmitKey, stays
     * below wordInfoList.size(), and goes back to 0 in resetData.
     */
    private int currentIndex = 0;

    /**
     * True only from a "0000" start response until the last word or the timeout is submitted;
     * judgeAndSubmitKey ignores input while it is false, so clicks after the game ends record
     * nothing.
     */
    private boolean startFlag = false;

    private String unitName, unitId;

    /**
     * One result per judged word, in order; it can be shorter than wordInfoList when the timer
     * ends the game early.
     */
    private List<GameResult> gameResultList = new ArrayList<>();

    private QMUITipDialog tipDialog;

    /**
     * Sent with the start request, with the final submit and in the result bundle; both callers of
     * startGame pass 1.
     */
    private int gameBonus;

    private String gameId;

    /**
     * Time limit as text from the start response, parsed as whole seconds when the timer starts.
     */
    private String gameLimit;

    private CountDownTimer countDownTimer;

    private String bookId;

    /**
     * Null until onViewCreated fills it; both the start and submit requests pass it as their
     * header map.
     */
    private Map<String, String> headerMap = null;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Filled asynchronously by setAudioPlayer, so until its request returns the spell button plays
     * the previous word's spelling, or "" before the first response.
     */
    private String spellSpeakUrl = "";

    private String wordSpeakUrl = "";

    /**
     * Set when the learner reveals the answer; sent with each later submit and passed to the
     * result screen, and cleared again in startGameSetControl.
     */
    private boolean useAnswerFlag = false;

    /**
     * Message codes for the handler; msg.what is an int, so these Integer constants are unboxed in
     * the comparisons.
     */
    private static final Integer WORD_LETTER = 1;

    private static final Integer RESULT_PAGE = 2;

    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * fragment; showNextWord and judgeAndSubmitKey post to it instead of updating the screen
     * inline.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == RESULT_PAGE) {
                jumpToResultPage();
            } else if (msg.what == WORD_LETTER) {
                // WORD_LETTER carries the WordInfo in obj; it also fills the hidden answer text
                // that the show-answer button later makes visible.
                WordInfo wordInfo = (WordInfo) msg.obj;
                setAudioPlayer(wordInfo);
                mTopicView.setText(wordInfo.getMeans());
                wordSound.setText(wordInfo.getSound());
                wordAnswer.setText(wordInfo.getWord());
            }
        }
    };

    /**
     * Stores the word's audio URL and starts playing it, posted to the player view's queue, then
     * asks the speak service for a letter-by-letter version for the spell button.
     */
    private void setAudioPlayer(WordInfo wordInfo) {
        wordSpeakUrl = wordInfo.getUrl();
        wordIJKPlayer.post(new Runnable() {
            @Override
            public void run() {
                wordIJKPlayer.setVideoPath(wordSpeakUrl);
                wordIJKPlayer.start();
            }
        });

        // Letters separated by dots so the speech service reads the word letter by letter
        char[] wordChars = wordInfo.getWord().toCharArray();
        // For example "cat" becomes "c.a.t.", because a dot follows every character, including the
        // last.
        StringBuilder sb = new StringBuilder();
        for (char wordChar: wordChars) {
            sb.append(wordChar);
            sb.append(".");
        }
        // The subscription is tied to the fragment's lifecycle, and its result lands after this
        // method has returned.
        HttpClient.getSpeakService()
                .getSpeakUrl(sb.toString())
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(result -> {
                    spellSpeakUrl = result.getUrl();
                }, throwable -> {
                    // Keeps the previous spellSpeakUrl when the request fails.
                });
    }

    @Override
    protected View onCreateView() {
        // Inflated without a parent; ButterKnife must bind the fields before any of the view setup
        // below uses them.
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gamemain, null);
        ButterKnife.bind(this, root);
        //从Fragment.getArguments()中获取参数
        unitId = getArguments().getString("unitId");
        // The touch game and the word book list put the book as wordBookId / wordBookName.
        bookId = String.valueOf(getArguments().getInt("wordBookId"));
        // getInt returns 0 when "wordBookId" is absent, so bookId is then "0"; unitName is also
        // the top bar title, so it must be read before initTopBar.
        unitName = getArguments().getString("wordBookName");
        initTopBar();
        // Puts the views into the idle layout, with the start button and word list link showing,
        // before any game exists.
        afterGameSetControl();
        initContent();
        // Created once and reused: showBonusDialog shows it, and each handled startGame response
        // dismisses it.
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        return root;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Request headers are built once per view creation and reused by every request this
        // fragment sends.
        headerMap = HeaderUtil.generateHeaders(getContext());
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(unitName);

        // Both choices are saved. Only the first item opens the touch game with the same word book
        // and closes this screen; the second keeps this fragment.
        mTopBar.addRightTextButton("模式", R.id.mode_setting).setOnClickListener(v -> {
            final String[] items = new String[] { "极速模式", "拼写模式" };
            // The saved mode index becomes the checked item, so the dialog reopens on the last
            // choice.
            int checkedIndex = PreferenceManager.getInstance(getContext()).getGameModeSetting();
            new QMUIDialog.CheckableDialogBuilder(getActivity())
                    .setCheckedIndex(checkedIndex)
                    .addItems(items, (dialog, which) -> {
                        PreferenceManager.getInstance(getContext()).saveGameModeSetting(which);
                        if (which == 0) {
                            SingleTouchGameFragment singleTouchGameFragment = new SingleTouchGameFragment();
                            Bundle bundle = new Bundle();
                            // bookId was made from an int, so parsing it gives the same number
                            // back, for example "12" to 12.
                            bundle.putInt("wordBookId", Integer.parseInt(bookId));
                            bundle.putString("wordBookName", unitName);
                            singleTouchGameFragment.setArguments(bundle);
                            startFragmentAndDestroyCurrent(singleTouchGameFragment);
                        }
                        dialog.dismiss();
                    })
                    .create(mCurrentDialogStyle).show();
        });
    }

    private void initContent() {
        mWordOutputList.setHasFixedSize(true);
        mWordOutputListAdapter = new WordOutputListAdapter();
        mWordOutputList.setLayoutManager(new LinearLayoutManager(getContext()));
        mWordOutputList.addItemDecoration(new DividerItemDecoration(
                getContext(), 1));
        mWordOutputList.setAdapter(mWordOutputListAdapter);
        // Empty or null text is ignored and records nothing; any other text is judged with isClose
        // false, so the game continues to the next word.
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = mEditText.getText();
                if (QMUILangHelper.isNullOrEmpty(editable)) {
                    return;
                }
                String userInput = editable.toString();
                judgeAndSubmitKey(userInput, false);
            }
        });

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a game with a bonus of 1 straight away, without going through the bonus
                // dialog.
                startGame(1);
            }
        });

        showWordAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag only moves from false to true here; a new game resets it in
                // startGameSetControl.
                if(!useAnswerFlag) {
                    useAnswerFlag = true;
                }
                wordAnswer.setVisibility(View.VISIBLE);
                // Hides the keyboard so the revealed answer isn't covered.
                QMUIKeyboardHelper.hideKeyboard(mEditText);
            }
        });

        playWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the source again before each start, so the current word's audio plays from
                // the beginning.
                wordIJKPlayer.setVideoPath(wordSpeakUrl);
                wordIJKPlayer.start();
            }
        });

        playSpellWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordIJKPlayer.setVideoPath(spellSpeakUrl);
                wordIJKPlayer.start();
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input hides a revealed answer again, but useAnswerFlag stays set for
                // the rest of the game.
                wordAnswer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Confirm starts a game with a bonus of 1 and shows the loading tip until the start response
     * dismisses it; cancel only closes the dialog.
     */
    private void showBonusDialog() {
        final String[] items = new String[] { "0分", "1分" };
        final SingleCheckBoxMessageDialogBuilder builder = new SingleCheckBoxMessageDialogBuilder(getActivity());
        int checkedIndex = 0;
        builder.setCheckedIndex(checkedIndex)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        builder.getCheckedIndex();
                        startGame(1);
                        tipDialog.show();
                        dialog.dismiss();
                    }
                })
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle("选择积分");
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Sends the bonus, unit, user id and book with the start request; the response is branched on
     * errCde, and a code other than the three handled leaves the idle layout with no message.
     */
    private void startGame(Integer bonus) {
        this.gameBonus = bonus;//设置积分
        Integer uid = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getSingleGameService()
                .startGame(headerMap, gameBonus, unitId, String.valueOf(uid), bookId, -1, null)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<StartGameResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(StartGameResponse singleGameResponse) {
                        String errCde = singleGameResponse.getErrCde();
                        // The dialog can't be closed by an outside touch; confirm replaces this
                        // fragment with PaymentFragment, cancel leaves the screen, and both
                        // dismiss the loading tip.
                        if ("0004".equals(errCde)) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                                    .setCanceledOnTouchOutside(false)
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            tipDialog.dismiss();
                                            PaymentFragment paymentFragment = new PaymentFragment();
                                            startFragmentAndDestroyCurrent(paymentFragment);
                                        }
                                    })
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            tipDialog.dismiss();
                                            popBackStack();
                                        }
                                    }).create(mCurrentDialogStyle).show();
                        } else if("0002".equals(errCde)){
                            // Its only action closes the dialog and the loading tip and leaves the
                            // screen.
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setMessage("您的积分已经用完")
                                    .setCanceledOnTouchOutside(false)
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            tipDialog.dismiss();
                                            popBackStack();
                                        }
                                    }).create(mCurrentDialogStyle).show();
                        } else if("0000".equals(errCde)){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Words, game id and limit are stored before the timer and the
                                    // first word need them.
                                    wordInfoList = singleGameResponse.getWords();
                                    gameId = singleGameResponse.getGameId();
                                    gameLimit = singleGameResponse.getLimitTime();
                                    timeLimit.setText("本单元比赛限时" + gameLimit + "秒");
                                    // Seconds become milliseconds, so "90" gives 90000;
                                    // Integer.valueOf throws NumberFormatException if the limit
                                    // isn't numeric.
                                    startTimer(Integer.valueOf(gameLimit) * 1000);
                                    startGameSetControl();
                                    // startFlag is set before the first word is shown so submits
                                    // are accepted; currentIndex is 0 here, either from its
                                    // initial value or from resetData.
                                    startFlag = true;
                                    WordInfo wordInfo = wordInfoList.get(currentIndex);
                                    showNextWord(wordInfo);
                                    tipDialog.dismiss();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Swaps the idle layout for the play layout; the answer is INVISIBLE rather than GONE, so it
     * keeps its space when revealed.
     */
    private void startGameSetControl() {
        mStartButton.setVisibility(View.GONE);
        inputLine.setVisibility(View.VISIBLE);
        mTopicView.setVisibility(View.VISIBLE);
        showWordList.setVisibility(View.GONE);
        useAnswerFlag = false;
        timeLimit.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.VISIBLE);
        wordAnswer.setVisibility(View.INVISIBLE);
        wordSound.setVisibility(View.VISIBLE);
        ctrlButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of startGameSetControl; it runs at creation and again from resetData after each
     * game.
     */
    private void afterGameSetControl() {
        mStartButton.setVisibility(View.VISIBLE);
        inputLine.setVisibility(View.GONE);
        showWordList.setVisibility(View.VISIBLE);
        mTopicView.setVisibility(View.GONE);
        timeLimit.setVisibility(View.INVISIBLE);
        countDown.setVisibility(View.INVISIBLE);
        wordAnswer.setVisibility(View.INVISIBLE);
        wordSound.setVisibility(View.INVISIBLE);
        ctrlButtons.setVisibility(View.INVISIBLE);
    }

    private void judgeAndSubmitKey(String userInput, boolean isClose) {
        if (!startFlag) {
            return;
        }
        // Whitespace is stripped from both sides and case is ignored, so "Ice cream" against "ice
        // cream" compares "Icecream" with "icecream" and counts as correct.
        userInput = userInput.replaceAll("\\s*", "");
        WordInfo wordInfo = wordInfoList.get(currentIndex);
        String rightAnswer = wordInfo.getWord();
        rightAnswer = rightAnswer.replaceAll("\\s*", "");
        boolean correctFlag = false;
        if (userInput.equalsIgnoreCase(rightAnswer)) {
            correctFlag = true;
        }
        GameResult gameResult = new GameResult();
        gameResult.setCorrectFlag(correctFlag);
        // The result keeps the answer with its spaces but the input with its whitespace removed.
        gameResult.setWordAnswer(wordInfo.getWord());
        gameResult.setUserInput(userInput);
        gameResult.setWordMeans(wordInfo.getMeans());
        gameResult.setWordSound(wordInfo.getSound());
        gameResultList.add(gameResult);
        mWordOutputListAdapter.addItem(gameResult);

        // Scrolls to the row just added so the newest result is visible.
        mWordOutputList.scrollToPosition(gameResultList.size() - 1);
        //提交单词
        submitWord(userInput, isClose);
        // submitWord above runs before currentIndex changes, so it reports the word just judged;
        // on timeout startFlag is cleared first so later clicks are ignored, and the result page
        // opens through the handler.
        if(isClose) {
            startFlag = false;
            Message msg = new Message();
            msg.what = RESULT_PAGE;
            handler.sendMessage(msg);
        } else {
            mEditText.setText("");
            // With 5 words the last index is 4, so 4 < 4 is false and answering that word ends the
            // game instead of advancing.
            if (currentIndex < (wordInfoList.size() - 1)) {
                currentIndex++;
                WordInfo nextWordInfo = wordInfoList.get(currentIndex);
                showNextWord(nextWordInfo);
            } else {
                startFlag = false;
                Message msg = new Message();
                msg.what = RESULT_PAGE;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Posting the word instead of updating the views directly means the display happens on the
     * handler's next pass.
     */
    private void showNextWord(WordInfo wordInfo) {
        Message message = new Message();
        message.what = WORD_LETTER;
        message.obj = wordInfo;
        handler.sendMessage(message);
    }

    /**
     * winFlag is 1 only when every word in the list was answered correctly; a timeout after 3 of 5
     * correct answers gives 3 against 5, so -1.
     */
    private void jumpToResultPage() {
        int correctNum = 0;
        for (GameResult gameResult: gameResultList) {
            if(gameResult.isCorrectFlag()) {
                correctNum ++;
            }
        }
        cn.selmevo.fragment.singlegame.GameResultFragment gameResultFragment =
                new cn.selmevo.fragment.singlegame.GameResultFragment();
        Bundle bundle = new Bundle();
        // Both lists are turned into JSON before resetData replaces them, so the bundle holds this
        // game's data.
        bundle.putString("gameResult", JSON.toJSONString(gameResultList));
        bundle.putString("wordList", JSON.toJSONString(wordInfoList));
        if(correctNum == wordInfoList.size()) {
            bundle.putInt("winFlag", 1);
        } else {
            bundle.putInt("winFlag", -1);
        }
        bundle.putInt("bonus", gameBonus);
        bundle.putBoolean("userAnswer", useAnswerFlag);
        gameResultFragment.setArguments(bundle);
        // Resetting before opening the result screen means a return to this fragment shows the
        // idle layout, ready for a new game.
        resetData();
        startFragment(gameResultFragment);
    }

    /**
     * Sends one request per judged word; the summary fields are filled only on the final submit.
     */
    private void submitWord(String userInput, boolean isClose) {
        Integer uid = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String uidString = String.valueOf(uid);
        SubmitWordModel submitWordModel = new SubmitWordModel();
        boolean isEnd = false;

        // The game ends on the last word's index or on timeout, whichever comes first.
        if (currentIndex >= (wordInfoList.size() - 1) || isClose) {
            isEnd = true;
        }
        //游戏还未结束时
        if (!isEnd) {
            submitWordModel.setEndFlag(false);
        } else {
            //游戏结束
            submitWordModel.setEndFlag(true);
            //游戏最后一位单词提交时插入分值等数据
            int rightSize = getRightWordCount();
            int wrongSize = wordInfoList.size() - rightSize;
            submitWordModel.setRightNum(rightSize);
            submitWordModel.setWrongNum(wrongSize);
            submitWordModel.setGameBonus(gameBonus);
            boolean isWin = (wrongSize == 0) ? true : false;
            submitWordModel.setWinFlag(isWin);
            submitWordModel.setUnitId(unitId);
            submitWordModel.setBookId(bookId);
        }
        submitWordModel.setGameId(gameId);
        // wordNum counts from 1, so index 0 is sent as 1.
        submitWordModel.setWordNum((currentIndex + 1));
        submitWordModel.setWordInput(userInput);
        submitWordModel.setUid(uidString);
        // The response is only observed and no branch changes state, so the game moves on without
        // waiting for it.
        HttpClient.getSingleGameService()
                .submitWord(headerMap, submitWordModel.getGameId(), submitWordModel.getWordNum(), submitWordModel.getWordInput(),
                        submitWordModel.getUid(), submitWordModel.isEndFlag(), submitWordModel.getRightNum(),
                        submitWordModel.getWrongNum(), submitWordModel.getGameBonus(), submitWordModel.isWinFlag(),
                        submitWordModel.getUnitId(), submitWordModel.getBookId(), useAnswerFlag)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        if("0000".equals(responseCommon.getErrCde())) {

                        }
                    }
                });
    }

    /**
     * Counts correct results the same way jumpToResultPage does, including the one just recorded.
     */
    private int getRightWordCount() {
        int rightSize = 0;
        for (GameResult gameResult: gameResultList) {
            if(gameResult.isCorrectFlag()) {
                rightSize++;
            }
        }
        return rightSize;
    }

    @OnClick(R.id.showWordList)
    void onClickWordBtn(View view) {
        // Opens the word list for this unit; its button only shows in the idle layout.
        UnitWordFragment unitWordFragment = new UnitWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId" ,unitId);
        unitWordFragment.setArguments(bundle);
        startFragment(unitWordFragment);
    }

    /**
     * Ticks every 1000 ms. An existing timer is restarted with the duration it was built with, but
     * resetData calls stopTimer, so each game started after a result page gets a new timer with
     * its own limit.
     */
    private void startTimer(int time) {
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(time,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 42500 ms shows as 42.
                    long ss = millisUntilFinished / 1000;

                    countDown.setText(String.valueOf(ss));
                }
                @Override
                public void onFinish() {
                    // Whatever is typed, or "" if nothing is, is judged with isClose true, which
                    // records the current word and ends the game.
                    String userInput = "";
                    Editable editable = mEditText.getText();
                    if (!QMUILangHelper.isNullOrEmpty(editable)) {
                        userInput = editable.toString();
                    }
                    judgeAndSubmitKey(userInput, true);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Cancelling and nulling the timer makes the next startTimer build a fresh one.
     */
    private void stopTimer() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        QMUIKeyboardHelper.hideKeyboard(mEditText);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops and the player is released whenever the fragment leaves the screen.
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled first so that no tick or finish callback updates the views
        // after the fragment is destroyed.
        stopTimer();
        super.onDestroy();
    }

    private void resetData() {
        // Clears the results, index, bonus, game id and word list, puts back the idle layout,
        // stops the timer and blanks the text fields, leaving startFlag false until the next start
        // response.
        mWordOutputListAdapter.clear();
        currentIndex = 0;
        gameBonus = 0;
        gameId = "";
        wordInfoList = new ArrayList<>();
        gameResultList = new ArrayList<>();
        afterGameSetControl();
        stopTimer();
        mEditText.setText("");
        wordAnswer.setText("");
        mTopicView.setText("");
        startFlag = false;
    }

}
