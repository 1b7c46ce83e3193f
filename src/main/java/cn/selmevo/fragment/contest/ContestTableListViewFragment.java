/*
 * Shows a grid of contest tables, each with a left and a right chair, and keeps the chairs'
 * occupants current from a WebSocket. When the user takes a free chair it starts a touch game.
 * onCreateView reads the arguments packed by newInstance, and onViewCreated then builds the grid
 * from tableNum and opens the socket. The socket callback logs into a room built from the contest,
 * round, mode, book and unit ids, answers pings, and routes room-user events to handlers. Those
 * handlers post seat changes to the UI thread and find tables through deskIndex. Tapping an empty
 * chair first asks the server to check the user, and only a success code opens the game screen.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.TableListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.doublegame.ChairInfo;
import cn.selmevo.model.doublegame.TableInfo;
import cn.selmevo.model.doublegame.TableList;
import cn.selmevo.model.unit.UnitInfoModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class ContestTableListViewFragment extends BaseFragment {
    private static final String LOG_TAG = "ContestGame-TableList";
    /**
     * Chair position strings. They must match the desk_position values in socket messages, and
     * they are also passed on to the game screen.
     */
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private String bookId;
    private String bookName;
    private String unitId;
    private String unitName;
    private Integer contestId;
    private Integer contestGroupId;
    private String contestGroupName;
    private Integer roundId;
    private Integer modeId;
    private Integer tableNum;
    /**
     * WebSocket
     */
    private volatile WebSocket webSocket = null;
    /**
     * Handle to the pending connection, kept so onDestroy can cancel it if the socket has not
     * opened yet.
     */
    private Future<WebSocket> webSocketFuture = null;
    /**
     * Holds the TableInfo list. The click handler and all socket handlers read and replace its
     * items by index.
     */
    private TableListAdapter tableListAdapter;

    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tablelistview, null);
        ButterKnife.bind(this, root);
        // 接受页面参数
        this.bookId = this.getArguments().getString("bookId");
        // The arguments are expected to be those set by newInstance. Bundle.getInt on a missing
        // key yields 0 rather than failing.
        this.unitId = this.getArguments().getString("unitId");
        this.unitName = this.getArguments().getString("unitName");
        this.bookName = this.getArguments().getString("bookName");
        this.contestId = this.getArguments().getInt("contestId");
        this.roundId = this.getArguments().getInt("roundId");
        this.modeId = this.getArguments().getInt("modeId");
        this.contestGroupId = this.getArguments().getInt("groupId");
        this.contestGroupName = this.getArguments().getString("groupName");
        // tableNum fixes how many tables the grid has, and deskIndex rejects any desk number
        // beyond the adapter's count.
        this.tableNum = this.getArguments().getInt("tableNum");

        // Runs after unitName is read, since the title comes from it, and after binding, since it
        // uses mTopBar.
        initTopBar();
        headerMap = HeaderUtil.generateHeaders(getContext());
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The adapter must exist before the socket opens, because the socket handlers look up
        // tables in it.
        initUnitListView();
        // 初始化websocket
        initSocket();
    }

    /**
     * Packs every value that onCreateView reads back into the arguments. unitModel must be
     * non-null, and putInt unboxes the Integer parameters, so a null among them throws
     * NullPointerException.
     */
    public static ContestTableListViewFragment newInstance(UnitInfoModel unitModel, String bookId, String bookName, Integer contestId, Integer contestGroupId,
                                                           String contestGroupName, Integer roundId, Integer modeId, Integer tableNum) {
        ContestTableListViewFragment bookUnitFragment = new ContestTableListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitModel.getUnitId());
        bundle.putString("unitName", unitModel.getUnitName());
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId", contestId);
        // Stored under "groupId" and "groupName", the keys that onCreateView reads.
        bundle.putInt("groupId", contestGroupId);
        bundle.putString("groupName", contestGroupName);
        bundle.putInt("roundId", roundId);
        bundle.putInt("modeId", modeId);
        bundle.putInt("tableNum", tableNum);
        bookUnitFragment.setArguments(bundle);
        return bookUnitFragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(this.unitName);
    }

    private void initUnitListView() {
        this.mRecyclerView.setHasFixedSize(true);
        tableListAdapter = new TableListAdapter();
        // Two tables per grid row.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The grid is sized by tableNum through TableList. Chair occupants are filled in later by
        // the socket handlers.
        tableListAdapter.setItems(new TableList(tableNum).getTableInfoList());
        tableListAdapter.setOnItemClickListener(
                (parent, v, position, id, clickView) -> {
                    TableInfo tableInfo = tableListAdapter.getItem(position);
                    // Only taps on a chair view act. A chair that already holds a ChairInfo is
                    // taken, so the tap is ignored. Taps on any other view match no case and do
                    // nothing.
                    switch (clickView.getId()) {
                        case R.id.chairLeft:
                            if (tableInfo.getLeftChair() != null) {
                                return;
                            }
                            jumpToDoubleGamePage(tableInfo.getTableId(), POSITION_LEFT);
                            break;
                        case R.id.chairRight:
                            if (tableInfo.getRightChair() != null) {
                                return;
                            }
                            jumpToDoubleGamePage(tableInfo.getTableId(), POSITION_RIGHT);
                            break;
                    }
                });
        this.mRecyclerView.setAdapter(tableListAdapter);
    }


    /**
     * Sends the user's id to checkUser together with the book, contest, group, round, mode and
     * unit ids. The table id and chair side are held until the reply and then carried to the game
     * screen.
     */
    private void jumpToDoubleGamePage(Integer tableId, String chairPosition) {
        // 获取当前用户信息
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The subscription is bound to the view's lifecycle owner rather than to the fragment
        // itself.
        HttpClient.getContestService().checkUser(headerMap, this.bookId, this.contestId, this.contestGroupId, this.roundId, this.modeId, this.unitId, String.valueOf(userId),
                this.contestGroupId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon returnValue) {
                        ContestTableListViewFragment.this.getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only errCde "0000" opens the game. Any other code shows
                                        // the server's errMsg in a tip dialog instead.
                                        if ("0000".equals(returnValue.getErrCde())) {
                                            ContestTouchGameFragment contestTouchGameFragment = ContestTouchGameFragment.newInstance(
                                                    ContestTableListViewFragment.this.unitId, ContestTableListViewFragment.this.unitName,
                                                    ContestTableListViewFragment.this.bookId, ContestTableListViewFragment.this.bookName, ContestTableListViewFragment.this.contestId,
                                                    ContestTableListViewFragment.this.contestGroupId, ContestTableListViewFragment.this.contestGroupName, ContestTableListViewFragment.this.roundId,
                                                    ContestTableListViewFragment.this.modeId, tableId, chairPosition);
                                            ContestTableListViewFragment.this.startFragment(contestTouchGameFragment);
                                        } else {
                                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(ContestTableListViewFragment.this.getContext())
                                                    .setTipWord(returnValue.getErrMsg())
                                                    .create();
                                            tipDialog.show();
                                            // The tip closes itself after 1500 ms. Posting the
                                            // dismiss on mRecyclerView runs it on the UI thread.
                                            ContestTableListViewFragment.this.mRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tipDialog.dismiss();
                                                }
                                            }, 1500);
                                        }
                                    }
                                }
                        );
                    }
                });
    }

    /**
     * Applies a roomUsers snapshot. Each client entry whose room_id names a valid desk seats that
     * user on the side given by desk_position. Seats not named in the snapshot keep whatever they
     * held before.
     */
    private void loadRoomUsers(com.alibaba.fastjson.JSONObject dataObj) {
        getActivity().runOnUiThread(
                () -> {
                    com.alibaba.fastjson.JSONObject clientList = dataObj.getJSONObject("client_list");
                    // Without a client_list there is nothing to apply.
                    if (clientList == null) {
                        return;
                    }
                    Set<Map.Entry<String, Object>> roomUsers = clientList.entrySet();
                    roomUsers.forEach(
                            (Map.Entry<String, Object> userObjs) -> {
                                // Entries that are not JSON objects are skipped. Each entry is
                                // handled on its own, so a skipped entry does not stop the rest.
                                if (!(userObjs.getValue() instanceof com.alibaba.fastjson.JSONObject)) {
                                    return;
                                }
                                com.alibaba.fastjson.JSONObject userObj = (com.alibaba.fastjson.JSONObject) userObjs.getValue();
                                String tableId = userObj.getString("room_id");
                                if (tableId == null || "".equals(tableId)) {
                                    return;
                                }
                                int index = deskIndex(tableId);
                                if (index < 0) {
                                    return;
                                }
                                String chairPosition = userObj.getString("desk_position");
                                String userName = userObj.getString("user_name");
                                TableInfo tableInfo = tableListAdapter.getItem(index);
                                ChairInfo chairInfo = new ChairInfo();
                                chairInfo.setUserName(userName);
                                // A position other than left or right seats nobody, but the table
                                // is still written back below.
                                if (POSITION_LEFT.equals(chairPosition)) {
                                    tableInfo.setLeftChair(chairInfo);
                                } else if (POSITION_RIGHT.equals(chairPosition)) {
                                    tableInfo.setRightChair(chairInfo);
                                }
                                tableListAdapter.setItem(index, tableInfo);
                            }
                    );
                }
        );
    }

    /**
     * Seats one newly joined user. desk_id picks the table through deskIndex, desk_position picks
     * the side, and user_name is stored on the chair. Unlike the snapshot, the desk here comes
     * from desk_id, not room_id.
     */
    private void addRoomUser(com.alibaba.fastjson.JSONObject dataObj) {
        getActivity().runOnUiThread(
                () -> {
                    String deskId = dataObj.getString("desk_id");
                    if (deskId == null || "".equals(deskId)) {
                        return;
                    }
                    int index = deskIndex(deskId);
                    if (index < 0) {
                        return;
                    }
                    String chairPosition = dataObj.getString("desk_position");
                    String userName = dataObj.getString("user_name");
                    TableInfo tableInfo = tableListAdapter.getItem(index);
                    ChairInfo chairInfo = new ChairInfo();
                    chairInfo.setUserName(userName);
                    if (POSITION_LEFT.equals(chairPosition)) {
                        tableInfo.setLeftChair(chairInfo);
                    } else if (POSITION_RIGHT.equals(chairPosition)) {
                        tableInfo.setRightChair(chairInfo);
                    }
                    tableListAdapter.setItem(index, tableInfo);
                }
        );
    }

    /**
     * Frees one chair when a user leaves. Only desk_id and desk_position are read; the user's name
     * is not compared.
     */
    private void removeRoomUser(com.alibaba.fastjson.JSONObject dataObj) {
        getActivity().runOnUiThread(
                () -> {
                    String deskId = dataObj.getString("desk_id");
                    if (deskId == null || "".equals(deskId)) {
                        return;
                    }
                    int index = deskIndex(deskId);
                    if (index < 0) {
                        return;
                    }
                    String chairPosition = dataObj.getString("desk_position");
                    TableInfo tableInfo = tableListAdapter.getItem(index);
                    if (POSITION_LEFT.equals(chairPosition)) {
                        tableInfo.setLeftChair(null);
                    } else if (POSITION_RIGHT.equals(chairPosition)) {
                        tableInfo.setRightChair(null);
                    }
                    tableListAdapter.setItem(index, tableInfo);
                }
        );
    }

    /**
     * Maps a desk id to an adapter index by taking the part after the first '-' as a 1-based table
     * number. For example, "t-3" splits into ["t", "3"] and gives 3 - 1 = 2, which is kept if the
     * adapter holds at least 3 tables. "5" has no '-' and "t-0" gives -1, so both return -1, as
     * does "t-x", whose parse fails. For "a-2-9", only "2" is used.
     */
    private int deskIndex(String deskId) {
        String[] parts = deskId.split("-");
        if (parts.length < 2) {
            return -1;
        }
        int index;
        try {
            index = Integer.parseInt(parts[1]) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
        // The range check against the current item count keeps getItem from being called with an
        // index outside the list.
        if (index < 0 || index >= tableListAdapter.getItemCount()) {
            return -1;
        }
        return index;
    }

    /**
     * Resets the grid on the UI thread by installing a fresh table list, which discards every
     * occupant.
     */
    private void clearRoomUsers() {
        getActivity().runOnUiThread(
                () -> tableListAdapter.setItems(new TableList(60).getTableInfoList())
        );
    }
    /**
     * Leaving with back also closes the socket, after the normal back handling has run.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        if (this.webSocket != null) {
            this.webSocket.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The socket is opened once and stays open while the game screen is on top.
        if (this.webSocketFuture != null) {
            // Cancels a connect that is still pending, then closes an open socket. Either one may
            // be null, depending on how far the connection got.
            this.webSocketFuture.cancel(true);
        }
        if (this.webSocket != null) {
            this.webSocket.close();
        }
    }

    /**
     * Builds the login message sent right after connecting: the user id plus two room names. For
     * example, contestId 3, roundId 1, modeId 2, bookId "b7" and unitId "u4" give parent_room
     * "contest_3_1_2_b7" and room_id "contest_3_1_2_u4".
     */
    private String roomLogin() {
        // 获取当前用户信息
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        com.alibaba.fastjson.JSONObject eventMessage = new com.alibaba.fastjson.JSONObject();
        eventMessage.put("type", "contestHomeLogin");
        eventMessage.put("uid", String.valueOf(userId));
        eventMessage.put("parent_room", "contest_" + this.contestId + "_" + this.roundId + "_" + this.modeId + "_" + this.bookId);
        eventMessage.put("room_id", "contest_" + this.contestId + "_" + this.roundId + "_" + this.modeId + "_" + this.unitId);
        return eventMessage.toJSONString();
    }

    /**
     * Opens the socket asynchronously. The callback runs only once the connect finishes, so
     * nothing may assume webSocket is set when this method returns.
     */
    private void initSocket() {
        Future<WebSocket> futureWebSocket = AsyncHttpClient.getDefaultInstance().websocket("ws://game-server.example:8282", "", (ex, webSocket) -> {
            // On a connect error the trace is printed and no seat updates ever arrive.
            if (ex != null) {
                ex.printStackTrace();
                return;
            }
            // webSocket is volatile because this write happens in the socket callback, while
            // onBackPressed and onDestroy read it on the main thread.
            this.webSocket = webSocket;
            // 房间登陆
            webSocket.send(roomLogin());
            // 接收消息
            webSocket.setStringCallback((String message) -> {
                Log.d(LOG_TAG, "message：" + message);
                if (message == null || "".equals(message)) {
                    // 没有接收到消息
                    return;
                }
                com.alibaba.fastjson.JSONObject eventMessage = com.alibaba.fastjson.JSON.parseObject(message);
                if (eventMessage == null) {
                    return;
                }
                String type = eventMessage.getString("type");
                if (type == null) {
                    Log.d(LOG_TAG, "无法识别的message：" + message);
                    return;
                }
                // A ping is answered with a pong on the same socket. Room events go to the
                // handlers below, which switch to the UI thread themselves. Any other type is
                // ignored.
                if ("ping".equals(type)) {
                    com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                    obj.put("type", "pong");
                    webSocket.send(obj.toJSONString());
                } else if ("roomUsers".equals(type)) {
                    // 房间用户列表
                    this.loadRoomUsers(eventMessage);
                } else if ("newVisitor".equals(type)) {
                    // 新用户加入
                    this.addRoomUser(eventMessage);
                } else if ("leaveVisitor".equals(type)) {
                    // 用户离开
                    this.removeRoomUser(eventMessage);
                }
            });
        });
        // The callback stores webSocket once the connection opens. On failure the exception is
        // printed and webSocket stays null.
        this.webSocketFuture = futureWebSocket;
    }
}
