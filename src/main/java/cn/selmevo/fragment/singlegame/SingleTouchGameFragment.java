/*
 * Runs a timed spelling game for one unit: the player rebuilds each word, shown by its meaning and
 * phonetic, by tapping its letters in a sorted tile grid, and hears the word and its spelled-out
 * letters through two MediaPlayers fed with text-to-speech URLs. Choosing a bonus starts a game on
 * the server, which returns the words, a game id and a time limit; a CountDownTimer then runs
 * while each finished spelling is judged, stored as a GameResult and submitted word by word. A
 * Handler queues the UI updates for the letter tiles, the answered-word list and the move to the
 * result page. When the last word is answered or the timer ends, the final submission carries the
 * totals and win flag, state is reset and a result fragment opens with the results as JSON.
 */
package cn.selmevo.fragment.singlegame;

import android.content.DialogInterface;
import android.media.MediaPlayer;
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
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.SystemUtil;
import cn.selmevo.widget.SingleCheckBoxMessageDialogBuilder;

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

/**
 * Game state lives in fields shared by the click listeners, the timer callbacks, the network
 * callbacks and the handler, so a new game depends on resetData restoring every one of them.
 */
public class SingleTouchGameFragment extends BaseFragment {
    private String TAG = "single-touchgame";

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.startgame_button)
    QMUIRoundButton startGame;
    @BindView(R.id.time_place)
    LinearLayout timePlace;
    @BindView(R.id.timeLimit)
    TextView timeLimit;
    @BindView(R.id.countDown)
    TextView countDown;
    @BindView(R.id.showWordList)
    TextView showWordList;

    @BindView(R.id.wordOutputList)
    RecyclerView mWordOutputList;
    private WordOutputListAdapter mWordOutputListAdapter;

    @BindView(R.id.letter_place)
    RecyclerView letterPlace;
    private WordLetterListAdapter wordLetterListAdapter;

    @BindView(R.id.wordSound)
    TextView wordSound;
    @BindView(R.id.wordAnswer)
    TextView wordAnswer;
    @BindView(R.id.word_topic)
    TextView mTopicView;
    @BindView(R.id.word_output)
    LinearLayout wordOutputSpace;
    @BindView(R.id.inputWord_editText)
    TextView mEditText;

    @BindView(R.id.ctrl_buttons)
    LinearLayout ctrlButtons;
    @BindView(R.id.backspace)
    QMUIRoundButton backspace;
    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;
    @BindView(R.id.playWord)
    ImageView playWord;
    @BindView(R.id.playSpellWord)
    QMUIRoundButton playSpellWord;
    /**
     * These three come from the fragment arguments and are passed on to the mode switch, the
     * word-list screen, startGame and the final submitWord.
     */
    private String bookId;                       //教材ID
    private String unitId;                       //单元ID
    private String unitName;                     //单元名称
    /**
     * Message codes for the handler: WORD_OUTPUT refreshes the answered list, WORD_LETTER loads
     * one word's tiles and texts, and RESULT_PAGE opens the results; handleMessage compares them
     * with msg.what after unboxing.
     */
    private static final Integer WORD_OUTPUT = 0;
    private static final Integer WORD_LETTER = 1;
    private static final Integer RESULT_PAGE = 2;

    /**
     * Taken from the stored value or filled in later by the token request; getSpeakUrl waits once
     * if it is still null or empty.
     */
    String baiduAccessToken;

    private MediaPlayer wordPlayer;
    private MediaPlayer spellPlayer;
    /**
     * Each flag is cleared when a new word is loaded and set by that player's prepared listener;
     * the play buttons do nothing until their flag is true.
     */
    private boolean wordPrepared, spellPrepared;

    /**
     * Filled from the start response; currentIndex points into it, and resetData swaps in an empty
     * list.
     */
    private List<WordInfo> wordInfoList;         //比赛单词
    private String gameId;
    /**
     * Index of the word being answered; it only advances in judgeAndSubmitKey and only while a
     * later word exists.
     */
    private int currentIndex = 0;
    /**
     * Time limit in seconds as sent by the server; it is parsed with Integer.valueOf, so it must
     * hold a plain integer.
     */
    private String gameLimit;
    private QMUITipDialog tipDialog;
    private int gameBonus;
    /**
     * Gates judgeAndSubmitKey: true from a successful start until the last word or the timeout, so
     * a tile tap or a timer finish after the game ends is ignored.
     */
    private boolean startFlag = false;
    /**
     * One entry per judged word, in the order judged; the right count and the win flag are both
     * derived from it.
     */
    private List<GameResult> gameResultList = new ArrayList<>();

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Null until onViewCreated fills it; both game requests send it.
     */
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        // Views must be bound before any init call below, since each of them touches bound fields.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gametouch, null);
        ButterKnife.bind(this, root);
        // A bundle holding unitId, bookId and unitName is required; getArguments is dereferenced
        // directly.
        unitId = getArguments().getString("unitId");
        bookId = getArguments().getString("bookId");
        unitName = getArguments().getString("unitName");
        initTopBar();
        // Puts the screen into its pre-game layout with only the start and word-list buttons
        // showing.
        afterGameSetControl();
        initContent();
        // Requests the speech token early, so it has time to arrive before the first word's URLs
        // are built.
        initTTS();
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

    private void initTTS() {
        getBaiduAccessToken();
        wordPlayer = new MediaPlayer();
        spellPlayer = new MediaPlayer();
    }

    /**
     * Resets both players and points them at speech URLs: wordPlayer reads the word and starts as
     * soon as it is prepared, while spellPlayer reads the letters and waits for its button. An
     * exception in the try is only printed; a player that never prepares leaves its flag false, so
     * its button stays silent.
     */
    private void setAudioPlayer(String word) {
        wordPrepared = false;
        spellPrepared = false;
        try {
            wordPlayer.reset();
            wordPlayer.setDataSource(getSpeakUrl(word));
            wordPlayer.prepareAsync();
            // Each letter is followed by a comma so the letters are read one at a time, e.g. "cat"
            // becomes "c,a,t,"; spaces inside a word are kept.
            char[] lets = word.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (char s : lets) {
                sb.append(s);
                sb.append(",");
            }
            spellPlayer.reset();
            spellPlayer.setDataSource(getSpeakUrl(sb.toString()));
            spellPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // reset() drops pending events of the previous source, so a flag is set only for this word
        wordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                wordPrepared = true;
                // Auto-play, so the player hears each word as soon as it is loaded.
                mp.start();
            }
        });
        spellPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only marked ready; playback waits for the playSpellWord button.
                spellPrepared = true;
            }
        });
    }

    /**
     * Builds the top bar: back goes through the popBackStack override, which also stops the timer,
     * and the right button opens a mode picker preselected with the stored mode index.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(unitName);

        mTopBar.addRightTextButton("模式", R.id.mode_setting).setOnClickListener(v -> {
            final String[] items = new String[]{"极速模式", "拼写模式"};
            int currentModeIndex = PreferenceManager.getInstance(getContext()).getGameModeSetting();
            new QMUIDialog.CheckableDialogBuilder(getActivity())
                    .setCheckedIndex(currentModeIndex)
                    .addItems(items, (dialog, which) -> {
                        // The choice is saved before branching, so the stored mode follows the
                        // pick either way.
                        PreferenceManager.getInstance(getContext()).saveGameModeSetting(which);
                        // The first item keeps this screen and only closes the dialog; any other
                        // item switches to SingleGameFragment.
                        if (which == 0) {
                            dialog.dismiss();
                            return;
                        }
                        // The timer is stopped before the screen is replaced, so its onFinish
                        // cannot judge a word afterwards.
                        stopTimer();
                        SingleGameFragment fragment = new SingleGameFragment();
                        Bundle bundle = new Bundle();
                        // The new fragment gets the same unit arguments this one was created with.
                        bundle.putString("unitId", unitId);
                        bundle.putString("unitName", unitName);
                        bundle.putString("bookId", bookId);
                        fragment.setArguments(bundle);
                        startFragmentAndDestroyCurrent(fragment);
                        dialog.dismiss();
                    })
                    .create(mCurrentDialogStyle).show();
        });
    }

    /**
     * Sets up the answered-word grid (two columns), the letter tiles (six columns) and the control
     * buttons. Tapping a tile hides it and rebuilds the input from the hidden letters in the order
     * picked; once every tile is hidden the spelling is judged at once, with no confirm button.
     */
    private void initContent() {
        mWordOutputList.setHasFixedSize(true);
        mWordOutputListAdapter = new WordOutputListAdapter();
        mWordOutputList.setLayoutManager(new GridLayoutManager(getContext(),2));
        mWordOutputList.setAdapter(mWordOutputListAdapter);

        letterPlace.setHasFixedSize(true);
        wordLetterListAdapter = new WordLetterListAdapter();
        wordLetterListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tile already picked is ignored, so a letter cannot be used twice.
                if (wordLetterListAdapter.checkHidden(position)) return;
                // Picking a letter hides a revealed answer again and brings back the phonetic.
                wordAnswer.setVisibility(View.GONE);
                wordSound.setVisibility(View.VISIBLE);
                wordLetterListAdapter.hiddenItem(position);
                List<Character> letterList = wordLetterListAdapter.getHiddenItems();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < letterList.size(); i++) {
                    sb.append(letterList.get(i));
                }
                mEditText.setText(sb.toString());
                // For "cat" the tiles are a, c, t; tapping c, a, t builds "cat" and the third tap
                // makes the hidden count equal the item count of 3, which judges it.
                if (letterList.size() == wordLetterListAdapter.getItemCount()) {
                    judgeAndSubmitKey(sb.toString(), false);
                }
            }
        });
        letterPlace.setLayoutManager(new GridLayoutManager(getContext(), 6));
        letterPlace.setAdapter(wordLetterListAdapter);

        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择积分dialog
                showBonusDialog();
            }
        });
        // Backspace restores the last picked tile and rebuilds the input from the tiles still
        // hidden; it never judges.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordLetterListAdapter.showLastItem();
                List<Character> letterList = wordLetterListAdapter.getHiddenItems();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < letterList.size(); i++) {
                    sb.append(letterList.get(i));
                }
                mEditText.setText(sb.toString());
            }
        });
        // Revealing the answer only swaps the phonetic for the word; judging still uses the
        // letters picked.
        showWordAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordAnswer.setVisibility(View.VISIBLE);
                wordSound.setVisibility(View.GONE);
            }
        });
        playWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the word's audio is prepared are ignored.
                if (wordPrepared) {
                    wordPlayer.start();
                }
            }
        });
        playSpellWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the spelled-out audio.
                if (spellPrepared) {
                    spellPlayer.start();
                }
            }
        });
    }

    /**
     * Asks for the bonus: items 0 and 1 map straight to the bonus value through their index. The
     * item listener is empty because the choice is read from getCheckedIndex when the player
     * confirms.
     */
    private void showBonusDialog() {
        final String[] items = new String[]{"0分", "1分"};
        SingleCheckBoxMessageDialogBuilder dialogBuilder = new SingleCheckBoxMessageDialogBuilder(getActivity());
        dialogBuilder.setCheckedIndex(0)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        int bonus = dialogBuilder.getCheckedIndex();
                        // startGame gets the checked index as the bonus; the loading dialog shown
                        // next is dismissed by each outcome branch of the request.
                        startGame(bonus);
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
        dialogBuilder.setTitle("选择积分");
        dialogBuilder.create(mCurrentDialogStyle).show();
    }

    /**
     * Requests a new game for this unit and user with the chosen bonus. The response code picks
     * the path: "0004" offers the payment screen or leaves, "0002" tells the user and leaves,
     * "0000" loads the game, and any other code only closes the loading dialog. Stream errors
     * close it through doOnError and onHandleError, and the subscription is bound to this
     * fragment's lifecycle.
     */
    private void startGame(Integer bonus) {
        gameBonus = bonus;
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getSingleGameService().startGame(headerMap, gameBonus, unitId, String.valueOf(userId))
                .compose(RxSchedulers.compose())
                .doOnError(e -> tipDialog.dismiss())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<StartGameResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(StartGameResponse gameResponse) {
                        String errCde = gameResponse.getErrCde();
                        if ("0004".equals(errCde)) { //试用结束
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                                    .setCanceledOnTouchOutside(false)
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // Both dialogs are closed before navigating, so
                                            // neither stays on screen over the next fragment.
                                            dialog.dismiss();
                                            tipDialog.dismiss();
                                            PaymentFragment paymentFragment = new PaymentFragment();
                                            stopTimer();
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
                        } else if ("0002".equals(errCde)) { //积分不足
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
                        } else if ("0000".equals(errCde)) {
                            // View updates and timer creation are run on the UI thread whatever
                            // thread delivers the response.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wordInfoList = gameResponse.getWords();
                                    gameId = gameResponse.getGameId();
                                    gameLimit = gameResponse.getLimitTime();
                                    timeLimit.setText("本单元比赛限时" + gameLimit + "秒");
                                    // The limit is in seconds, so "60" starts a 60000 ms timer.
                                    startTimer(Integer.valueOf(gameLimit) * 1000);
                                    startGameSetControl();
                                    // The flag is set before the first word is shown, so judging
                                    // is already enabled when tiles appear.
                                    startFlag = true;
                                    // currentIndex is 0 here after a fresh screen or resetData,
                                    // and the list must hold at least one word.
                                    WordInfo wordInfo = wordInfoList.get(currentIndex);
                                    showNextWord(wordInfo);
                                    tipDialog.dismiss();
                                }
                            });
                        } else {
                            tipDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onHandleError(String errMsg) {
                        super.onHandleError(errMsg);
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * Tiles and texts are updated through the handler queue, while the audio for the same word is
     * prepared straight away and plays once ready.
     */
    private void showNextWord(WordInfo wordInfo) {
        Message msg = new Message();
        msg.what = WORD_LETTER;
        msg.obj = wordInfo;
        handler.sendMessage(msg);
        setAudioPlayer(wordInfo.getWord());
    }

    /**
     * In-game layout: meaning, timer, phonetic, controls and the answered list show, and the start
     * and word-list buttons hide.
     */
    private void startGameSetControl() {
        mTopicView.setVisibility(View.VISIBLE);
        showWordList.setVisibility(View.GONE);
        startGame.setVisibility(View.GONE);
        timePlace.setVisibility(View.VISIBLE);
        wordAnswer.setVisibility(View.GONE);
        wordSound.setVisibility(View.VISIBLE);
        ctrlButtons.setVisibility(View.VISIBLE);
        wordOutputSpace.setVisibility(View.VISIBLE);
    }

    /**
     * The answer and phonetic use INVISIBLE, not GONE, so they keep their space in the layout.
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
     * Judges the current word and moves the game on. Whitespace is stripped from both the input
     * and the expected word and case is ignored, so "icecream" matches "Ice cream". The result is
     * recorded and the answered list refreshed; then a timeout or the last word ends the game, and
     * otherwise the next word is shown and the previous one submitted.
     */
    private void judgeAndSubmitKey(String input, boolean isTimeout) {
        if (!startFlag) {
            return;
        }
        // The pattern matches runs of whitespace, so replacing it with nothing removes every
        // space.
        input = input.replaceAll("\\s*",""); //去除空格
        WordInfo wordInfo = wordInfoList.get(currentIndex);
        boolean answerFlag = input.equalsIgnoreCase(wordInfo.getWord().replaceAll("\\s*","")); //忽略大小写
        GameResult gameResult = new GameResult();
        gameResult.setCorrectFlag(answerFlag);
        gameResult.setWordAnswer(wordInfo.getWord());
        gameResult.setUserInput(input);
        gameResult.setWordMeans(wordInfo.getMeans());
        gameResult.setWordSound(wordInfo.getSound());
        // A timeout also records the word in progress, so an empty input counts as a wrong answer.
        gameResultList.add(gameResult);

        //刷新用户输入单词框
        Message msgWordOutput = new Message();
        msgWordOutput.what = WORD_OUTPUT;
        handler.sendMessage(msgWordOutput);

        // A timeout ends the game even with words left; those words get no GameResult.
        if (isTimeout) { //时间到了，进入结果页面
            startFlag = false;
            // submitWord runs before the result page message, so the final totals are computed
            // from a list that resetData has not yet replaced.
            submitWord(input, isTimeout, currentIndex);
            Message msgResultPage = new Message();
            msgResultPage.what = RESULT_PAGE;
            handler.sendMessage(msgResultPage);
        } else {
            // With 10 words, indexes 0 to 8 advance to the next word and index 9 ends the game.
            if (currentIndex < wordInfoList.size() - 1) {
                currentIndex++;
                showNextWord(wordInfoList.get(currentIndex));
                // currentIndex was already advanced, so the word just judged is passed as
                // currentIndex - 1.
                submitWord(input, isTimeout, currentIndex - 1);
            } else { //全部单词完成，进入结果页面
                startFlag = false;
                submitWord(input, isTimeout, currentIndex);
                Message msgResultPage = new Message();
                msgResultPage.what = RESULT_PAGE;
                handler.sendMessage(msgResultPage);
            }
        }
    }

    /**
     * Counts the correct results and opens the result page with the results and words as JSON.
     * winFlag is 1 only when every word of the list was right, so a timeout with words left gives
     * -1; the bonus goes along unchanged.
     */
    private void jumpToResultPage() {
        //结算积分
        int rightCount = 0;
        for (GameResult result: gameResultList) {
            if (result.isCorrectFlag()) {
                rightCount++;
            }
        }
        GameResultFragment resultFragment = new GameResultFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("gameResult", JSON.toJSONString(gameResultList));
        bundle1.putString("wordList", JSON.toJSONString(wordInfoList));
        if (rightCount == wordInfoList.size()) { //answer win
            bundle1.putInt("winFlag", 1);
        } else {
            bundle1.putInt("winFlag", -1);
        }
        bundle1.putInt("bonus", gameBonus);
        resultFragment.setArguments(bundle1);
        // Must come after the lists are serialized, since resetData replaces them; the screen is
        // then back in its pre-game state when the player returns.
        resetData(); //reset data
        startFragment(resultFragment);
    }

    /**
     * Sends one answer; wordNum is the 1-based position, so index 0 is sent as 1. Non-final calls
     * carry only the game id, position, input and user id; the final call, for the last index or
     * any timeout, also carries totals, bonus, win flag, unit and book. The response code is read
     * but nothing follows from it.
     */
    private void submitWord(String input, boolean isTimeout, Integer currentIndex) {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String uid = String.valueOf(userId);
        SubmitWordModel submitWordModel = new SubmitWordModel();
        if (currentIndex < wordInfoList.size() - 1 && !isTimeout) {
            submitWordModel.setEndFlag(false);
        } else { //last word or time out, then endFlag = true
            submitWordModel.setEndFlag(true);
            int rightNum = getRightWordCount();
            // Wrong is the word count minus the right count, so unjudged words count as wrong: 10
            // words with a timeout after 4 judged and 3 right gives 3 right and 7 wrong.
            int wrongNum = wordInfoList.size() - rightNum;
            submitWordModel.setRightNum(rightNum);
            submitWordModel.setWrongNum(wrongNum);
            submitWordModel.setGameBonus(gameBonus);
            // A win needs no wrong words at all, the same rule jumpToResultPage uses for winFlag.
            if (wrongNum == 0) { //答对全部单词，赢了
                submitWordModel.setWinFlag(true);
            } else {
                submitWordModel.setWinFlag(false);
            }
            submitWordModel.setUnitId(unitId);
            submitWordModel.setBookId(bookId);
        }
        submitWordModel.setGameId(gameId);
        submitWordModel.setWordNum(currentIndex + 1);
        submitWordModel.setWordInput(input);
        submitWordModel.setUid(uid);
        Log.i(TAG, JSON.toJSONString(submitWordModel));
        // The model is flattened into separate request parameters; on non-final calls the totals,
        // flags, unit and book are left at the model's defaults.
        HttpClient.getSingleGameService().submitWord(headerMap, submitWordModel.getGameId(),
                submitWordModel.getWordNum(),
                submitWordModel.getWordInput(),
                submitWordModel.getUid(),
                submitWordModel.isEndFlag(),
                submitWordModel.getRightNum(),
                submitWordModel.getWrongNum(),
                submitWordModel.getGameBonus(),
                submitWordModel.isWinFlag(),
                submitWordModel.getUnitId(),
                submitWordModel.getBookId())
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon response) {
                        String errCde = response.getErrCde();
                        if ("0000".equals(errCde)) {
                            //do nothing
                        }
                    }
                });
    }

    /**
     * Counts results marked correct; used only for the final submission.
     */
    private int getRightWordCount() {
        int temp = 0;
        for (GameResult result : gameResultList) {
            if (result.isCorrectFlag()) {
                temp++;
            }
        }
        return temp;
    }

    /**
     * Null means no timer exists. stopTimer cancels and clears it, so the next startTimer builds a
     * new one with the new limit; while it is non-null, startTimer restarts it with the duration
     * it was built with.
     */
    private CountDownTimer countDownTimer;
    private void startTimer(int time) {
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Despite the name this is whole seconds left, truncated: 59500 ms shows 59.
                    long min = millisUntilFinished / 1000;
                    String minStr = String.valueOf(min);
                    // 设置显示的内容
                    countDown.setText(minStr);
                }

                @Override
                public void onFinish() {
                    String input = mEditText.getText().toString();
                    if (!QMUILangHelper.isNullOrEmpty(input)) {
                        String inputContent = input.toString();
                        judgeAndSubmitKey(inputContent, true);
                    } else {
                        judgeAndSubmitKey("", true);
                    }
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Cancel and clear, so no onFinish fires later and startTimer builds a fresh timer.
     */
    private void stopTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both players are released and cleared once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wordPlayer != null) {
            wordPlayer.release();
            wordPlayer = null;
        }
        if (spellPlayer != null) {
            spellPlayer.release();
            spellPlayer = null;
        }
    }

    /**
     * Also hides the keyboard and stops the timer, so leaving mid-game cannot trigger a late
     * timeout.
     */
    @Override
    protected void popBackStack() {
        super.popBackStack();
        QMUIKeyboardHelper.hideKeyboard(mEditText);
        stopTimer(); //Force stop
    }

    /**
     * Restores the pre-game state for the next game. New adapters replace the old ones, clearing
     * the previous tiles and answered words; the tile listener is attached again because it
     * belonged to the old adapter. Index, bonus, id, lists, layout, timer, texts and startFlag are
     * all reset.
     */
    private void resetData() {
        mWordOutputListAdapter = new WordOutputListAdapter();
        mWordOutputList.setAdapter(mWordOutputListAdapter);
        wordLetterListAdapter = new WordLetterListAdapter();
        letterPlace.setAdapter(wordLetterListAdapter);
        // Same tile logic as in initContent, so a change to one must be made to both.
        wordLetterListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wordLetterListAdapter.checkHidden(position)) return;
                wordAnswer.setVisibility(View.GONE);
                wordSound.setVisibility(View.VISIBLE);
                wordLetterListAdapter.hiddenItem(position);
                List<Character> letterList = wordLetterListAdapter.getHiddenItems();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < letterList.size(); i++) {
                    sb.append(letterList.get(i));
                }
                mEditText.setText(sb.toString());
                if (letterList.size() == wordLetterListAdapter.getItemCount()) {
                    judgeAndSubmitKey(sb.toString(), false);
                }
            }
        });

        currentIndex = 0;
        gameBonus = 0;
        gameId = "";
        wordInfoList = new ArrayList<WordInfo>();
        gameResultList = new ArrayList<GameResult>();
        afterGameSetControl();
        stopTimer();
        mEditText.setText("");
        wordAnswer.setText("");
        mTopicView.setText("");
        startFlag = false;
    }

    /**
     * Applies the queued UI updates in the order they were sent, so a word's tiles are never
     * replaced by a stale refresh out of order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESULT_PAGE) {
                jumpToResultPage();
            } else if (msg.what == WORD_OUTPUT) {
                // Gets the same result list the game appends to; scrolling to the last entry shows
                // the answer just given, and the input text is cleared for the next word.
                mWordOutputListAdapter.setItems(gameResultList);
                mWordOutputList.scrollToPosition(gameResultList.size() - 1);
                mEditText.setText("");
            } else if (msg.what == WORD_LETTER) {
                WordInfo wordInfo = (WordInfo) msg.obj;
                mTopicView.setText(wordInfo.getMeans());
                wordSound.setText(wordInfo.getSound());
                wordAnswer.setText(wordInfo.getWord());
                // Whitespace is removed so a word like "ice cream" yields only letter tiles, one
                // per letter, duplicates included.
                char[] lets = wordInfo.getWord().replaceAll("\\s*","").toCharArray();
                List<Character> letterList = new ArrayList<Character>();
                for (char s : lets){
                    letterList.add(s);
                }
                // Sorting hides the spelling; Character order puts capitals before lower case, so
                // "Tom" gives T, m, o.
                Collections.sort(letterList);
                // The update is posted to run after the current layout pass, since the
                // RecyclerView is mid-layout.
                if (letterPlace.isComputingLayout()) {
                    letterPlace.post(new Runnable() { //don't update the adapter while the RecyclerView is computing layout
                        @Override
                        public void run() {
                            wordLetterListAdapter.setItems(letterList);
                        }
                    });
                } else {
                    wordLetterListAdapter.setItems(letterList);
                }
            }
        }
    };

    /**
     * Opens the unit's word list; only unitId is passed on.
     */
    @OnClick(R.id.showWordList)
    void onClickWordBtn(View view) {
        UnitWordFragment unitWordFragment = new UnitWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        unitWordFragment.setArguments(bundle);
        startFragment(unitWordFragment);
    }

    /**
     * Uses the cached token if there is one; otherwise requests a client_credentials token and
     * stores it with its expiry. The request is bound to the fragment's lifecycle and a failure is
     * only logged, leaving the token null.
     */
    private void getBaiduAccessToken() {
        baiduAccessToken = BaiduSpeakerUtil.getAccessToken(getContext());
        if ((null == baiduAccessToken)) {
            HttpClient.getSpeakService().getBaiduAccessToken("client_credentials", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(result -> {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Expiry is kept in epoch seconds: the current time in seconds
                                // plus expiresIn, e.g. now plus 2592000 for a 30-day token.
                                Long expiresTime = System.currentTimeMillis() / 1000 + result.getExpiresIn();
                                baiduAccessToken = result.getAccessToken();
                                PreferenceManager.getInstance(getContext()).setBaiduAuthInfo(result.getAccessToken(), expiresTime);
                            }
                        });
                    }, throwable -> Log.e(TAG, "get access token error", throwable));
        }
    }

    /**
     * Builds the speech URL from the text, the device id and the token. With no token yet it
     * sleeps the calling thread once for one second to give the token request time, then builds
     * the URL with whatever token is there, which may still be null.
     */
    private String getSpeakUrl(String word) {
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return BaiduSpeakerUtil.getSpeakUrl(word, SystemUtil.getFullDeviceId(getContext()), baiduAccessToken);
    }

}
