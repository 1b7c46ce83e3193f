/*
 * Runs a timed spelling round for one word unit. The start button opens a bonus dialog, and
 * startGame fetches the word list, game id and time limit from the server. Each answer is checked
 * locally against the current word, shown in the output list and sent by submitWord. The fields
 * currentIndex, wordInfoList, gameResultList, gameId and gameBonus hold one round's state.
 * judgeAndSubmitKey advances currentIndex until the last word, or until the countdown's onFinish
 * forces a final submit. jumpToResultPage then hands the results to GameResultFragment and
 * resetData restores the idle layout.
 */
package cn.selmevo.fragment.singlegame;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.List;
import java.util.Map;

/**
 * Word and spelled-letter audio comes from two MediaPlayers, loaded from URLs built with a Baidu
 * speech access token that is fetched when the view is created.
 */
public class SingleGameFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.wordOutputList)
    RecyclerView mWordOutputList;
    @BindView(R.id.input_line)
    LinearLayout inputLine;
    @BindView(R.id.submit_button)
    QMUIRoundButton mSubmitButton;
    @BindView(R.id.inputWord_editText)
    EditText mEditText;
    @BindView(R.id.start_button)
    QMUIRoundButton mStartButton;
    @BindView(R.id.word_topic)
    TextView mTopicView;
    @BindView(R.id.countDown)
    TextView countDown;
    @BindView(R.id.wordAnswer)
    TextView wordAnswer;
    @BindView(R.id.timeLimit)
    TextView timeLimit;
    @BindView(R.id.wordSound)
    TextView wordSound;
    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;
    @BindView(R.id.playWord)
    ImageView playWord;
    @BindView(R.id.playSpellWord)
    QMUIRoundButton playSpellWord;
    @BindView(R.id.showWordList)
    TextView showWordList;
    @BindView(R.id.ctrl_buttons)
    LinearLayout ctrlButtons;

    /**
     * Receives one GameResult per answered word, in answer order, and is cleared by resetData.
     */
    private WordOutputListAdapter mWordOutputListAdapter;
    /**
     * wordPlayer holds the whole word; spellPlayer holds the word with a comma after each
     * character. Both are reloaded for every word in setAudioPlayer and released in onDestroy.
     */
    private MediaPlayer wordPlayer, spellPlayer;
    /**
     * Read by getSpeakUrl. It may be filled later, from the asynchronous callback in
     * getBaiduAccessToken.
     */
    String baiduAccessToken;

    private String unitId, bookId, unitName;
    /**
     * Zero-based position in wordInfoList of the word being asked. It is read by submitWord before
     * judgeAndSubmitKey increments it.
     */
    private int currentIndex = 0;
    private boolean startFlag = false;
    private String gameId;
    /**
     * Time limit in seconds as the server sends it; startGame parses it with Integer.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    private String gameLimit;
    private List<WordInfo> wordInfoList;
    private int gameBonus;
    /**
     * One entry per submitted answer. It is counted for right answers and serialized for the
     * result page, and resetData replaces it with a new list.
     */
    private List<GameResult> gameResultList = new ArrayList<>();

    /**
     * Created lazily by startTimer and set back to null by stopTimer, so each game builds a fresh
     * timer with its own duration.
     */
    private CountDownTimer countDownTimer;

    /**
     * Loading indicator shown once the bonus is confirmed. It is dismissed in every startGame
     * outcome: each response branch, the error callback and doOnError.
     */
    private QMUITipDialog tipDialog;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Stays null until onViewCreated fills it; every request in this class passes it as headers.
     */
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        // ButterKnife.bind must run before any method below touches the bound views. getArguments
        // must be non-null, because the unit id, book id and name are read from it unchecked.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gamemain, null);
        ButterKnife.bind(this, root);
        unitId = getArguments().getString("unitId");
        bookId = getArguments().getString("bookId");
        unitName = getArguments().getString("unitName");
        initTopBar();
        // Puts the screen in its idle layout before any game starts: the start button and
        // word-list link are visible and the game controls are hidden.
        afterGameSetControl();
        initContent();
        initSpeaker();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();

        return root;
    }

    @Override
    protected void onViewCreated(View arg) {
        super.onViewCreated(arg);
        headerMap = HeaderUtil.generateHeaders(getContext());
    }

    /**
     * The token fetch starts first so it has a chance to finish before the first word's speech URL
     * is built.
     */
    private void initSpeaker() {
        getBaiduAccessToken();
        wordPlayer = new MediaPlayer();
        spellPlayer = new MediaPlayer();
    }

    private void setAudioPlayer(String word) {
        // stop and reset return each player to its idle state, which setDataSource requires.
        // prepare is synchronous and blocks until the stream is ready. If any step throws, the
        // exception is printed and the remaining steps are skipped.
        try {
            wordPlayer.stop();
            wordPlayer.reset();
            wordPlayer.setDataSource(getSpeakUrl(word));
            wordPlayer.prepare();
            char[] chars = word.toCharArray();
            StringBuilder sb = new StringBuilder();
            // Builds the spelling text one letter at a time; for example "cat" becomes "c,a,t,".
            for (char c : chars) {
                sb.append(c).append(",");
            }
            spellPlayer.stop();
            spellPlayer.reset();
            spellPlayer.setDataSource(getSpeakUrl(sb.toString()));
            spellPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wordPlayer.setOnPreparedListener(MediaPlayer::start);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(unitName);
        // The mode dialog opens with the saved mode index checked. Picking index 1, the second
        // item, only saves it and closes the dialog. Any other pick saves it and replaces this
        // fragment with SingleTouchGameFragment, passing the same unit arguments.
        mTopBar.addRightTextButton("模式", R.id.mode_setting).setOnClickListener(view -> {
            String[] items = new String[]{"极速模式", "拼写模式"};
            int checkedIndex = PreferenceManager.getInstance(getContext()).getGameModeSetting();
            new QMUIDialog.CheckableDialogBuilder(getActivity())
                    .setCheckedIndex(checkedIndex)
                    .addItems(items, (dialog, which) -> {
                        PreferenceManager.getInstance(getContext()).saveGameModeSetting(which);
                        if (which == 1) {
                            dialog.dismiss();
                            return;
                        }
                        SingleTouchGameFragment fragment = new SingleTouchGameFragment();
                        Bundle bundle = new Bundle();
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


    private void initContent() {
        mWordOutputList.setHasFixedSize(true);
        mWordOutputListAdapter = new WordOutputListAdapter();
        mWordOutputList.setLayoutManager(new LinearLayoutManager(getContext()));
        mWordOutputList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mWordOutputList.setAdapter(mWordOutputListAdapter);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = mEditText.getText();
                // Empty input is ignored here, so a blank answer is recorded only by the timer's
                // onFinish.
                if (QMUILangHelper.isNullOrEmpty(editable)) {
                    return;
                }
                judgeAndSubmitKey(editable.toString(), false);
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBonusDialog();
            }
        });
        showWordAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the answer and hides the keyboard; tapping the edit text, below, hides
                // the answer again.
                wordAnswer.setVisibility(View.VISIBLE);
                QMUIKeyboardHelper.hideKeyboard(mEditText);
            }
        });
        playWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays audio already prepared by setAudioPlayer; no new request is made on tap.
                wordPlayer.start();
            }
        });
        playSpellWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spellPlayer.start();
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordAnswer.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * The checked item's index is passed straight to startGame as the bonus, so the first item
     * gives 0 and the second gives 1.
     */
    private void showBonusDialog() {
        String[] items = new String[]{"0分", "1分"};
        SingleCheckBoxMessageDialogBuilder singleCheckBoxMessageDialogBuilder = new SingleCheckBoxMessageDialogBuilder(getActivity());
        singleCheckBoxMessageDialogBuilder
                .setCheckedIndex(0)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 这里的which表示点击的是第几个项
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        int checkedIndex = singleCheckBoxMessageDialogBuilder.getCheckedIndex();
                        // startGame only subscribes to the request, so the loading dialog shown on
                        // the next line stays up until a response or error dismisses it.
                        startGame(checkedIndex);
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
        singleCheckBoxMessageDialogBuilder.setTitle("选择积分");
        singleCheckBoxMessageDialogBuilder.create(mCurrentDialogStyle).show();
    }


    private void startGame(Integer bonus) {
        // Stored before the request so that submitWord and jumpToResultPage can read it later.
        this.gameBonus = bonus;
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getSingleGameService().startGame(this.headerMap, gameBonus, unitId, String.valueOf(currentUserId))
                .compose(RxSchedulers.compose())
                .doOnError(e -> tipDialog.dismiss())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<StartGameResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(StartGameResponse response) {
                        // Branches on the server's response code. Only 0000 starts the game; 0004
                        // and 0002 show blocking dialogs, and any other code just closes the
                        // loading dialog, leaving the idle layout.
                        String errCde = response.getErrCde();
                        if ("0004".equals(errCde)) {
                            // The dialog cannot be dismissed by touching outside it. Both actions
                            // close the loading dialog: one opens PaymentFragment in place of this
                            // screen, the other leaves the screen.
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
                            // The dialog has a single action, which closes both dialogs and leaves
                            // the screen.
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
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wordInfoList = response.getWords();
                                    gameId = response.getGameId();
                                    gameLimit = response.getLimitTime();
                                    timeLimit.setText("本单元比赛限时" + gameLimit + "秒");

                                    // Converts seconds to milliseconds; for example "60" becomes
                                    // 60000.
                                    startTimer(Integer.valueOf(gameLimit) * 1000);
                                    startGameSetControl();
                                    startFlag = true;

                                    // currentIndex is 0 here, either initially or after resetData.
                                    // An empty word list would make get throw
                                    // IndexOutOfBoundsException.
                                    WordInfo wordInfo = wordInfoList.get(currentIndex);
                                    mTopicView.setText(wordInfo.getMeans());
                                    wordSound.setText(wordInfo.getSound());
                                    wordAnswer.setText(wordInfo.getWord());
                                    // Runs on the UI thread, so the synchronous prepare and
                                    // getSpeakUrl's possible one-second sleep block the UI until
                                    // the audio is ready.
                                    setAudioPlayer(wordInfo.getWord());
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
     * Switches to the in-game layout. It uses VISIBLE for the game views and GONE for the start
     * button and word-list link.
     */
    private void startGameSetControl() {
        mStartButton.setVisibility(View.GONE);
        inputLine.setVisibility(View.VISIBLE);
        mTopicView.setVisibility(View.VISIBLE);
        showWordList.setVisibility(View.GONE);

        timeLimit.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.VISIBLE);
        wordAnswer.setVisibility(View.INVISIBLE);
        wordSound.setVisibility(View.VISIBLE);

        ctrlButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses startGameSetControl. The game views use INVISIBLE, which keeps their layout space,
     * while the input line and topic use GONE.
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

    private void judgeAndSubmitKey(String input, boolean endFlag) {
        // Removes every whitespace character from both sides of the comparison and ignores case.
        // For example, input " Ice Cream " against "ice cream" compares "IceCream" with
        // "icecream", which matches.
        input = input.replaceAll("\\s*", "");
        //校验正确性
        WordInfo wordInfo = wordInfoList.get(currentIndex);
        boolean correctFlag = input.equalsIgnoreCase(wordInfo.getWord().replaceAll("\\s*", ""));

        GameResult gameResult = new GameResult();
        gameResult.setCorrectFlag(correctFlag);
        gameResult.setWordAnswer(wordInfo.getWord());
        gameResult.setUserInput(input);
        gameResult.setWordMeans(wordInfo.getMeans());
        gameResult.setWordSound(wordInfo.getSound());
        // The result is appended before submitWord runs, so getRightWordCount already includes
        // this answer when the final submit computes totals.
        gameResultList.add(gameResult);

        //展示
        mWordOutputListAdapter.addItem(gameResult);
        mWordOutputList.scrollToPosition(gameResultList.size() - 1);
        //提交
        submitWord(input, endFlag);
        //跳转下一题
        if (endFlag) {
            //跳转到结算页

            jumpToResultPage();
            return;
        }
        // 置空输入框
        mEditText.setText("");
        // With 10 words, indices 0 to 8 move to the next word; answering index 9 opens the result
        // page.
        if (currentIndex < wordInfoList.size() - 1) {
            currentIndex++;
            WordInfo nextWordInfo = wordInfoList.get(currentIndex);
            mTopicView.setText(nextWordInfo.getMeans());
            wordSound.setText(nextWordInfo.getSound());
            wordAnswer.setText(nextWordInfo.getWord());
            setAudioPlayer(nextWordInfo.getWord());
        } else {
            //跳转到结算页
            jumpToResultPage();
        }
    }

    /**
     * Builds the result page's arguments from the round state, then clears that state.
     */
    private void jumpToResultPage() {
        int rightNum = 0;
        for (GameResult result : gameResultList) {
            if (result.isCorrectFlag()) {
                rightNum = rightNum + 1;
            }
        }
        GameResultFragment fragment = new GameResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameResult", JSON.toJSONString(gameResultList));
        bundle.putString("wordList", JSON.toJSONString(wordInfoList));

        // winFlag is 1 only when the correct answers equal the full word count. A round ended by
        // the timer has fewer results than words, so it always gets -1.
        if (rightNum == wordInfoList.size()) {
            bundle.putInt("winFlag", 1);
        } else {
            bundle.putInt("winFlag", -1);
        }
        bundle.putInt("bonus", gameBonus);
        fragment.setArguments(bundle);
        // The lists are serialized into the bundle before resetData replaces them. resetData also
        // stops the timer, so onFinish cannot fire after leaving.
        resetData();
        startFragment(fragment);
    }

    private void submitWord(String input, boolean endFlag) {
        String uid = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());

        SubmitWordModel model = new SubmitWordModel();
        // A word counts as final when it is the last in the list or when the timer ended the
        // round; only the final submit carries totals, bonus, win flag, unit id and book id.
        if (currentIndex < wordInfoList.size() - 1 && !endFlag) {
            model.setEndFlag(false);
        } else {
            model.setEndFlag(true);
            int rightNum = getRightWordCount();
            // Unanswered words count as wrong. For example, 10 words with the timer ending at
            // index 3 and 2 correct gives 2 right, 8 wrong and winFlag false.
            int wrongNum = wordInfoList.size() - rightNum;
            model.setRightNum(rightNum);
            model.setWrongNum(wrongNum);
            model.setGameBonus(gameBonus);
            model.setWinFlag(wrongNum == 0);
            model.setUnitId(unitId);
            model.setBookId(bookId);
        }

        model.setGameId(gameId);
        // One-based word number: currentIndex 0 is sent as 1.
        model.setWordNum(currentIndex + 1);
        model.setWordInput(input);
        model.setUid(uid);

        HttpClient.getSingleGameService().submitWord(headerMap, model.getGameId(), model.getWordNum(), model.getWordInput(), model.getUid(),
                model.isEndFlag(), model.getRightNum(), model.getWrongNum(), model.getGameBonus(), model.isWinFlag(), model.getUnitId(), model.getBookId())
                .compose(RxSchedulers.compose())
                // bound to the activity: the result page pauses this screen while the last word is sent
                .as(RxLifecycleUtils.bindLifecycle(getActivity()))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon response) {
                        if ("0000".equals(response.getErrCde())) ;
                    }
                });
    }



    /**
     * Counts correct entries in gameResultList, the same way jumpToResultPage counts them.
     */
    private int getRightWordCount() {
        int rightWordCount = 0;
        for (GameResult result : gameResultList) {
            if (result.isCorrectFlag()) {
                rightWordCount = rightWordCount + 1;
            }
        }
        return rightWordCount;
    }

    private void startTimer(int time) {
        // A timer left over from an earlier game is reused only if stopTimer never ran. resetData
        // and popBackStack both call stopTimer, so a normal new round gets a timer with its own
        // duration.
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates; 59999 ms remaining shows as 59.
                    long counter = l / 1000;
                    countDown.setText(String.valueOf(counter));
                }
                @Override
                public void onFinish() {
                    Editable editable = mEditText.getText();
                    String userInput = "";
                    if (!QMUILangHelper.isNullOrEmpty(editable)) {
                        userInput = editable.toString();
                    }
                    // Whatever is typed when time runs out, including an empty string, is
                    // submitted as the final answer with endFlag true.
                    judgeAndSubmitKey(userInput, true);
                }
            };
        }
        countDownTimer.start();
    }

    private void stopTimer() {
        if(countDownTimer != null) {
            // Cancelling prevents onFinish from later submitting an answer or starting a fragment
            // from this screen.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so no tick or finish callback touches views during teardown,
        // then both players are released.
        stopTimer();
        super.onDestroy();
        if (wordPlayer != null) {
            wordPlayer.release();
        }
        if (spellPlayer != null) {
            spellPlayer.release();
        }
    }

    @Override
    protected void popBackStack() {
        // Stops the countdown before leaving, so the round cannot auto-submit after the user has
        // gone back.
        stopTimer();
        super.popBackStack();
        QMUIKeyboardHelper.hideKeyboard(mEditText);
    }

    /**
     * Returns every per-round field to its starting value. It restores the idle layout and stops
     * the timer, so the start button can begin a fresh game.
     */
    private void resetData() {
        this.mWordOutputListAdapter.clear();
        this.currentIndex = 0;
        this.gameBonus = 0;
        this.gameId = "";
        // New lists replace the old ones instead of clearing them in place.
        this.wordInfoList = new ArrayList<>();
        this.gameResultList = new ArrayList<>();
        afterGameSetControl();
        stopTimer();
        mEditText.setText("");
        wordAnswer.setText("");
        mTopicView.setText("");
        this.startFlag = false;


    }

    /**
     * Opens the word list for this unit, passing only the unit id.
     */
    @OnClick(R.id.showWordList)
    void onClickWordBtn(View view) {
        UnitWordFragment unitWordFragment = new UnitWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        unitWordFragment.setArguments(bundle);
        startFragment(unitWordFragment);
    }

    private void getBaiduAccessToken() {
        // Uses the token stored by BaiduSpeakerUtil when one is returned, and otherwise requests a
        // new one with the OAuth client_credentials grant.
        baiduAccessToken = BaiduSpeakerUtil.getAccessToken(getContext());
        if (baiduAccessToken == null) {
            HttpClient.getSpeakService().getBaiduAccessToken("client_credentials",
                    "YOUR_BAIDU_API_KEY",
                    "YOUR_BAIDU_SECRET_KEY")
            .compose(RxSchedulers.compose())
            .subscribe(bar -> {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Expiry is stored as absolute epoch seconds: a start of 1000000 with
                        // expiresIn 2592000 saves 3592000.
                        Long start = System.currentTimeMillis() / 1000;
                        Long expiresAt = start + bar.getExpiresIn();
                        baiduAccessToken = bar.getAccessToken();
                        PreferenceManager.getInstance(getContext()).setBaiduAuthInfo(bar.getAccessToken(), expiresAt);
                    }
                });
            }, Throwable::printStackTrace);
        }
    }

    private String getSpeakUrl(String word) {
        // If no token is present yet, the calling thread waits once for one second to give the
        // asynchronous fetch time to finish. It then builds the URL with whatever token is present
        // at that point.
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String deviceId = SystemUtil.getFullDeviceId(getContext());
        String speakUrl = BaiduSpeakerUtil.getSpeakUrl(word, deviceId, baiduAccessToken);
        return speakUrl;
    }



}
