/*
 * Runs a two-player word-spelling contest round in a desk room shared over a WebSocket: each
 * player taps shuffled letter tiles to spell the word whose meaning is shown, and both players'
 * answers are compared word by word. When the view is created, the fragment logs into the room,
 * and the socket callback sends peer messages (mate info, ready, game id, submitted keys, game
 * end, leave) to handlers that post their work to the UI thread. Once both sides are ready, the
 * "left" desk requests a game id over HTTP and broadcasts it, and each side then fetches the word
 * list. Each finished word is judged, stored in selfGameResult, submitted to the server and echoed
 * to the mate. After the last word, or when the mate ends the game, the two result lists are
 * merged into a result fragment and the per-game state is reset.
 */
package cn.selmevo.fragment.contest;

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
import cn.selmevo.enums.ContestModeEnum;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.doublegame.DoubleGameResult;
import cn.selmevo.model.doublegame.DoubleSubmitWordModel;
import cn.selmevo.model.doublegame.GameIdData;
import cn.selmevo.model.doublegame.GameWord;
import cn.selmevo.model.singlegame.GameResult;
import cn.selmevo.model.user.User;
import cn.selmevo.model.word.WordInfo;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.UserUtil;
import cn.selmevo.widget.media.IjkVideoView;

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

public class ContestTouchGameFragment extends BaseFragment {

    private static final String LOG_TAG = "ContestTouchGame";

    private static final Integer WORD_OUTPUT = 0;
    /**
     * Sent by showNextWord; handleMessage compares msg.what against it, with the Integer
     * auto-unboxed in the comparison.
     */
    private static final Integer WORD_LETTER = 1;
    private static final Integer RESULT_PAGE = 2;

    /**
     * Position in wordInfoList of the word being spelled. judgeAndSubmitKey advances it, resetData
     * sets it back to 0, and submitWord reports it as wordNum (currentIndex + 1).
     */
    private int currentIndex = 0;

    /**
     * Nothing here reassigns it, so getGameId, getGameWord, submitWord and the result bundle all
     * receive 1.
     */
    private int gameBonus = 1;
    /**
     * Set to true when the word list arrives and cleared by resetData.
     */
    private boolean startFlag=false;
    /**
     * Set by jumpToResultPage and cleared when this player readies again; while it is true,
     * mateLeave does not take its mid-game branch.
     */
    private boolean gameEndFlag=false;
    /**
     * Filled by append order, one entry per judged word, so index i lines up with wordInfoList
     * index i; jumpToResultPage pairs it by position with mateGameResult.
     */
    private List<GameResult> selfGameResult = new ArrayList<>();
    private List<GameResult> mateGameResult = new ArrayList<>();

    private List<WordInfo> wordInfoList;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.word_topic)
    TextView mTopicView;

    /**
     * Shows the letters typed so far; finishGame reads it back as the final answer when the mate
     * ends the game.
     */
    @BindView(R.id.inputWord_editText)
    TextView mEditText;

    @BindView(R.id.self_input)
    RecyclerView selfWordInputList;

    @BindView(R.id.mate_input)
    RecyclerView mateWordInputList;

    @BindView(R.id.self_avatar)
    ImageView selfAvatar;

    @BindView(R.id.self_nickname)
    TextView selfName;

    @BindView(R.id.self_ready)
    ImageView selfReadyImage;

    @BindView(R.id.mate_avatar)
    ImageView mateAvatar;

    @BindView(R.id.mate_nickname)
    TextView mateName;

    @BindView(R.id.mate_ready)
    ImageView mateReadyImage;

    @BindView(R.id.letter_place)
    RecyclerView letterPlace;

    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    @BindView(R.id.startgame_button)
    QMUIRoundButton startGame;

    @BindView(R.id.topic_line)
    LinearLayout topicLine;

    @BindView(R.id.word_output)
    LinearLayout wordOutputSpace;

    @BindView(R.id.showWordAnswer)
    QMUIRoundButton showWordAnswer;

    @BindView(R.id.backspace)
    QMUIRoundButton backspace;

    private String bookId;
    private String unitId;
    private Integer deskId;
    private String deskPosition;
    /**
     * Built in onCreateView from contestId, unitId and deskId; it is sent with every socket
     * message.
     */
    private String roomId;

    private Integer contestId;
    private Integer roundId;
    private Integer modeId;
    private Integer contestGroupId;
    private String contestGroupName;

    private String selfUserId;
    private String mateUserId;
    /**
     * This flag and mateReady must both be true before the left desk requests a game id. Both are
     * cleared once an id is obtained or received.
     */
    private boolean selfReady;
    private boolean mateReady;
    /**
     * Null before a game. It is set by getGameId on the left desk or by mateStartGame from the
     * peer's message, and mateLeave uses its null state to tell pre-game from in-game.
     */
    private String gameId;

    private WordOutputListAdapter selfWordOutputListAdapter;
    private WordOutputListAdapter mateWordOutputListAdapter;

    private WordLetterListAdapter wordLetterListAdapter;

    private Map<String,String> headerMap = null;

    /**
     * Assigned asynchronously in the connect callback, so every send checks for null; a click can
     * arrive before the connection exists.
     */
    private WebSocket webSocket=null;

    private QMUITipDialog loading = null;

    /**
     * Set only when saveUserGame succeeds; the result page receives it only if it is non-null.
     */
    private Long startTime = null;

    @Override
    protected View onCreateView() {

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gametouch_double, null);
        ButterKnife.bind(this, root);

        // Bundle.getInt returns 0 for a missing key, so absent numeric arguments become 0 rather
        // than null.
        this.unitId = getArguments().getString("unitId");
        this.bookId = getArguments().getString("bookId");
        this.deskId = getArguments().getInt("deskId");
        this.deskPosition = getArguments().getString("deskPosition");
        this.contestId = getArguments().getInt("contestId");
        this.roundId = getArguments().getInt("roundId");
        this.modeId = getArguments().getInt("modeId");
        this.contestGroupId = getArguments().getInt("groupId");
        this.contestGroupName = getArguments().getString("groupName");
        // For example, contestId 5, unitId "u1" and deskId 3 give "contest_5_u1-3".
        this.roomId = "contest_"+contestId+"_"+unitId+"-"+deskId;

        initTopBar();
        // Starts in the pre-game layout, with the topic and output area hidden and the start
        // button shown.
        afterGameSetControl();
        // Creates the loading dialog here so later show, isShowing and dismiss calls always have
        // an instance, including the call in onBackPressed.
        initDialog();
        return root;
    }

    private void initDialog(){
        loading = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("")
                .create();
    }

    /**
     * The Integer parameters are unboxed by putInt, so passing null for any of them throws
     * NullPointerException.
     */
    public static ContestTouchGameFragment newInstance(String unitId, String unitName, String bookId, String bookName,
                                                       Integer contestId, Integer groupId, String groupName,
                                                       Integer roundId, Integer modeId, Integer deskId, String deskPosition) {

        ContestTouchGameFragment fragment = new ContestTouchGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bundle.putString("unitName", unitName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId",contestId);
        bundle.putInt("groupId",groupId);
        bundle.putString("groupName",groupName);
        bundle.putInt("roundId",roundId);
        bundle.putInt("modeId",modeId);
        bundle.putInt("deskId", deskId);
        bundle.putString("deskPosition", deskPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // Headers are built before initContent and the socket, so the button handlers and message
        // handlers that send HTTP requests have them. loadSelfInfo sets selfUserId before any
        // socket message can be sent.
        headerMap = HeaderUtil.generateHeaders(getContext());

        initContent();
        loadSelfInfo();
        initSocket();
    }

    private void initTopBar() {
        // The back button goes through onBackPressed, so leaving by this route also sends
        // leaveRoom and closes the socket.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    /**
     * Wires the two answer lists (self and mate), the letter grid, and the start, reveal and
     * backspace buttons.
     */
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

                // A tile that is already used is ignored, so the same letter cannot be entered
                // twice.
                if(wordLetterListAdapter.checkHidden(position))return;

                wordLetterListAdapter.hiddenItem(position);

                // Restores the meaning on every tap, which hides a spelling revealed by
                // showWordAnswer as soon as the player types again.
                WordInfo wordInfo = wordInfoList.get(currentIndex);
                mTopicView.setText(wordInfo.getMeans());

                // The hidden tiles are concatenated in the order the adapter returns them; tapping
                // "c", "a" and "t" gives "cat".
                List<Character> input = wordLetterListAdapter.getHiddenItems();

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i< input.size();i++){
                    builder.append(input.get(i));
                }
                mEditText.setText(builder.toString());

                //判断单词是否已输入完成
                if(input.size() ==  wordLetterListAdapter.getItemCount()){
                    // The thread immediately posts back to the UI thread, so the judgement runs
                    // after this click handler has returned rather than inside it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    judgeAndSubmitKey(builder.toString(), false);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        // Lays out the letter tiles six per row.
        letterPlace.setLayoutManager(new GridLayoutManager(getContext(), 6));
        letterPlace.setAdapter(wordLetterListAdapter);

        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the socket has connected, because the ready signal has to reach
                // the mate.
                if (webSocket == null) {
                    return;
                }

                //检查搭档是否是有效对战用户
                HttpClient.getContestService()
                        .checkMateUser(headerMap, bookId, contestId, contestGroupId, roundId, modeId, unitId,selfUserId,mateUserId)
                        .compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                        .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                            @Override
                            protected void onHandleSuccess(ResponseCommon response) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Only when the check returns "0000" does this player
                                        // become ready: the ready icon is shown, userReady is
                                        // broadcast and gameEndFlag is cleared for the new game.
                                        if("0000".equals(response.getErrCde())){
                                            loading.show();

                                            selfReady = true;
                                            gameEndFlag=false;
                                            selfReadyImage.setVisibility(View.VISIBLE);
                                            JSONObject data = new JSONObject();
                                            data.put("type","userReady");
                                            data.put("uid", selfUserId);
                                            data.put("ready","Y");
                                            data.put("room_id",roomId);
                                            if(webSocket != null){
                                                webSocket.send(data.toJSONString());
                                            }
                                            startGame.setVisibility(View.GONE);

                                            // Of the getGameId call sites, only this one and the
                                            // two in loadMateInfo and loadMateReady exist, and all
                                            // of them require the "left" position. The right desk
                                            // therefore never creates a game and waits for the
                                            // gameId message.
                                            if("left".equals(deskPosition) && mateReady){
                                                loading.show();
                                                getGameId();
                                            }
                                        }else{
                                            // For any other code, shows the server's message,
                                            // leaves the room and dismisses the tip after 1.5
                                            // seconds.
                                            QMUITipDialog b = new QMUITipDialog.Builder(getContext()).setTipWord(response.getErrMsg()).create();
                                            b.show();

                                            onBackPressed();

                                            startGame.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    b.dismiss();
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

                // Shows the spelling in the topic view until the next letter tap puts the meaning
                // back.
                WordInfo wordInfo = wordInfoList.get(currentIndex);
                mTopicView.setText(wordInfo.getWord());
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showLastItem makes the most recently used tile available again; the displayed
                // input is then rebuilt from the tiles that remain used.
                wordLetterListAdapter.showLastItem();
                List<Character> input = wordLetterListAdapter.getHiddenItems();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i< input.size();i++){
                    builder.append(input.get(i));
                }
                mEditText.setText(builder.toString());
            }
        });
    }

    /**
     * Hands the word to the handler instead of updating views directly, so callers on any thread
     * queue the work on the handler's looper.
     */
    private void showNextWord(WordInfo wordInfo){

        Message msg = new Message();
        msg.what = WORD_LETTER;
        msg.obj = wordInfo;
        handler.sendMessage(msg);
    }

    /**
     * Without a Looper argument, this Handler binds to the looper of the thread that constructs
     * the fragment, because it is created in a field initializer.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == WORD_LETTER){
                WordInfo wordInfo = (WordInfo) msg.obj;

                // Playback setup is queued with post on the player view rather than run inline.
                wordIJKPlayer.post(() -> {
                    //设置待播放视频的地址
                    wordIJKPlayer.setVideoPath(wordInfo.getUrl());
                    //开始播放
                    wordIJKPlayer.start();
                });
                mTopicView.setText(wordInfo.getMeans());

                // Whitespace is removed before splitting into tiles, so "ice cream" yields 8 tiles
                // and no blank tile.
                char[] wordLetters = wordInfo.getWord().replaceAll("\\s*","").toCharArray();
                List<Character> letterList = new ArrayList<>();
                for (char c : wordLetters) {
                    letterList.add(c);
                }
                Collections.shuffle(letterList);

                // RecyclerView throws IllegalStateException if its adapter changes during a layout
                // pass, so in that case the change is deferred with post.
                if(letterPlace.isComputingLayout()){
                    letterPlace.post(new Runnable() {
                        @Override
                        public void run() {
                            wordLetterListAdapter.setItems(letterList);
                        }
                    });
                }else{
                    wordLetterListAdapter.setItems(letterList);
                }
            }
        }
    };

    private void startGameSetControl(){
        topicLine.setVisibility(View.VISIBLE);
        selfReadyImage.setVisibility(View.GONE);
        mateReadyImage.setVisibility(View.GONE);
        startGame.setVisibility(View.GONE);
        wordOutputSpace.setVisibility(View.VISIBLE);
    }

    private void afterGameSetControl(){
        topicLine.setVisibility(View.GONE);
        startGame.setVisibility(View.VISIBLE);
        wordOutputSpace.setVisibility(View.GONE);
    }

    /**
     * Judges the typed input against the current word, ignoring case and whitespace: "Ice Cream"
     * matches "icecream". The result is recorded and submitted, and then the game either advances
     * or ends. isEnd is true only when the mate has signalled the end through finishGame.
     */
    private void judgeAndSubmitKey(String userInput, boolean isEnd){

        String inputStr = userInput.replaceAll("\\s*","");
        WordInfo wordInfo = wordInfoList.get(currentIndex);

        boolean flag = inputStr.equalsIgnoreCase(wordInfo.getWord().replaceAll("\\s*",""));

        GameResult gameResult = new GameResult();
        gameResult.setCorrectFlag(flag);
        gameResult.setWordAnswer(wordInfo.getWord());
        gameResult.setUserInput(inputStr);
        gameResult.setWordMeans(wordInfo.getMeans());
        gameResult.setWordSound(wordInfo.getSound());
        selfGameResult.add(gameResult);
        selfWordOutputListAdapter.addItem(gameResult);
        selfWordInputList.scrollToPosition(selfGameResult.size()-1);

        // Runs before currentIndex is advanced, so submitWord reports this word's number and sees
        // whether it was the last one.
        submitWord(inputStr,flag,isEnd);

        if(isEnd){
            jumpToResultPage();
        }else{
            mEditText.setText("");

            // If more words remain, moves to the next one. After the last word, broadcasts gameEnd
            // so the mate's finishGame submits whatever it has typed.
            if(currentIndex < wordInfoList.size()-1){
                currentIndex++;
                showNextWord(wordInfoList.get(currentIndex));
            }else{
                JSONObject data = new JSONObject();
                data.put("type","gameEnd");
                data.put("uid", selfUserId);
                data.put("room_id", roomId);
                if(webSocket != null){
                    webSocket.send(data.toJSONString());
                }

                jumpToResultPage();
            }
        }
    }

    /**
     * Merges both players' answers per word into DoubleGameResult rows, decides the winner by
     * correct counts and opens the result page.
     */
    private void jumpToResultPage(){

        gameEndFlag=true;

        ContestGameResultFragment contestGameResultFragment = new ContestGameResultFragment();

        List<DoubleGameResult> gameResult = new ArrayList<>();

        int selfRightNum = 0;
        int mateRightNum = 0;

        for (int index=0;index<wordInfoList.size();index++){
            WordInfo wordInfo = wordInfoList.get(index);

            String word = wordInfo.getWord();
            String sound = wordInfo.getSound();
            String means = wordInfo.getMeans();

            boolean correctFlag = false;
            String selfUserInput = null;
            // Words beyond a list's length get null input and false. If the mate answered 3 of 5
            // words, the mate side of rows 3 and 4 is empty.
            if(selfGameResult != null && index < selfGameResult.size()){
                GameResult self = selfGameResult.get(index);

                selfUserInput = (self == null)?"":self.getUserInput();
                correctFlag = (self == null)?false:self.isCorrectFlag();

                if(correctFlag)
                    selfRightNum++;
            }

            boolean mateCorrectFlag = false;
            String mateUserInput = null;
            if(mateGameResult != null && index < mateGameResult.size()){
                GameResult mate = mateGameResult.get(index);

                mateUserInput = (mate == null)?"":mate.getUserInput();
                mateCorrectFlag = (mate == null)?false:mate.isCorrectFlag();

                if(mateCorrectFlag)
                    mateRightNum++;
            }

            gameResult.add(
                    new DoubleGameResult(selfUserInput,word,sound,means,correctFlag,
                            mateUserInput,mateCorrectFlag));
        }

        //清空
        resetData();

        Gson gsonPostive = new Gson();
        Bundle bundle = new Bundle();
        // The merged rows are passed as a Gson JSON string under "gameResult".
        bundle.putString("gameResult",gsonPostive.toJson(gameResult));

        //谁赢谁输？
        if(selfRightNum > mateRightNum){
            //自己赢
            bundle.putInt("winFlag",1);
        }else if(selfRightNum < mateRightNum){
            bundle.putInt("winFlag",-1);
        }else if(selfRightNum == mateRightNum){
            bundle.putInt("winFlag",0);
        }

        bundle.putInt("bonus",gameBonus);
        if(startTime != null){
            bundle.putLong("startTime",startTime);
        }
        contestGameResultFragment.setArguments(bundle);

        startFragment(contestGameResultFragment);
    }

    /**
     * Reports one judged word to the server and echoes it to the mate over the socket.
     */
    private void submitWord(String inputStr, boolean correctFlag, boolean finished){

        DoubleSubmitWordModel doubleSubmitWordModel = new DoubleSubmitWordModel();

        // On the last word, or when the game is ended from outside, the request also carries the
        // totals.
        if(currentIndex < wordInfoList.size()-1 && !finished){
            doubleSubmitWordModel.setEndFlag(false);
        }else{
            //当前单词输入结束，游戏即结束
            doubleSubmitWordModel.setEndFlag(true);

            int selfRightNum = 0;
            for (GameResult gameResult: selfGameResult){
                if(gameResult != null){
                    if(gameResult.isCorrectFlag()){
                        selfRightNum++;
                    }
                }
            }
            // Words that were never answered count as wrong: 10 words with 6 correct give 4 wrong.
            int selfWrongNum = wordInfoList.size() - selfRightNum;

            int mateRightNum = 0;
            for (GameResult gameResult: mateGameResult){
                if(gameResult != null){
                    if(gameResult.isCorrectFlag()){
                        mateRightNum++;
                    }
                }
            }
            int mateWrongNum = wordInfoList.size() - mateRightNum;

            doubleSubmitWordModel.setSelfRightNum(selfRightNum);
            doubleSubmitWordModel.setSelfWrongNum(selfWrongNum);
            doubleSubmitWordModel.setMateRightNum(mateRightNum);
            doubleSubmitWordModel.setMateWrongNum(mateWrongNum);
            doubleSubmitWordModel.setGameBonus(gameBonus);
            // True only when this player got every word right, whatever the mate's score.
            doubleSubmitWordModel.setWinFlag(selfWrongNum == 0);
            doubleSubmitWordModel.setUnitId(unitId);
            doubleSubmitWordModel.setBookId(bookId);
        }

        doubleSubmitWordModel.setGameId(gameId);
        doubleSubmitWordModel.setWordNum(currentIndex+1);
        doubleSubmitWordModel.setWordInput(inputStr);
        doubleSubmitWordModel.setUid(selfUserId);

        HttpClient.getDoubleGameService()
                .submitWord(headerMap, doubleSubmitWordModel.getUid(), doubleSubmitWordModel.getGameId(), doubleSubmitWordModel.getWordNum(),
                        doubleSubmitWordModel.getWordInput(), doubleSubmitWordModel.isEndFlag(), doubleSubmitWordModel.getSelfRightNum(),
                        doubleSubmitWordModel.getSelfWrongNum(), doubleSubmitWordModel.getMateRightNum(), doubleSubmitWordModel.getMateWrongNum(),
                        doubleSubmitWordModel.getGameBonus(), doubleSubmitWordModel.isWinFlag(),
                        doubleSubmitWordModel.getUnitId(),doubleSubmitWordModel.getBookId(),mateUserId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon response) {
                        if("0000".equals(response.getErrCde())){

                        }
                    }
                });

        // The socket echo goes to the mate's showMateWordList, which appends it to the mate column
        // there.
        JSONObject data = new JSONObject();
        data.put("type","submitKey");
        data.put("uid", selfUserId);
        data.put("user_input",inputStr);
        data.put("judge_result",correctFlag);
        data.put("room_id",roomId);
        if(webSocket != null){
            webSocket.send(data.toJSONString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();

        if(webSocket != null){
            JSONObject data = new JSONObject();
            data.put("type","leaveRoom");
            data.put("uid", selfUserId);
            data.put("room_id", roomId);
            webSocket.send(data.toJSONString());

            webSocket.close();
        }
        if(loading.isShowing()){
            loading.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns to the pre-game layout and clears the word list, both result lists, the game id,
     * currentIndex and startFlag. It leaves the ready flags, the mate's identity, gameEndFlag,
     * startTime and the adapters unchanged.
     */
    private void resetData(){
        wordLetterListAdapter.clear();
        afterGameSetControl();
        mEditText.setText("");
        mTopicView.setText("");
        wordInfoList = new ArrayList<>();
        mateGameResult = new ArrayList<>();
        selfGameResult = new ArrayList<>();
        startFlag=false;
        gameId=null;
        currentIndex=0;

        if(loading.isShowing()){
            loading.dismiss();
        }
    }

    private void loadSelfInfo() {
        User currentUser = PreferenceManager.getInstance(getContext()).getCurrentUser();

        selfUserId = String.valueOf(currentUser.getId());

        selfAvatar.setImageResource(UserUtil.getUserAvatar());

        // In team mode the displayed name becomes "groupName-userName", the same form roomLogin
        // sends to the room.
        if (ContestModeEnum.TEAM_CONTEXT.getModeId().equals(modeId)) {
            selfName.setText(contestGroupName + "-" + currentUser.getUserName());
        } else {
            selfName.setText(currentUser.getUserName());
        }
    }

    /**
     * Fills in the mate from a mateInfo message. If the mate is already marked ready and this
     * player is ready too, the left desk starts the game.
     */
    private void loadMateInfo(JSONObject data){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mateAvatar.setImageResource(UserUtil.getUserAvatar());
                mateName.setText(data.getString("user_name"));
                mateUserId = data.getString("user_id");

                if("Y".equals(data.getString("ready_flag"))){
                    mateReady = true;
                    mateReadyImage.setVisibility(View.VISIBLE);

                    if("left".equals(deskPosition) && selfReady){
                        getGameId();
                    }else if(selfReady){

                    }
                }
            }
        });
    }

    /**
     * Same start rule as loadMateInfo, triggered when a mateReady message arrives.
     */
    private void loadMateReady(){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mateReady = true;
                mateReadyImage.setVisibility(View.VISIBLE);
                if("left".equals(deskPosition) && selfReady){
                    getGameId();
                }else if(selfReady){

                }
            }
        });
    }

    /**
     * Framework override, separate from the BaseFragment onViewCreated(View) hook; it installs
     * fresh, empty answer adapters on both lists and in both fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selfWordOutputListAdapter = new WordOutputListAdapter();
        mateWordOutputListAdapter = new WordOutputListAdapter();
        selfWordInputList.setAdapter(selfWordOutputListAdapter);
        mateWordInputList.setAdapter(mateWordOutputListAdapter);
    }

    /**
     * Requests a new game id. On "0000" it clears both ready flags, stores the id, broadcasts it
     * so the right desk can join, and then loads the words.
     */
    private void getGameId() {

        HttpClient.getDoubleGameService()
                .getGameId(headerMap, gameBonus, mateUserId, unitId, selfUserId, selfUserId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameIdData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(GameIdData response) {
                        if("0000".equals(response.getErrCde())){

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    selfReady = false;
                                    mateReady = false;
                                    if(loading.isShowing()){
                                        loading.dismiss();
                                    }
                                    gameId = response.getGameId();
                                    JSONObject data = new JSONObject();
                                    data.put("type","gameId");
                                    data.put("uid", selfUserId);
                                    data.put("game_id", gameId);
                                    data.put("room_id", roomId);
                                    if(webSocket != null){
                                        webSocket.send(data.toJSONString());
                                    }

                                    getGameWord(gameId);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Handles the gameId message on the receiving side. The guard means that once an id is held, a
     * later gameId message does not restart the word fetch.
     */
    private void mateStartGame(JSONObject data){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selfReady = false;
                mateReady = false;

                if(gameId == null || "".equals(gameId)){
                    gameId = data.getString("game_id");
                    getGameWord(gameId);
                }
            }
        });
    }

    /**
     * Appends the mate's answer to the mate column. Messages that arrive before a game id exists,
     * or that carry empty input, are dropped; mate entries hold only the input and the flag.
     */
    private void showMateWordList(JSONObject data){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String wordStr = data.getString("user_input");
                if(gameId != null && !"".equals(wordStr)){

                    GameResult gameResult = new GameResult();
                    gameResult.setCorrectFlag(data.getBoolean("judge_result"));
                    gameResult.setUserInput(wordStr);

                    mateGameResult.add(gameResult);
                    mateWordOutputListAdapter.addItem(gameResult);
                    mateWordInputList.scrollToPosition(mateGameResult.size()-1);
                }
            }
        });
    }

    /**
     * The mate has finished, so whatever is typed, possibly nothing, is submitted as this player's
     * final answer.
     */
    private void finishGame(JSONObject data){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After resetData, wordInfoList is empty, so 0 >= 0 returns early and a late
                // gameEnd does nothing.
                if(wordInfoList == null || currentIndex >= wordInfoList.size()){
                    return;
                }
                String word = QMUILangHelper.isNullOrEmpty(mEditText.getText())?"":mEditText.getText().toString();
                judgeAndSubmitKey(word,true);
            }
        });
    }

    /**
     * Before a game (no id), clears everything, including both ready flags and the mate's
     * identity. During an unfinished game, reports doWinMatch for this player and clears the mate.
     * If the id is empty or the game has already ended, nothing changes.
     */
    private void mateLeave(JSONObject data){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gameId == null){
                    if(loading.isShowing()){
                        loading.dismiss();
                    }
                    selfWordOutputListAdapter = new WordOutputListAdapter();
                    mateWordOutputListAdapter = new WordOutputListAdapter();
                    selfWordInputList.setAdapter(selfWordOutputListAdapter);
                    mateWordInputList.setAdapter(mateWordOutputListAdapter);

                    resetData();

                    mateReady = false;
                    selfReady = false;
                    selfReadyImage.setVisibility(View.GONE);
                    mateReadyImage.setVisibility(View.GONE);
                    mateAvatar.setImageResource(0);
                    mateName.setText("");
                    mateUserId = "";
                }else if(gameId == null || "".equals(gameId) || gameEndFlag){

                }else{
                    if(loading.isShowing()){
                        loading.dismiss();
                    }
                    selfWordOutputListAdapter = new WordOutputListAdapter();
                    mateWordOutputListAdapter = new WordOutputListAdapter();
                    selfWordInputList.setAdapter(selfWordOutputListAdapter);
                    mateWordInputList.setAdapter(mateWordOutputListAdapter);

                    HttpClient.getDoubleGameService()
                            .doWinMatch(headerMap, gameId, selfUserId, mateUserId)
                            .compose(RxSchedulers.compose())
                            .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                                @Override
                                protected void onHandleSuccess(ResponseCommon response) {

                                }
                            });
                    mateReady = false;
                    mateReadyImage.setVisibility(View.GONE);
                    mateAvatar.setImageResource(0);
                    mateName.setText("");
                    mateUserId = "";

                    resetData();
                }
            }
        });
    }

    /**
     * Starts two independent requests. saveUserGame records startTime, and getGameWord loads the
     * words, switches to the game layout and shows the word at currentIndex, which is 0 for a
     * fresh game.
     */
    private void getGameWord(String gameId){

        HttpClient.getContestService()
                .saveUserGame(headerMap, bookId, contestId, contestGroupId, roundId, modeId, unitId,gameId,selfUserId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon response) {

                        if("0000".equals(response.getErrCde())){

                            startTime = System.currentTimeMillis();
                        }
                    }
                });

        HttpClient.getDoubleGameService()
                .getGameWord(headerMap, gameBonus, mateUserId, gameId, selfUserId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameWord>(getContext()) {
                    @Override
                    protected void onHandleSuccess(GameWord response) {
                        if("0000".equals(response.getErrCde())){

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wordInfoList = response.getWords();

                                    startGameSetControl();
                                    startFlag=true;

                                    WordInfo wordInfo = wordInfoList.get(currentIndex);
                                    showNextWord(wordInfo);

                                    if(loading.isShowing()){
                                        loading.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });

        // These steps run immediately, before either response arrives, so the game layout appears
        // while the words are still loading.
        if(loading.isShowing()){
            loading.dismiss();
        }

        startGameSetControl();
    }

    /**
     * Builds the room-login JSON. With contestId 5, roundId 2, modeId 1 and unitId "u1",
     * parent_room is "contest_5_2_1_u1"; book_id uses bookId in the same pattern.
     */
    private String roomLogin() {
        User currentUser = PreferenceManager.getInstance(getContext()).getCurrentUser();

        JSONObject data = new JSONObject();
        data.put("type","contestRoomLogin");
        data.put("uid", String.valueOf(currentUser.getId()));

        if (ContestModeEnum.TEAM_CONTEXT.getModeId().equals(modeId)) {
            data.put("user_name", contestGroupName + "-" + currentUser.getUserName());
        } else {
            data.put("user_name", currentUser.getUserName());
        }
        data.put("room_id",roomId);
        data.put("desk_position",deskPosition);
        data.put("parent_room","contest_"+contestId+"_"+roundId+"_"+modeId+"_"+unitId);
        data.put("book_id","contest_"+contestId+"_"+roundId+"_"+modeId+"_"+bookId);
        return data.toJSONString();
    }

    /**
     * Connects asynchronously. If the connection fails, the error is printed and webSocket stays
     * null, so the start button does nothing. On success it stores the socket, sends the login and
     * registers the message dispatcher.
     */
    private void initSocket() {

        AsyncHttpClient.getDefaultInstance()
                .websocket("ws://game-server.example:8282", "", (ex, webSocket) -> {
                    if (ex != null) {
                        ex.printStackTrace();
                        return;
                    }
                    ContestTouchGameFragment.this.webSocket = webSocket;
                    webSocket.send(roomLogin());
                    webSocket.setStringCallback(s -> {
                        Log.d(LOG_TAG, "message：" + s);

                        // Empty frames, unparsable results and messages without a type are
                        // ignored; types not listed below fall through without action.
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
                        // Answers ping with pong directly from the socket callback, without
                        // switching threads.
                        if ("ping".equals(type)) {
                            JSONObject reponse = new JSONObject();
                            reponse.put("type", "pong");
                            webSocket.send(reponse.toJSONString());
                        } else if ("mateInfo".equals(type)) {

                            loadMateInfo(message);
                        }else if("mateReady".equals(type)){
                            loadMateReady();
                        }else if("gameId".equals(type)){

                            mateStartGame(message);
                        }else if("submitKey".equals(type)){

                            showMateWordList(message);
                        }else if("gameEnd".equals(type)){

                            finishGame(message);
                        }else if("leaveDesk".equals(type)){
                            mateLeave(message);
                        }
                    });
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops and releases the video player whenever the fragment stops.
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }
}
