/*
 * Lists game tables in a two-column grid and keeps each table's left and right chair in step with
 * a game server over a WebSocket. Once the view exists, initUnitListView fills the adapter and
 * initSocket connects, sends the homeLogin message built by roomLogin, and routes incoming
 * messages by their type field. The roomUsers, newVisitor and leaveVisitor handlers use
 * parseDeskIndex to turn a server id into an adapter position, then update that table's chair.
 * Each handler posts its work to the UI thread, because socket callbacks arrive off it. Tapping a
 * free chair opens DoubleTouchGameFragment for that table and side.
 */
package cn.selmevo.fragment.doublegame;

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
import cn.selmevo.model.doublegame.ChairInfo;
import cn.selmevo.model.doublegame.TableInfo;
import cn.selmevo.model.doublegame.TableList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;
import java.util.concurrent.Future;

public class DoubleTableListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * The book and unit fields are read from the arguments in onCreateView; bookId and unitId also
     * go into the login message and the game screen's arguments.
     */
    private String bookId;

    private String unitId;

    private String unitName;

    private String bookName;

    /**
     * Written by the connect callback on a background thread and read on the UI thread in
     * popBackStack and onDestroy; volatile makes that write visible there. It stays null if the
     * connect fails.
     */
    private volatile WebSocket webSocket = null;

    /**
     * Kept so onDestroy can cancel a connect attempt that has not finished yet.
     */
    private Future<WebSocket> socketFuture = null;

    private TableListAdapter tableListAdapter;

    private static final String LOG_TAG = "DoubleGame-TableList";

    /**
     * Chair sides, matched against desk_position in server messages and passed as the deskPosition
     * argument to the game screen.
     */
    private static final String POSITION_LEFT = "left";

    private static final String POSITION_RIGHT = "right";


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tablelistview, null);
        ButterKnife.bind(this, view);
        // Arguments are read here, before initTopBar, because the title uses unitName.
        bookId = getArguments().getString("bookId");
        unitId = getArguments().getString("unitId");
        unitName = getArguments().getString("unitName");
        bookName = getArguments().getString("bookName");
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The adapter must exist before the socket opens, since the message handlers read and
        // write its items.
        initUnitListView();
        initSocket();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> DoubleTableListViewFragment.this.popBackStack());
        mTopBar.setTitle(unitName);
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        tableListAdapter = new TableListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter starts from a TableList built with 20; parseDeskIndex later rejects any
        // index outside the adapter's item count.
        TableList tableList = new TableList(20);
        tableListAdapter.setItems(tableList.getTableInfoList());
        tableListAdapter.setOnItemClickListener((adapter, view, position, id,chairView) -> {
            TableInfo tableInfo = tableListAdapter.getItem(position);
            // A chair that already holds a ChairInfo is taken, so the tap is ignored; only an
            // empty chair opens the game.
            switch (chairView.getId()){
                case R.id.chairLeft:
                    if(tableInfo.getLeftChair()!=null){
                        return;
                    }
                    jumpToDoubleGamePage(tableInfo.getTableId(), POSITION_LEFT);
                    break;
                case R.id.chairRight:
                    if(tableInfo.getRightChair()!=null){
                        return;
                    }
                    jumpToDoubleGamePage(tableInfo.getTableId(), POSITION_RIGHT);
                    break;
            }
        });
        mRecyclerView.setAdapter(tableListAdapter);
    }

    private void jumpToDoubleGamePage(Integer tableId, String position) {
        DoubleTouchGameFragment tableGameFragment = new DoubleTouchGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bundle.putString("unitName", unitName);
        bundle.putString("bookId", bookId);
        bundle.putInt("deskId", tableId);
        bundle.putString("deskPosition", position);
        tableGameFragment.setArguments(bundle);
        startFragment(tableGameFragment);
    }

    private void loadRoomUsers(JSONObject message){
        getActivity().runOnUiThread(()->{
            // client_list is an object whose values each describe one connected client; clients
            // with no room_id, or with an id that parseDeskIndex rejects, are skipped.
            JSONObject clientList = message.getJSONObject("client_list");
            for(Map.Entry<String, Object> entry : clientList.entrySet()){
                JSONObject clientInfo = (JSONObject) entry.getValue();
                String roomId = clientInfo.getString("room_id");
                if(roomId == null || "".equals(roomId)){
                    continue;
                }
                int deskIndex = parseDeskIndex(roomId);
                if(deskIndex < 0){
                    continue;
                }
                String deskPosition = clientInfo.getString("desk_position");
                String userName = clientInfo.getString("user_name");
                Integer position = deskIndex;
                TableInfo tableInfo = tableListAdapter.getItem(position);
                ChairInfo chairInfo = new ChairInfo();
                chairInfo.setUserName(userName);
                // A desk_position other than left or right leaves both chairs unchanged, but the
                // item is still written back.
                if(POSITION_LEFT.equals(deskPosition)){
                    tableInfo.setLeftChair(chairInfo);
                }else if(POSITION_RIGHT.equals(deskPosition)){
                    tableInfo.setRightChair(chairInfo);
                }
                // setItem writes the changed TableInfo back so the adapter can refresh that cell.
                tableListAdapter.setItem(position, tableInfo);
            }
        });
    }

    private void addRoomUser(JSONObject message){
        getActivity().runOnUiThread(()->{
            // newVisitor carries the desk id and side at the top level, whereas roomUsers nests
            // them per client.
            String deskId = message.getString("desk_id");
            if(deskId == null || "".equals(deskId)){
                return;
            }
            int deskIndex = parseDeskIndex(deskId);
            if(deskIndex < 0){
                return;
            }
            String deskPosition = message.getString("desk_position");
            String userName = message.getString("user_name");
            Integer position = deskIndex;
            TableInfo tableInfo = tableListAdapter.getItem(position);
            ChairInfo chairInfo = new ChairInfo();
            chairInfo.setUserName(userName);
            if(POSITION_LEFT.equals(deskPosition)){
                tableInfo.setLeftChair(chairInfo);
            }else if(POSITION_RIGHT.equals(deskPosition)){
                tableInfo.setRightChair(chairInfo);
            }
            tableListAdapter.setItem(position, tableInfo);
        });
    }

    private void removeRoomUser(JSONObject message){
        getActivity().runOnUiThread(()->{
            String deskId = message.getString("desk_id");
            if(deskId == null || "".equals(deskId)){
                return;
            }
            int deskIndex = parseDeskIndex(deskId);
            if(deskIndex < 0){
                return;
            }
            String deskPosition = message.getString("desk_position");
            Integer position = deskIndex;
            TableInfo tableInfo = tableListAdapter.getItem(position);
            // Setting the chair to null frees it, so the click listener allows a tap on it again.
            if(POSITION_LEFT.equals(deskPosition)){
                tableInfo.setLeftChair(null);
            }else if(POSITION_RIGHT.equals(deskPosition)){
                tableInfo.setRightChair(null);
            }
            tableListAdapter.setItem(position, tableInfo);
        });
    }

    /**
     * Takes the second '-'-separated part as a 1-based table number and returns its 0-based
     * adapter position. It returns -1 when there is no '-', the part does not parse, or the result
     * falls outside the adapter: "x-3" gives 2, "x-0" gives -1, and "3" gives -1.
     */
    private int parseDeskIndex(String id){
        String[] parts = id.split("-");
        if(parts.length < 2){
            return -1;
        }
        int index;
        try {
            index = Integer.parseInt(parts[1].trim()) - 1;
        }catch (NumberFormatException e){
            return -1;
        }
        return (index >= 0 && index < tableListAdapter.getItemCount()) ? index : -1;
    }

    private void clearRoomUsers(){
        getActivity().runOnUiThread(()-> {
            // Replaces every item with a fresh list built the same way as at start-up, so chairs
            // set by earlier messages are discarded.
            TableList tableList = new TableList(20);
            tableListAdapter.setItems(tableList.getTableInfoList());
        });
    }

    @Override
    protected void popBackStack() {
        super.popBackStack();
        // 连接失败时 webSocket 为空
        if (webSocket != null) {
            webSocket.close();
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
        if (socketFuture != null) {
            // Cancels a connect attempt that is still pending; if the attempt has already
            // completed, the close below ends the open socket.
            socketFuture.cancel(true);
        }
        if (webSocket != null) {
            webSocket.close();
        }
    }

    private String roomLogin(){
        // The user id is sent as a string; parent_room and room_id carry the book and unit ids
        // from the arguments.
        Integer selfId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        JSONObject registerMessage = new JSONObject();
        registerMessage.put("type", "homeLogin");
        registerMessage.put("uid", String.valueOf(selfId));
        registerMessage.put("parent_room", bookId);
        registerMessage.put("room_id", unitId);
        return registerMessage.toJSONString();
    }

    private void initSocket(){
        // The callback runs on the async library's thread once the connection succeeds or fails;
        // on failure it only prints the stack trace and leaves webSocket null.
        Future<WebSocket> future = AsyncHttpClient.getDefaultInstance().websocket("ws://game-server.example:8282", "", (ex, socket) -> {
            if(ex!=null){
                ex.printStackTrace();
                return;
            }
            webSocket = socket;
            // The login goes out as soon as the socket opens; the server's replies are handled by
            // the string callback installed next.
            socket.send(roomLogin());
            socket.setStringCallback(message -> {
                Log.d(LOG_TAG,"message：" + message);
                // Empty frames, text that parses to null and JSON without a type are dropped;
                // types other than the four below are ignored.
                if(message==null || "".equals(message)){
                    return;
                }
                JSONObject json = JSON.parseObject(message);
                if(json==null){
                    return;
                }
                String type = json.getString("type");
                if(type == null) {
                    Log.d(LOG_TAG,"无法识别的message：" + message);
                    return;
                }
                // Each ping is answered at once with a pong on the same socket, from this
                // background thread.
                if("ping".equals(type)){
                    JSONObject pong = new JSONObject();
                    pong.put("type","pong");
                    socket.send(pong.toJSONString());
                }else if("roomUsers".equals(type)){//显示房间用户信息
                    loadRoomUsers(json);
                }else if("newVisitor".equals(type)){//新用户加入
                    addRoomUser(json);
                }else if("leaveVisitor".equals(type)){//用户离开
                    removeRoomUser(json);
                }
            });
        });
        // The connect attempt ends in the background. If it fails, webSocket stays null, and
        // popBackStack checks for that.
        socketFuture = future;
    }
}
