/*
 * Drives one seat of the two-player desk game. The websocket callback in initSocket parses each
 * message and sends it, by type, to a handler, and each handler hops onto the UI thread before
 * touching views or state. selfReady, mateReady, gameId, currentIndex, gameEndFlag and the two
 * answer lists are shared by these handlers, the button listeners and the HTTP replies. The order
 * is: start accepted, userReady sent, getGameId from the left seat, gameId shared, getGameWord,
 * then showNextWord through the Handler. After that, tile taps lead to judgeAndSubmitKey and
 * submitWord, and jumpToResultPage ends the game and calls resetData.
 */
package cn.selmevo.fragment.doublegame;

import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.WordLetterListAdapter;
import cn.selmevo.adapter.WordOutputListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.doublegame.DoubleGameResult;
import cn.selmevo.model.doublegame.DoubleSubmitWordModel;
import cn.selmevo.model.doublegame.GameIdData;
import cn.selmevo.model.doublegame.GameWord;
import cn.selmevo.model.singlegame.GameResult;
import cn.selmevo.model.singlegame.StartGameResponse;
import cn.selmevo.model.user.User;
import cn.selmevo.model.word.WordInfo;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.UserUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.qmuiteam.qmui.util.QMUILangHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The two-player game at one desk: both players press start, the left-seat player asks for the
 * game id and shares it over the room's websocket, then both spell the same words from shuffled
 * letter tiles. Each answer goes to the server and to the mate; the last word (or the mate's
 * gameEnd) opens DoubleGameResultFragment. Expects arguments unitId, unitName, bookId, deskId
 * (int) and deskPosition ("left" or "right").
 */
public class DoubleTouchGameFragment extends BaseFragment {

    private static final String LOG_TAG = "DoubleTouchGame";

    /**
     * The message code the Handler checks before laying out a word's letter tiles.
     */
    private static final Integer WORD_LETTER = 1;

    /**
     * Index into wordInfoList of the word being spelled. It is also the wordNum base in
     * submitWord. resetData puts it back to 0.
     */
    private int currentIndex = 0;

    /**
     * The stake of a two-player game is fixed at one point.
     */
    private int gameBonus = 1;
    /**
     * Set true by jumpToResultPage and back to false when a start is accepted. finishGame and
     * mateLeave check it, so a gameEnd or leaveDesk that arrives after this player finished is
     * ignored.
     */
    private boolean gameEndFlag = false;
    /**
     * Entry i is the answer to word i, in order. jumpToResultPage relies on this to pair each
     * answer with its word.
     */
    private List<GameResult> selfGameResult = new ArrayList<>();
    private List<GameResult> mateGameResult = new ArrayList<>();

    /**
     * Null until the first getGameWord reply. resetData replaces it with an empty list.
     */
    private List<WordInfo> wordInfoList;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.self_avatar)
    ImageView selfAvatar;

    @BindView(R.id.self_nickname)
    TextView selfName;

    @BindView(R.id.self_input)
    RecyclerView selfWordInputList;

    @BindView(R.id.self_ready)
    ImageView selfReadyImage;

    @BindView(R.id.mate_avatar)
    ImageView mateAvatar;

    @BindView(R.id.mate_nickname)
    TextView mateName;

    @BindView(R.id.mate_input)
    RecyclerView mateWordInputList;

    @BindView(R.id.mate_ready)
    ImageView mateReadyImage;

    @BindView(R.id.word_topic)
    TextView mTopicView;

    @BindView(R.id.topic_line)
    LinearLayout topicLine;

    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;

    @BindView(R.id.startgame_button)
    QMUIRoundButton startGame;

    @BindView(R.id.word_output)
    LinearLayout wordOutputSpace;

    @BindView(R.id.inputWord_editText)
    TextView mEditText;

    @BindView(R.id.backspace)
    QMUIRoundButton backspace;

    @BindView(R.id.letter_place)
    RecyclerView letterPlace;

    private String bookId;
    private String unitId;
    private Integer deskId;
    private String deskPosition;
    /**
     * "unitId-deskId": the desk ids the table list receives ("x-N") name the same rooms.
     */
    private String roomId;

    private String selfUserId;
    private String mateUserId;
    /**
     * When both ready flags are true, the left seat calls getGameId. Both are cleared once a game
     * id is known, so the same readiness cannot start a second game.
     */
    private boolean selfReady;
    private boolean mateReady;
    /**
     * Null before a game and after resetData. While it is null, the mate's submitKey and gameEnd
     * messages are dropped.
     */
    private String gameId;

    private WordOutputListAdapter selfWordOutputListAdapter;
    private WordOutputListAdapter mateWordOutputListAdapter;

    private WordLetterListAdapter wordLetterListAdapter;

    /**
     * Filled in onViewCreated, and sent with every double-game HTTP call.
     */
    private Map<String, String> headerMap = null;

    /**
     * Written on the socket library's callback thread and read on the UI thread, so it is
     * volatile. Null until the connection succeeds and again after popBackStack.
     */
    private volatile WebSocket webSocket = null;

    /**
     * Kept so that popBackStack can cancel a connection that is still pending.
     */
    private Future<WebSocket> socketFuture = null;

    /**
     * Shown once this player's start is accepted. It is dismissed when the words arrive, on reset,
     * on the mate leaving, or on leaving the desk.
     */
    private QMUITipDialog loading = null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gametouch_double, null);
        ButterKnife.bind(this, root);

        this.unitId = getArguments().getString("unitId");
        this.bookId = getArguments().getString("bookId");
        this.deskId = getArguments().getInt("deskId");
        this.deskPosition = getArguments().getString("deskPosition");
        // For example, unitId "12" and deskId 3 give room "12-3".
        this.roomId = unitId + "-" + deskId;

        initTopBar();
        // The screen opens in its pre-game state: the start button is shown, and the topic and
        // answer areas are hidden.
        afterGameSetControl();
        initDialog();
        return root;
    }

    private void initDialog() {
        loading = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("")
                .create();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // The headers are built before any request uses them.
        headerMap = HeaderUtil.generateHeaders(getContext());

        initContent();
        // selfUserId is set here before the socket opens, because the message handlers and the
        // start button send it.
        loadSelfInfo();
        initSocket();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    private void initContent() {
        selfWordInputList.setHasFixedSize(true);
        selfWordOutputListAdapter = new WordOutputListAdapter();
        selfWordInputList.setLayoutManager(new LinearLayoutManager(getContext()));
        selfWordInputList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        selfWordInputList.setAdapter(selfWordOutputListAdapter);

        mateWordInputList.setHasFixedSize(true);
        mateWordOutputListAdapter = new WordOutputListAdapter();
        mateWordInputList.setLayoutManager(new LinearLayoutManager(getContext()));
        mateWordInputList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mateWordInputList.setAdapter(mateWordOutputListAdapter);

        letterPlace.setHasFixedSize(true);
        wordLetterListAdapter = new WordLetterListAdapter();
        wordLetterListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // A tile already used cannot be used again, so tapping it again does nothing.
                if (wordLetterListAdapter.checkHidden(position)) return;

                wordLetterListAdapter.hiddenItem(position);

                WordInfo wordInfo = wordInfoList.get(currentIndex);
                // The meaning is shown again, replacing the word if showWordAnswer had revealed
                // it.
                mTopicView.setText(wordInfo.getMeans());

                List<Character> input = wordLetterListAdapter.getHiddenItems();

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < input.size(); i++) {
                    builder.append(input.get(i));
                }
                // The typed text is rebuilt from the adapter's hidden tiles after each tap.
                mEditText.setText(builder.toString());

                // 全部字母用完即提交
                if (input.size() == wordLetterListAdapter.getItemCount()) {
                    // Judging is posted to a later pass of the main loop, so it runs after this
                    // click's handling has finished.
                    letterPlace.post(new Runnable() {
                        @Override
                        public void run() {
                            judgeAndSubmitKey(builder.toString(), false);
                        }
                    });
                }
            }
        });
        // Six letter tiles per row.
        letterPlace.setLayoutManager(new GridLayoutManager(getContext(), 6));
        letterPlace.setAdapter(wordLetterListAdapter);

        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (webSocket == null) {
                    // Without a socket, readiness could not reach the mate, so the tap is ignored
                    // and no stake is placed.
                    return;
                }

                // 押上积分，通过后才算准备好
                HttpClient.getDoubleGameService()
                        .startGame(headerMap, gameBonus, unitId, selfUserId)
                        .compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                        .subscribe(new BaseObserver<StartGameResponse>(getContext()) {
                            @Override
                            protected void onHandleSuccess(StartGameResponse response) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // An errCde of "0000" goes on to mark this seat ready. Any
                                        // other code shows the server's errMsg, leaves the desk,
                                        // and closes the tip after 1.5 s.
                                        if ("0000".equals(response.getErrCde())) {
                                            loading.show();

                                            selfReady = true;
                                            // Cleared so that finishGame and mateLeave act on the
                                            // game that is about to start.
                                            gameEndFlag = false;
                                            selfReadyImage.setVisibility(View.VISIBLE);
                                            JSONObject data = new JSONObject();
                                            data.put("type", "userReady");
                                            data.put("uid", selfUserId);
                                            data.put("ready", "Y");
                                            data.put("room_id", roomId);
                                            webSocket.send(data.toJSONString());
                                            // The button is hidden so the stake cannot be placed
                                            // twice for one game.
                                            startGame.setVisibility(View.GONE);

                                            // Only the left seat asks for the game id, once both are ready.
                                            if ("left".equals(deskPosition) && mateReady) {
                                                // Whichever readiness comes second, this seat's here
                                                // or the mate's in loadMateInfo or loadMateReady, is
                                                // the one that asks for the id.
                                                getGameId();
                                            }
                                        } else {
                                            QMUITipDialog tip = new QMUITipDialog.Builder(getContext()).setTipWord(response.getErrMsg()).create();
                                            tip.show();

                                            popBackStack();

                                            startGame.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tip.dismiss();
                                                }
                                            }, 1500);
                                        }
                                    }
                                });
                            }
                        });
            }
        });

        showWordAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordInfo wordInfo = wordInfoList.get(currentIndex);
                // The answer stays in the topic line until the next tile tap puts the meaning
                // back.
                mTopicView.setText(wordInfo.getWord());
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last used tile is put back, and the text is rebuilt from the tiles still
                // used.
                wordLetterListAdapter.showLastItem();
                List<Character> input = wordLetterListAdapter.getHiddenItems();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < input.size(); i++) {
                    builder.append(input.get(i));
                }
                mEditText.setText(builder.toString());
            }
        });
    }

    private void showNextWord(WordInfo wordInfo) {
        // Words are shown through the Handler, so a call from any thread still lays out the tiles
        // on the Handler's thread.
        Message msg = new Message();
        msg.what = WORD_LETTER;
        msg.obj = wordInfo;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WORD_LETTER) {
                WordInfo wordInfo = (WordInfo) msg.obj;
                mTopicView.setText(wordInfo.getMeans());

                // 字母打乱顺序
                char[] wordLetters = wordInfo.getWord().replaceAll("\\s*", "").toCharArray();
                List<Character> letterList = new ArrayList<>();
                for (char c : wordLetters) {
                    letterList.add(c);
                }
                Collections.shuffle(letterList);

                // RecyclerView refuses adapter changes while it computes a layout, so the new
                // tiles are posted for later in that case.
                if (letterPlace.isComputingLayout()) {
                    letterPlace.post(new Runnable() {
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

    private void startGameSetControl() {
        topicLine.setVisibility(View.VISIBLE);
        selfReadyImage.setVisibility(View.GONE);
        mateReadyImage.setVisibility(View.GONE);
        startGame.setVisibility(View.GONE);
        wordOutputSpace.setVisibility(View.VISIBLE);
    }

    private void afterGameSetControl() {
        topicLine.setVisibility(View.GONE);
        startGame.setVisibility(View.VISIBLE);
        wordOutputSpace.setVisibility(View.GONE);
    }

    /**
     * Right means equal to the word ignoring case and all whitespace.
     */
    private void judgeAndSubmitKey(String userInput, boolean isEnd) {

        // For example, the input "Ice Cream" against the word "ice cream" compares "IceCream" with
        // "icecream", and the answer is judged right.
        String inputStr = userInput.replaceAll("\\s*", "");
        WordInfo wordInfo = wordInfoList.get(currentIndex);

        boolean flag = inputStr.equalsIgnoreCase(wordInfo.getWord().replaceAll("\\s*", ""));

        GameResult gameResult = new GameResult();
        gameResult.setCorrectFlag(flag);
        gameResult.setWordAnswer(wordInfo.getWord());
        gameResult.setUserInput(inputStr);
        gameResult.setWordMeans(wordInfo.getMeans());
        gameResult.setWordSound(wordInfo.getSound());
        // Appended at the current index, so it lines up with word currentIndex in
        // jumpToResultPage.
        selfGameResult.add(gameResult);
        selfWordOutputListAdapter.addItem(gameResult);
        selfWordInputList.scrollToPosition(selfGameResult.size() - 1);

        // This is sent before currentIndex moves, so wordNum and the end check both refer to the
        // word just answered.
        submitWord(inputStr, flag, isEnd);

        if (isEnd) {
            // isEnd is true when the mate's gameEnd forced this answer, so no gameEnd is sent
            // back.
            jumpToResultPage();
        } else {
            mEditText.setText("");

            // For example, with 10 words, index 8 moves on to show word 10. At index 9 this seat
            // sends gameEnd and opens the result.
            if (currentIndex < wordInfoList.size() - 1) {
                currentIndex++;
                showNextWord(wordInfoList.get(currentIndex));
            } else {
                JSONObject data = new JSONObject();
                data.put("type", "gameEnd");
                data.put("uid", selfUserId);
                data.put("room_id", roomId);
                webSocket.send(data.toJSONString());

                jumpToResultPage();
            }
        }
    }

    private void jumpToResultPage() {

        // Set first, so a gameEnd or leaveDesk that arrives after this point is ignored.
        gameEndFlag = true;

        List<DoubleGameResult> gameResult = new ArrayList<>();

        for (int index = 0; index < wordInfoList.size(); index++) {
            WordInfo wordInfo = wordInfoList.get(index);

            boolean correctFlag = false;
            String selfUserInput = null;
            // A word this seat never answered gets a null input and counts as wrong. The same
            // holds for the mate's list below, which is shorter when the mate did not answer every
            // word.
            if (index < selfGameResult.size()) {
                GameResult self = selfGameResult.get(index);
                selfUserInput = (self == null) ? "" : self.getUserInput();
                correctFlag = self != null && self.isCorrectFlag();
            }

            boolean mateCorrectFlag = false;
            String mateUserInput = null;
            if (index < mateGameResult.size()) {
                GameResult mate = mateGameResult.get(index);
                mateUserInput = (mate == null) ? "" : mate.getUserInput();
                mateCorrectFlag = mate != null && mate.isCorrectFlag();
            }

            gameResult.add(new DoubleGameResult(selfUserInput, wordInfo.getWord(), wordInfo.getSound(), wordInfo.getMeans(),
                    correctFlag, mateUserInput, mateCorrectFlag));
        }

        //清空
        resetData();

        // The result screen counts the right answers of both sides itself.
        DoubleGameResultFragment doubleGameResultFragment = new DoubleGameResultFragment();
        Bundle bundle = new Bundle();
        // The rows go to the result screen as a Gson JSON string, together with the one-point
        // stake.
        bundle.putString("gameResult", new Gson().toJson(gameResult));
        bundle.putInt("bonus", gameBonus);
        doubleGameResultFragment.setArguments(bundle);

        // The game state was reset above, so returning from the result screen shows the pre-game
        // desk.
        startFragment(doubleGameResultFragment);
    }

    /**
     * Sends one answer. The last one also carries the totals: unanswered words count as wrong,
     * and winFlag means no wrong answer.
     */
    private void submitWord(String inputStr, boolean correctFlag, boolean finished) {

        DoubleSubmitWordModel doubleSubmitWordModel = new DoubleSubmitWordModel();

        // For example, with 10 words, indexes 0 to 8 send endFlag false, and index 9 or a forced
        // finish sends the totals.
        if (currentIndex < wordInfoList.size() - 1 && !finished) {
            doubleSubmitWordModel.setEndFlag(false);
        } else {
            doubleSubmitWordModel.setEndFlag(true);

            int selfRightNum = 0;
            for (GameResult gameResult : selfGameResult) {
                if (gameResult != null && gameResult.isCorrectFlag()) {
                    selfRightNum++;
                }
            }
            // For example, with 10 words and 7 right answers, the wrong count is 3 and winFlag is
            // false.
            int selfWrongNum = wordInfoList.size() - selfRightNum;

            doubleSubmitWordModel.setSelfRightNum(selfRightNum);
            doubleSubmitWordModel.setSelfWrongNum(selfWrongNum);
            doubleSubmitWordModel.setGameBonus(gameBonus);
            doubleSubmitWordModel.setWinFlag(selfWrongNum == 0);
            doubleSubmitWordModel.setUnitId(unitId);
            doubleSubmitWordModel.setBookId(bookId);
        }

        doubleSubmitWordModel.setGameId(gameId);
        // The number is 1-based, so the first word is wordNum 1.
        doubleSubmitWordModel.setWordNum(currentIndex + 1);
        doubleSubmitWordModel.setWordInput(inputStr);
        doubleSubmitWordModel.setUid(selfUserId);

        // The reply is ignored, and this call is not bound to the view lifecycle.
        HttpClient.getDoubleGameService()
                .submitWord(headerMap, doubleSubmitWordModel.getGameId(), doubleSubmitWordModel.getWordNum(),
                        doubleSubmitWordModel.getWordInput(), doubleSubmitWordModel.getUid(), doubleSubmitWordModel.isEndFlag(),
                        doubleSubmitWordModel.getSelfRightNum(), doubleSubmitWordModel.getSelfWrongNum(),
                        doubleSubmitWordModel.getGameBonus(), doubleSubmitWordModel.isWinFlag(),
                        doubleSubmitWordModel.getUnitId(), doubleSubmitWordModel.getBookId())
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon response) {
                    }
                });

        JSONObject data = new JSONObject();
        data.put("type", "submitKey");
        data.put("uid", selfUserId);
        data.put("user_input", inputStr);
        data.put("judge_result", correctFlag);
        data.put("room_id", roomId);
        // The same answer also goes to the room so the mate's screen can list it.
        webSocket.send(data.toJSONString());
    }

    /**
     * Leaving the desk tells the room first, so the mate and the table list free the chair.
     */
    @Override
    protected void popBackStack() {
        if (socketFuture != null) {
            // Left before the connect ended: no late room login for a screen that is gone.
            socketFuture.cancel(true);
        }
        if (webSocket != null) {
            JSONObject data = new JSONObject();
            data.put("type", "leaveRoom");
            data.put("uid", selfUserId);
            data.put("room_id", roomId);
            webSocket.send(data.toJSONString());

            webSocket.close();
            // Cleared so that the start button no longer sends anything.
            webSocket = null;
        }
        if (loading.isShowing()) {
            loading.dismiss();
        }
        super.popBackStack();
    }

    /**
     * Ready flags, gameEndFlag and the mate's identity are left unchanged here. Callers that need
     * them cleared do it themselves.
     */
    private void resetData() {
        wordLetterListAdapter.clear();
        afterGameSetControl();
        mEditText.setText("");
        mTopicView.setText("");
        wordInfoList = new ArrayList<>();
        mateGameResult = new ArrayList<>();
        selfGameResult = new ArrayList<>();
        // With no game id, late submitKey and gameEnd messages from the mate are dropped.
        gameId = null;
        currentIndex = 0;

        if (loading.isShowing()) {
            loading.dismiss();
        }
    }

    private void loadSelfInfo() {
        User currentUser = PreferenceManager.getInstance(getContext()).getCurrentUser();

        selfUserId = String.valueOf(currentUser.getId());

        // The avatar comes from UserUtil, not from the user record.
        selfAvatar.setImageResource(UserUtil.getUserAvatar());
        selfName.setText(currentUser.getUserName());
    }

    private void loadMateInfo(JSONObject data) {

        // Socket messages arrive off the UI thread, so the views and flags are changed on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mateAvatar.setImageResource(UserUtil.getUserAvatar());
                mateName.setText(data.getString("user_name"));
                mateUserId = data.getString("user_id");

                // A mate who was already ready when this seat joined counts as ready at once.
                if ("Y".equals(data.getString("ready_flag"))) {
                    mateReady = true;
                    mateReadyImage.setVisibility(View.VISIBLE);

                    if ("left".equals(deskPosition) && selfReady) {
                        getGameId();
                    }
                }
            }
        });
    }

    private void loadMateReady() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mateReady = true;
                mateReadyImage.setVisibility(View.VISIBLE);
                if ("left".equals(deskPosition) && selfReady) {
                    getGameId();
                }
            }
        });
    }

    private void getGameId() {

        // Only the left seat reaches this, once both sides are ready.
        HttpClient.getDoubleGameService()
                .getGameId(headerMap, gameBonus, mateUserId, unitId, selfUserId, selfUserId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameIdData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(GameIdData response) {
                        if ("0000".equals(response.getErrCde())) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Cleared so that a later readiness message cannot ask for
                                    // another game.
                                    selfReady = false;
                                    mateReady = false;
                                    if (loading.isShowing()) {
                                        loading.dismiss();
                                    }
                                    gameId = response.getGameId();
                                    JSONObject data = new JSONObject();
                                    data.put("type", "gameId");
                                    data.put("uid", selfUserId);
                                    data.put("game_id", gameId);
                                    data.put("room_id", roomId);
                                    // The id is shared so the right seat can load the same words
                                    // through mateStartGame.
                                    webSocket.send(data.toJSONString());

                                    getGameWord(gameId);
                                }
                            });
                        }
                    }
                });
    }

    private void mateStartGame(JSONObject data) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selfReady = false;
                mateReady = false;

                // Only a seat with no id yet takes the mate's id. The left seat already set its
                // own in getGameId.
                if (gameId == null || "".equals(gameId)) {
                    gameId = data.getString("game_id");
                    getGameWord(gameId);
                }
            }
        });
    }

    private void showMateWordList(JSONObject data) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String wordStr = data.getString("user_input");
                // Mate answers that arrive outside a game are dropped.
                if (gameId != null && wordStr != null) {

                    GameResult gameResult = new GameResult();
                    gameResult.setCorrectFlag(data.getBoolean("judge_result"));
                    gameResult.setUserInput(wordStr);

                    mateGameResult.add(gameResult);
                    mateWordOutputListAdapter.addItem(gameResult);
                    mateWordInputList.scrollToPosition(mateGameResult.size() - 1);
                }
            }
        });
    }

    /**
     * The mate finished first: the current input, even empty, is the last answer.
     */
    private void finishGame() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored when there is no game, or when this seat has already finished.
                if (gameId == null || gameEndFlag) {
                    return;
                }
                String word = QMUILangHelper.isNullOrEmpty(mEditText.getText()) ? "" : mEditText.getText().toString();
                // An empty field is submitted as "", which is judged wrong.
                judgeAndSubmitKey(word, true);
            }
        });
    }

    /**
     * A mate leaving before the game frees the seat; leaving during it wins the game for this
     * player (doWinMatch).
     */
    private void mateLeave() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The win is claimed only while an unfinished game is running. Before a game
                // starts, the seat is simply freed.
                if (gameId != null && !"".equals(gameId) && !gameEndFlag) {
                    HttpClient.getDoubleGameService()
                            .doWinMatch(headerMap, gameId, selfUserId)
                            .compose(RxSchedulers.compose())
                            .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                                @Override
                                protected void onHandleSuccess(ResponseCommon response) {
                                }
                            });
                }
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // New adapters clear the answer rows of both players.
                selfWordOutputListAdapter = new WordOutputListAdapter();
                mateWordOutputListAdapter = new WordOutputListAdapter();
                selfWordInputList.setAdapter(selfWordOutputListAdapter);
                mateWordInputList.setAdapter(mateWordOutputListAdapter);

                resetData();

                mateReady = false;
                selfReady = false;
                selfReadyImage.setVisibility(View.GONE);
                mateReadyImage.setVisibility(View.GONE);
                // Resource 0 clears the mate's avatar.
                mateAvatar.setImageResource(0);
                mateName.setText("");
                // Left empty until the next mateInfo message names a new mate.
                mateUserId = "";
            }
        });
    }

    private void getGameWord(String gameId) {

        HttpClient.getDoubleGameService()
                .getGameWord(headerMap, gameBonus, mateUserId, gameId, selfUserId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameWord>(getContext()) {
                    @Override
                    protected void onHandleSuccess(GameWord response) {
                        if ("0000".equals(response.getErrCde())) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wordInfoList = response.getWords();

                                    startGameSetControl();

                                    // The first word is shown from currentIndex, which is 0 after
                                    // a reset.
                                    showNextWord(wordInfoList.get(currentIndex));

                                    if (loading.isShowing()) {
                                        loading.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Joins the desk's room: parent_room is the unit's room of the table list, book_id the book's.
     */
    private String roomLogin() {
        User currentUser = PreferenceManager.getInstance(getContext()).getCurrentUser();

        JSONObject data = new JSONObject();
        data.put("type", "roomLogin");
        data.put("uid", String.valueOf(currentUser.getId()));
        data.put("user_name", currentUser.getUserName());
        data.put("room_id", roomId);
        data.put("desk_position", deskPosition);
        data.put("parent_room", unitId);
        data.put("book_id", bookId);
        return data.toJSONString();
    }

    private void initSocket() {

        socketFuture = AsyncHttpClient.getDefaultInstance()
                .websocket("ws://game-server.example:8282", "", (ex, webSocket) -> {
                    if (ex != null) {
                        // A failed connection leaves webSocket null, so the start button stays
                        // inert.
                        ex.printStackTrace();
                        return;
                    }
                    this.webSocket = webSocket;
                    // The room login is the first message sent on a new connection.
                    webSocket.send(roomLogin());
                    webSocket.setStringCallback(s -> {
                        Log.d(LOG_TAG, "message：" + s);

                        if (s == null || "".equals(s)) {
                            return;
                        }

                        JSONObject message = JSON.parseObject(s);

                        if (message == null) {
                            return;
                        }

                        String type = message.getString("type");
                        if (type == null) {
                            Log.d(LOG_TAG, "无法识别的message：" + s);
                            return;
                        }
                        // Each ping is answered with a pong on the same socket. Types not listed
                        // below are ignored.
                        if ("ping".equals(type)) {
                            JSONObject reponse = new JSONObject();
                            reponse.put("type", "pong");
                            webSocket.send(reponse.toJSONString());
                        } else if ("mateInfo".equals(type)) {
                            loadMateInfo(message);
                        } else if ("mateReady".equals(type)) {
                            loadMateReady();
                        } else if ("gameId".equals(type)) {
                            mateStartGame(message);
                        } else if ("submitKey".equals(type)) {
                            showMateWordList(message);
                        } else if ("gameEnd".equals(type)) {
                            finishGame();
                        } else if ("leaveDesk".equals(type)) {
                            mateLeave();
                        }
                    });
                });
    }
}
