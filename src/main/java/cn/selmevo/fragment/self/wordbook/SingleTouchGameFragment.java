/*
 * Runs a timed spelling game for one word book. A successful start request supplies the words, a
 * game id and a time limit in seconds, and it starts a countdown. Each word's letters are shown as
 * sorted tiles, and tapping tiles builds the player's answer. When every tile is used, or the
 * timer ends, judgeAndSubmitKey records the answer in gameResultList and sends it to the server.
 * It then either shows the next word or opens the result page, after which resetData restores the
 * pre-game layout. View updates go through the handler as WORD_OUTPUT, WORD_LETTER or RESULT_PAGE
 * messages, and currentIndex, startFlag, wordInfoList and gameResultList are shared by the tile
 * listener, the timer and the handler.
 */
package cn.selmevo.fragment.self.wordbook;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.adapter.WordLetterListAdapter;
import cn.selmevo.adapter.WordOutputListAdapter;
import cn.selmevo.base.BaseFragment;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SingleTouchGameFragment extends BaseFragment {

    /**
     * WORD_OUTPUT, WORD_LETTER and RESULT_PAGE are the message codes handleMessage dispatches on;
     * they are unboxed when compared with msg.what.
     */
    private static final Integer WORD_OUTPUT = 0;
    private static final Integer WORD_LETTER = 1;
    private static final Integer RESULT_PAGE = 2;
    private static final Integer SUBMIT_KEY = 3;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.wordOutputList)
    RecyclerView mWordOutputList;
    @BindView(R.id.letter_place)
    RecyclerView letterPlace;
    /**
     * Shows the answer assembled from tapped tiles; the timer's onFinish reads this text as the
     * final answer when time runs out.
     */
    @BindView(R.id.inputWord_editText)
    TextView mEditText;
    @BindView(R.id.word_topic)
    TextView mTopicView;
    @BindView(R.id.timeLimit)
    TextView timeLimit;
    @BindView(R.id.countDown)
    TextView countDown;

    @BindView(R.id.wordSound)
    TextView wordSound;
    /**
     * Holds the current word in plain text; it stays hidden until showWordAnswer is pressed and is
     * hidden again as soon as another tile is tapped.
     */
    @BindView(R.id.wordAnswer)
    TextView wordAnswer;
    @BindView(R.id.ctrl_buttons)
    LinearLayout ctrlButtons;
    @BindView(R.id.startgame_button)
    QMUIRoundButton startGame;
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;
    @BindView(R.id.backspace)
    QMUIRoundButton backspace;
    @BindView(R.id.showWordList)
    TextView showWordList;
    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;
    @BindView(R.id.playSpellWord)
    QMUIRoundButton playSpellWord;
    @BindView(R.id.playWord)
    ImageView playWord;
    @BindView(R.id.time_place)
    LinearLayout timePlace;
    @BindView(R.id.word_output)
    LinearLayout wordOutputSpace;
    private String TAG = "single-touchgame";
    /**
     * Issued by the start response and sent with every submitWord request for this game.
     */
    private String gameId;
    private List<WordInfo> wordInfoList;
    /**
     * Index into wordInfoList of the word currently on screen; 0 at start and after resetData.
     */
    private int currentIndex = 0;
    /**
     * True only between a successful start and the judgment of the last word or the timeout;
     * judgeAndSubmitKey returns early while it is false, so a late timer finish or tap cannot
     * record a second final answer.
     */
    private boolean startFlag = false;
    //总共游戏时长
    private String gameLimit;
    //游戏积分，在startGame中设置
    private int gameBonus;
    //游戏结果
    private List<GameResult> gameResultList = new ArrayList<>();

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private WordLetterListAdapter wordLetterListAdapter;
    private WordOutputListAdapter mWordOutputListAdapter;

    private CountDownTimer countDownTimer;

    private QMUITipDialog tipDialog;
    /**
     * Filled in onViewCreated and sent with both the start and submit requests; the start request
     * is only triggered by a button click, so the headers exist by then.
     */
    private Map<String, String> headerMap = null;

    /**
     * Set asynchronously by the speak request in setAudioPlayer, so until that response arrives it
     * still holds the previous word's URL (or the empty string for the first word).
     */
    private String spellSpeakUrl = "";
    private String wordSpeakUrl = "";

    /**
     * Set when the player reveals the answer and cleared only by startGameSetControl, so one
     * reveal marks the rest of the game; it is sent with every submit and passed to the result
     * page.
     */
    private boolean useAnswerFlag = false;

    private Integer wordBookId;
    private String wordBookName;

    /**
     * Created on the main thread, so it runs its messages there; judgeAndSubmitKey routes every
     * view update through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESULT_PAGE) {
                jumpToResultPage();
            } else if (msg.what == WORD_OUTPUT) {
                // gameResultList is appended before this message is sent, so it is never empty
                // here and size - 1 is the newest result; the answer text is cleared for the next
                // word.
                mWordOutputListAdapter.setItems(gameResultList);
                mWordOutputList.scrollToPosition(gameResultList.size() - 1);
                mEditText.setText("");
            } else if (msg.what == WORD_LETTER){
                WordInfo tempWordInfo = (WordInfo)msg.obj;
                setAudioPlayer(tempWordInfo);
                mTopicView.setText(tempWordInfo.getMeans());
                wordSound.setText(tempWordInfo.getSound());
                wordAnswer.setText(tempWordInfo.getWord());

                // Whitespace is removed and the letters sorted by char code, so the tiles do not
                // reveal the spelling; for example "ice cream" becomes the tiles a c c e e i m r.
                final char[] array = tempWordInfo.getWord().replaceAll("\\s*", "").toCharArray();
                List<Character> list = new ArrayList<>();
                for (char ch : array) {
                    list.add(ch);
                }
                Collections.sort(list);
                // Changing adapter data while the RecyclerView is computing a layout raises an
                // exception, so in that case the update is posted to run after the current layout
                // pass.
                if (letterPlace.isComputingLayout()) {
                    letterPlace.post(new Runnable() {
                        @Override
                        public void run() {
                            wordLetterListAdapter.setItems(list);
                        }
                    });
                } else {
                    wordLetterListAdapter.setItems(list);
                }
            }
        }
    };
    @Override
    protected View onCreateView() {
        // Requires arguments holding wordBookId and wordBookName; getInt yields 0 if the id is
        // absent.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gametouch,null);
        ButterKnife.bind(this,root);
        wordBookId = getArguments().getInt("wordBookId");
        wordBookName = getArguments().getString("wordBookName");
        initTopBar();
        // The screen starts in the pre-game layout; startGameSetControl switches it over once a
        // game begins.
        afterGameSetControl();
        initContent();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
    }

    /**
     * Starts the word's audio in a posted runnable, so playback begins after the current handler
     * message finishes. It then requests a spelling-audio URL for the word spelled out with a dot
     * after each character, e.g. "cat" becomes "c.a.t.".
     */
    private void setAudioPlayer(WordInfo tempWordInfo) {
        // 发音
        wordSpeakUrl = tempWordInfo.getUrl();
        wordIJKPlayer.post(new Runnable() {
            @Override
            public void run() {
                wordIJKPlayer.setVideoPath(wordSpeakUrl);
                wordIJKPlayer.start();
            }
        });
        char[] array = tempWordInfo.getWord().toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char ch : array) {
            stringBuilder.append(ch);
            stringBuilder.append(".");
        }

        // The request is bound to this fragment's lifecycle; on success only spellSpeakUrl
        // changes, and the playSpellWord button reads it later.
        HttpClient.getSpeakService().getSpeakUrl(stringBuilder.toString())
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(speakUrlReturn -> {
                    spellSpeakUrl = speakUrlReturn.getUrl();
                });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped first so its onFinish cannot judge an answer after the
                // fragment has left.
                stopTimer();
                popBackStack();
            }
        });
        mTopBar.setTitle(wordBookName);
        // Mode menu: the chosen index is saved to preferences. Index 1 replaces this screen with
        // SingleGameFragment for the same book, while index 0 only saves the choice and closes the
        // dialog.
        mTopBar.addRightTextButton(
                "模式", R.id.mode_setting).setOnClickListener(v -> {
            final String[] items = new String[]{"极速模式","拼写模式"};
            int modeSetting = PreferenceManager.getInstance(getContext()).getGameModeSetting();
            QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                    .setCheckedIndex(modeSetting)
                    .addItems(items, (dialog, which) -> {
                        PreferenceManager.getInstance(getContext()).saveGameModeSetting(which);
                        if (which == 1) {
                            SingleGameFragment startGameFragment = new SingleGameFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("wordBookId", wordBookId);
                            bundle.putString("wordBookName", wordBookName);
                            startGameFragment.setArguments(bundle);
                            startFragmentAndDestroyCurrent(startGameFragment);
                        }
                        dialog.dismiss();
                    });
            builder.create(mCurrentDialogStyle).show();
        });
    }

    private void initContent() {
        mWordOutputList.setHasFixedSize(true);
        mWordOutputListAdapter = new WordOutputListAdapter();
        // Results are shown in a two-column grid, and the letter tiles below use six columns.
        mWordOutputList.setLayoutManager(new GridLayoutManager(getContext(),2));
        mWordOutputList.setAdapter(mWordOutputListAdapter);

        letterPlace.setHasFixedSize(true);
        wordLetterListAdapter = new WordLetterListAdapter();
        wordLetterListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tile that has already been used is ignored, so each tile contributes at most
                // one letter.
                if (wordLetterListAdapter.checkHidden(position)) {
                    return;
                }
                wordAnswer.setVisibility(View.GONE);
                wordSound.setVisibility(View.VISIBLE);
                wordLetterListAdapter.hiddenItem(position);
                // The answer text is rebuilt from the adapter's used tiles on every tap rather
                // than appended, keeping it in step with backspace.
                List<Character> list = wordLetterListAdapter.getHiddenItems();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    stringBuilder.append(list.get(i));
                }
                mEditText.setText(stringBuilder.toString());
                // When every tile has been used, the word is judged on the main thread through the
                // handler, which also carries the UI updates.
                if (list.size() == wordLetterListAdapter.getItemCount()) {
                    handler.post(() -> {
                        judgeAndSubmitKey(stringBuilder.toString(), false);
                    });
                }
            }
        });
        letterPlace.setLayoutManager(new GridLayoutManager(getContext(), 6));
        letterPlace.setAdapter(wordLetterListAdapter);

        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBonusDialog();
            }
        });

        // Backspace restores the last used tile and rebuilds the answer; because fewer tiles are
        // then used than exist, this path never triggers a judgment.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordLetterListAdapter.showLastItem();
                List<Character> list = wordLetterListAdapter.getHiddenItems();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    stringBuilder.append(list.get(i));
                }
                mEditText.setText(stringBuilder.toString());
            }
        });


        // Revealing the answer only swaps the phonetic text for the word and sets the flag; the
        // flag is never cleared here.
        showWordAnswer.setOnClickListener(v -> {
            if (!useAnswerFlag) {
                useAnswerFlag = true;
            }
            wordAnswer.setVisibility(View.VISIBLE);
            wordSound.setVisibility(View.GONE);
        });

        // Replays the word audio from wordSpeakUrl, set by setAudioPlayer; playSpellWord plays the
        // spelled-out audio instead.
        playWord.setOnClickListener(v -> {
            wordIJKPlayer.setVideoPath(wordSpeakUrl);
            wordIJKPlayer.start();
        });

        playSpellWord.setOnClickListener(v -> {
            wordIJKPlayer.setVideoPath(spellSpeakUrl);
            wordIJKPlayer.start();
        });
    }

    /**
     * Despite its name, no bonus choice is offered: the game starts with a bonus of 0 and the
     * loading dialog stays up until the start response is handled.
     */
    private void showBonusDialog() {
        startGame(0);
        tipDialog.show();
    }

    /**
     * Sends the start request and branches on the response code. The code whose dialog says the
     * trial uses are exhausted offers the payment page or leaves, and "0002", whose dialog says
     * the points are used up, leaves. "0000" starts play, and any other code only dismisses the
     * loading dialog.
     */
    private void startGame(Integer bonus) {
        gameBonus = bonus;
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getWordBookService().startGame(headerMap , gameBonus, wordBookId, String.valueOf(currentUserId))
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<StartGameResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(StartGameResponse startGameResponse) {
                        String errCde = startGameResponse.getErrCde();
                        if ("0004".equals(errCde)){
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
                                    })
                                    .create(mCurrentDialogStyle).show();
                        } else if ("0002".equals(errCde)) {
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
                                                    })
                                                    .create(mCurrentDialogStyle).show();


                                } else if ("0000".equals(startGameResponse.getErrCde())) {
                                    // The game state and views are set inside runOnUiThread, so
                                    // the timer is created on the main thread and its callbacks
                                    // run there too.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            wordInfoList = startGameResponse.getWords();
                                            gameId = startGameResponse.getGameId();
                                            gameLimit = startGameResponse.getLimitTime();
                                            timeLimit.setText("本单元比赛限时" + gameLimit + "秒");
                                            // The limit arrives as a string of seconds and is
                                            // converted to milliseconds, e.g. "60" gives 60000; a
                                            // non-numeric limit throws NumberFormatException here.
                                            startTimer(Integer.valueOf(gameLimit)*1000);
                                            startGameSetControl();
                                            // The flag is set before the first word is sent to the
                                            // handler, so the tiles only become tappable once
                                            // judging is enabled.
                                            startFlag = true;
                                            WordInfo tempWordInfo = wordInfoList.get(currentIndex);
                                            showNextWord(tempWordInfo);
                                            tipDialog.dismiss();
                                        }
                                    });

                                } else {
                                    tipDialog.dismiss();
                                }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tipDialog.dismiss();
                    }

                    @Override
                    protected void onHandleError(String errMsg) {
                        super.onHandleError(errMsg);
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * The word is shown through a WORD_LETTER message, so the tiles, meaning, phonetics and audio
     * are all updated inside handleMessage.
     */
    private void showNextWord(WordInfo tempWordInfo) {
        Message message = new Message();
        message.what = WORD_LETTER;
        message.obj = tempWordInfo;
        handler.sendMessage(message);
    }

    /**
     * The in-game layout shows the timer, controls and results and hides the start button. It also
     * resets useAnswerFlag so each game starts unmarked.
     */
    private void startGameSetControl() {

        mTopicView.setVisibility(View.VISIBLE);
        showWordList.setVisibility(View.GONE);
        startGame.setVisibility(View.GONE);
        useAnswerFlag = false;

        timePlace.setVisibility(View.VISIBLE);
        wordAnswer.setVisibility(View.GONE);
        wordSound.setVisibility(View.VISIBLE);
        ctrlButtons.setVisibility(View.VISIBLE);
        wordOutputSpace.setVisibility(View.VISIBLE);
    }

    /**
     * The pre-game layout: the word texts are INVISIBLE rather than GONE, so their space stays
     * reserved, while the in-game sections are removed.
     */
    private void afterGameSetControl() {
        mTopicView.setVisibility(View.GONE);
        showWordList.setVisibility(View.VISIBLE);
        startGame.setVisibility(View.VISIBLE);
        timePlace.setVisibility(View.GONE);
        wordAnswer.setVisibility(View.INVISIBLE);
        wordSound.setVisibility(View.INVISIBLE);
        ctrlButtons.setVisibility(View.GONE);
        wordOutputSpace.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread after the last tile is tapped or when the timer finishes.
     */
    private void judgeAndSubmitKey(String key, boolean timeFlag) {
        if (!startFlag) {
            return;
        }
        // Whitespace is stripped from both sides and case is ignored, so the input "Icecream"
        // matches the answer "ice cream".
        key = key.replaceAll("\\s*", "");
        WordInfo tempWordInfo = wordInfoList.get(currentIndex);
        String wordAnswer = tempWordInfo.getWord();
        wordAnswer = wordAnswer.replaceAll("\\s*", "");
        boolean correctFlag = false;
        if (key.equalsIgnoreCase(wordAnswer)){
            correctFlag = true;
        }
        GameResult tempResult = new GameResult();
        tempResult.setCorrectFlag(correctFlag);
        // The stored answer keeps the word's original spacing, while the stored input is the
        // stripped key.
        tempResult.setWordAnswer(tempWordInfo.getWord());
        tempResult.setUserInput(key);
        tempResult.setWordMeans(tempWordInfo.getMeans());
        tempResult.setWordSound(tempWordInfo.getSound());
        // The result is appended before WORD_OUTPUT is sent, so the handler shows the list
        // including this answer.
        gameResultList.add(tempResult);
        Message message = new Message();
        message.what = WORD_OUTPUT;
        handler.sendMessage(message);
        // On timeout the game ends at the current word even if its answer is partial or empty, and
        // the result page follows.
        if (timeFlag){
            startFlag = false;
            submitWord(key, timeFlag, currentIndex);
            Message result = new Message();
            result.what = RESULT_PAGE;
            handler.sendMessage(result);
        } else {
            // The index advances and the next word is shown before submitting, so the submit
            // passes currentIndex - 1. For example, with 3 words, answering index 0 moves to index
            // 1 and submits word number 1 with endFlag false.
            if (currentIndex < wordInfoList.size() - 1) {
                currentIndex++;
                WordInfo nextWord = wordInfoList.get(currentIndex);
                showNextWord(nextWord);
                submitWord(key, timeFlag, currentIndex - 1);
            } else {
                startFlag = false;
                submitWord(key, timeFlag, currentIndex);
                Message result = new Message();
                result.what = RESULT_PAGE;
                handler.sendMessage(result);
            }
        }
    }

    private void jumpToResultPage() {
        // The win check needs every word in wordInfoList answered correctly, so a timeout before
        // the last word is always a loss.
        int rightNum = 0;
        for(GameResult result:gameResultList){
            if (result.isCorrectFlag()){
                rightNum++;
            }
        }
        cn.selmevo.fragment.singlegame.GameResultFragment gameResultFragment = new cn.selmevo.fragment.singlegame.GameResultFragment();
        Bundle arguments = new Bundle();
        // The results and words are serialized into the bundle before resetData replaces both
        // lists, so the result page keeps this game's data.
        String resultJson = JSON.toJSONString(gameResultList);
        arguments.putString("gameResult",resultJson);
        String wordListJson = JSON.toJSONString(wordInfoList);
        arguments.putString("wordList",wordListJson);
        if (rightNum == wordInfoList.size()){
            //赢了
            arguments.putInt("winFlag",1);
        } else {
            //输了
            arguments.putInt("winFlag", -1);
        }
        arguments.putInt("bonus", gameBonus);
        arguments.putBoolean("userAnswer", useAnswerFlag);
        gameResultFragment.setArguments(arguments);
        // The screen is reset before the result page opens, so coming back shows the pre-game
        // layout with the timer stopped.
        resetData();
        startFragment(gameResultFragment);
    }

    /**
     * Sends one answer to the server. The summary fields are filled only when currentIndex is the
     * last index or on timeout, and wordNum is currentIndex + 1.
     */
    private void submitWord(String key, boolean timeOut, Integer currentIndex) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        String uid = String.valueOf(preferenceManager.getCurrentUserId());
        SubmitWordModel model = new SubmitWordModel();

        if (currentIndex >= (wordInfoList.size() - 1) || timeOut) {
            //遍历完或者倒计时结束
            model.setEndFlag(true);
            int rightWordNum = getRightWordCount();
            // Unanswered words count as wrong: with 10 words and a timeout after 4 answers, 3 of
            // them correct, rightNum is 3, wrongNum is 7 and winFlag is false.
            int wrongNum = wordInfoList.size() - rightWordNum;
            model.setRightNum(rightWordNum);
            model.setWrongNum(wrongNum);
            model.setGameBonus(gameBonus);
            model.setWinFlag(wrongNum==0?true:false);
            model.setBookId(wordBookId.toString());
        } else {
            model.setEndFlag(false);
        }
        model.setGameId(gameId);
        model.setWordNum(currentIndex + 1);
        model.setWordInput(key);
        model.setUid(uid);
        Log.i(TAG, JSON.toJSONString(model));
        HttpClient.getSingleGameService().submitWord(
                headerMap, model.getGameId(), model.getWordNum(), model.getWordInput(), model.getUid(),
                model.isEndFlag(), model.getRightNum(), model.getWrongNum(), model.getGameBonus(),
                model.isWinFlag(), model.getUnitId(), model.getBookId(), useAnswerFlag
                ).compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        if (!"0000".equals(responseCommon.getErrCde())) {
                            Log.e(TAG, "submitWord rejected, errCde: " + responseCommon.getErrCde());
                        }
                    }
                });
    }

    /**
     * Counts correct entries in gameResultList, the same tally jumpToResultPage uses for its win
     * check.
     */
    private int getRightWordCount() {
        int rightNum = 0;
        for (GameResult result:gameResultList) {
            if (result.isCorrectFlag()) {
                rightNum++;
            }
        }
        return rightNum;
    }

    /**
     * A new timer is built only when none exists; stopTimer nulls the field, so each game gets a
     * timer with its own limit. It ticks every second.
     */
    private void startTimer(int gameLimit) {
        if (countDownTimer == null){
            countDownTimer = new CountDownTimer(gameLimit, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds remaining, rounded down, e.g. 59999 ms shows 59.
                    long temp = millisUntilFinished / 1000;
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.valueOf(temp));
                    countDown.setText(sb.toString());
                }
                @Override
                public void onFinish() {
                    // The final answer is whatever is in the answer text, or "" when it is empty;
                    // judgeAndSubmitKey then ends the game.
                    String keyValue = "";
                    CharSequence text = mEditText.getText();
                    if (!QMUILangHelper.isNullOrEmpty(text)) {
                        keyValue = text.toString();
                    }
                    judgeAndSubmitKey(keyValue, true);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Cancels and forgets the timer so no onFinish fires; called on back navigation, on destroy
     * and by resetData.
     */
    private void stopTimer() {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Besides the base handling, hides the keyboard and stops the timer so no timeout judgment
     * runs after leaving.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        QMUIKeyboardHelper.hideKeyboard(mEditText);
        stopTimer();
    }

    /**
     * The player is stopped and released whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * New adapters are created instead of clearing the old ones, so the tile listener must be
     * attached again. It has the same behavior as the one in initContent. The game fields and
     * texts are then cleared and the pre-game layout restored.
     */
    private void resetData() {
        mWordOutputListAdapter = new WordOutputListAdapter();
        mWordOutputList.setAdapter(mWordOutputListAdapter);
        wordLetterListAdapter = new WordLetterListAdapter();
        letterPlace.setAdapter(wordLetterListAdapter);
        wordLetterListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wordLetterListAdapter.checkHidden(position)) {
                    return;
                }
                wordAnswer.setVisibility(View.GONE);
                wordSound.setVisibility(View.VISIBLE);
                wordLetterListAdapter.hiddenItem(position);
                List<Character> list = wordLetterListAdapter.getHiddenItems();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    stringBuilder.append(list.get(i));
                }
                mEditText.setText(stringBuilder.toString());
                if (list.size() == wordLetterListAdapter.getItemCount()) {
                    handler.post(() -> {
                        judgeAndSubmitKey(stringBuilder.toString(), false);
                    });
                }
            }
        });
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

    /**
     * Opens the word list of the current word book, passing its id.
     */
    @OnClick(R.id.showWordList)
    void onClickWordBtn(View v) {
        UnitWordFragment unitWordFragment = new UnitWordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("wordBookId", wordBookId);
        unitWordFragment.setArguments(bundle);
        startFragment(unitWordFragment);
    }
}
