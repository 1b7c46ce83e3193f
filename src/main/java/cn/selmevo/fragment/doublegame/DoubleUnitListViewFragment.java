/*
 * Shows a book's units in a two-column grid for the two-player game and keeps each unit's player
 * count current over a WebSocket. onViewCreated starts the HTTP load of the unit list and then
 * opens the socket. The socket's connect callback waits in roomLogin until the list has arrived,
 * sends the room login, and only then installs the message handler. The two paths share the loaded
 * list through the volatile unitInfoModels field, and every change to the adapter's rows runs
 * inside runOnUiThread. Tapping a unit opens DoubleTableListViewFragment; popBackStack cancels a
 * pending connect and closes an open socket.
 */
package cn.selmevo.fragment.doublegame;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.DoubleUnitListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.unit.UnitInfoModel;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class DoubleUnitListViewFragment extends BaseFragment {
    private static final String LOG_TAG = "DoubleGame-UnitList";
    /**
     * Read from the arguments, sent as room_id in the room login, and passed on to the table
     * screen.
     */
    private String bookId;
    private String bookName;
    /**
     * Built in onViewCreated before the unit list request that sends it, and null until then.
     */
    private Map<String, String> headerMap = null;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private DoubleUnitListAdapter mUnitListAdapter;
    /**
     * Stays null until the unit list request succeeds. roomLogin polls it from the socket callback
     * thread, which is why it is volatile.
     */
    volatile List<UnitInfoModel> unitInfoModels = null;

    /**
     * Set by the connect callback once the connection opens. It stays null until then, or if the
     * connection failed, which is why popBackStack checks it.
     */
    private volatile WebSocket webSocket = null;

    /**
     * Handle for the pending connect, kept so popBackStack can cancel it.
     */
    private Future<WebSocket> socketFuture = null;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview_double, null);
        ButterKnife.bind(this, view);
        // The caller must set the bookId and bookName arguments before showing this screen.
        // DoubleBookListFragment does so on a tap.
        bookId = getArguments().getString("bookId");
        bookName = getArguments().getString("bookName");
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // The headers must exist before initUnitListView starts loadDatas.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
        // The connect runs alongside the list request. The login it sends waits for the list, so
        // the two may finish in either order.
        initSocket();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                }
        );
        mTopBar.setTitle(bookName);
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new DoubleUnitListAdapter();
        // Two columns, so units 0 and 1 share the first row and units 2 and 3 the second.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mUnitListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        HttpClient.getDoubleGameService().getUnitList(headerMap, bookId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final UnitListModel bookResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Publishing the list here ends roomLogin's wait on the socket
                                // thread.
                                unitInfoModels = bookResult.getUnitInfo();
                                mUnitListAdapter.setItems(bookResult.getUnitInfo());
                                mUnitListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the rows set just above, so the tapped
                                        // row's model comes from that list.
                                        UnitInfoModel unitInfo = mUnitListAdapter.getItem(position);
                                        DoubleTableListViewFragment fragment = new DoubleTableListViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("unitId", unitInfo.getUnitId());
                                        bundle.putString("unitName", unitInfo.getUnitName());
                                        // The book id and name travel along with the unit's, so
                                        // the table screen gets both levels.
                                        bundle.putString("bookId", DoubleUnitListViewFragment.this.bookId);
                                        bundle.putString("bookName", DoubleUnitListViewFragment.this.bookName);
                                        fragment.setArguments(bundle);
                                        startFragment(fragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    protected void popBackStack() {
        // The screen is popped first, and the socket is torn down afterwards.
        super.popBackStack();
        if (socketFuture != null) {
            // Left before the connect ended: no late room login for a screen that is gone.
            socketFuture.cancel(true);
        }
        if (webSocket != null) {
            webSocket.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Blocks the calling thread, checking once a second, until the unit list has arrived, or gives
     * null once the screen has been left. An interrupt is printed and the wait goes on. With units
     * "u1" and "u2", the result is
     * {"type":"unitLogin","uid":"<user>","room_id":<bookId>,"unit_list":[{"unitId":"u1"},{"unitId":"u2"}]},
     * with units in list order.
     */
    private String roomLogin() {
        // Wait until the unit list has been loaded
        while(unitInfoModels == null) {
            if (!isAdded()) {
                return null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // When no user id is stored and this gives null, String.valueOf sends the text "null" as
        // uid.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        JSONObject loginParams = new JSONObject();
        loginParams.put("type", "unitLogin");
        loginParams.put("uid", String.valueOf(userId));
        loginParams.put("room_id", bookId);
        JSONArray jsonArray = new JSONArray();
        for(UnitInfoModel unitInfoModel: unitInfoModels) {
            JSONObject unitObject = new JSONObject();
            unitObject.put("unitId", unitInfoModel.getUnitId());
            jsonArray.add(unitObject);
        }
        loginParams.put("unit_list", jsonArray);
        return loginParams.toJSONString();
    }

    /**
     * Applies a unitUsers message by position: entry i of unit_list updates row i, so the server's
     * list is read in the adapter's row order. An entry with num 0 or less leaves its row's count
     * as it was. For example, [{num:3},{num:0}] sets row 0 to 3 and leaves row 1 unchanged.
     */
    private void loadUnitUsers(JSONObject jsonObject) {
        // A message can still come in after the screen has left its activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(()->{
            JSONArray unitList = jsonObject.getJSONArray("unit_list");
            for(int i = 0; i < unitList.size(); i++) {
                JSONObject unitInfo = unitList.getJSONObject(i);
                Integer num = unitInfo.getInteger("num");
                if(num > 0) {
                    UnitInfoModel item = mUnitListAdapter.getItem(i);
                    item.setPeopleCount(num);
                    // Writes the changed model back through the adapter at the same index.
                    mUnitListAdapter.setItem(i, item);
                }
            }
        });
    }

    /**
     * Finds every row whose id equals unit_id and sets its count to user_num. If no row matches,
     * nothing changes. The rows are read and changed on the UI thread.
     */
    private void updateUserCount(JSONObject jsonObject) {
        // These fields are read on the socket thread, before the hop to the UI thread.
        String unitId = jsonObject.getString("unit_id");
        Integer userCount = jsonObject.getInteger("user_num");
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(()->{
            List<UnitInfoModel> data = mUnitListAdapter.getItems();
            for(int i = 0; i < data.size(); i++) {
                UnitInfoModel unitInfo = data.get(i);
                // The message's id is the receiver of equals, so a row whose id is null simply
                // does not match.
                if(unitId.equals(unitInfo.getUnitId())) {
                    unitInfo.setPeopleCount(userCount);
                    mUnitListAdapter.setItem(i, unitInfo);
                }
            }
        });
    }

    /**
     * The connect uses an empty protocol string. On error the stack trace is printed and neither a
     * login nor a message handler is set up, so the counts stay as the list request left them.
     */
    private void initSocket() {
        socketFuture = AsyncHttpClient.getDefaultInstance().websocket("ws://game.example:8282", "", (ex, webSocket) -> {
            if (ex != null) {
                ex.printStackTrace();
                return;
            }
            // Stored before the login, so popBackStack can close the socket even while roomLogin
            // is still waiting.
            this.webSocket = webSocket;
            // The login goes out before the message callback is set. roomLogin may hold this
            // callback thread until the unit list has loaded, and a screen left by then sends none.
            String login = roomLogin();
            if (login == null) {
                return;
            }
            webSocket.send(login);
            webSocket.setStringCallback((message) -> {
                Log.d(LOG_TAG, "message：" + message);
                // Null or empty frames are dropped before parsing.
                if (message == null || "".equals(message)) {
                    return;
                }
                JSONObject jsonMessage = JSON.parseObject(message);
                if(jsonMessage == null) {
                    return;
                }
                String type = jsonMessage.getString("type");
                // A message without a type is logged as an error and dropped.
                if(type == null) {
                    Log.e(LOG_TAG, "无法识别的message：" + message);
                    return;
                }
                // Each ping is answered on the same socket with {"type":"pong"}.
                if("ping".equals(type)) {
                    JSONObject pongMessage = new JSONObject();
                    pongMessage.put("type", "pong");
                    webSocket.send(pongMessage.toJSONString());
                } else if("unitUsers".equals(type)) {
                    loadUnitUsers(jsonMessage);
                } else if("newVisitor".equals(type)) {
                    updateUserCount(jsonMessage);
                }
            });
        });
    }
}
