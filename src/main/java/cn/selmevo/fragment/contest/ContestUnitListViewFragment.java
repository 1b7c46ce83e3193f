/*
 * Shows the units of one contest book in a two-column grid and keeps each unit's live player count
 * current over a WebSocket. onCreateView reads the contest, round, mode, group and table settings
 * from the arguments. onViewCreated then starts the HTTP load of the unit list and opens the
 * socket at the same time. The socket thread waits in roomLogin until the load has stored
 * unitInfoModels, sends one login naming every unit, and then applies unitUsers and newVisitor
 * messages to the adapter on the UI thread. Tapping a unit opens its table list.
 */
package cn.selmevo.fragment.contest;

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

public class ContestUnitListViewFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private static final String LOG_TAG = "ContestUnitListView";

    /**
     * Contest settings read from the arguments in onCreateView. Ints missing from the bundle read
     * as 0, and these values go into the room and unit ids sent on the socket.
     */
    private Integer modeId;
    private Integer tableNum;
    private Integer roundId;
    private String bookId;
    private String bookName;
    private Integer contestId;
    private Integer contestGroupId;
    private String contestGroupName;

    private DoubleUnitListAdapter mUnitListAdapter;
    private Map<String, String> headerMap = null;
    /**
     * Set on the UI thread by loadDatas and polled from the socket thread by roomLogin, so it is
     * volatile and the waiting loop sees the write. Null means the list has not loaded yet.
     */
    volatile List<UnitInfoModel> unitInfoModels = null;
    /**
     * Written on the socket callback thread once connected, and read on the UI thread by
     * onBackPressed and onDestroy to close it. It is null until a connection succeeds.
     */
    private volatile WebSocket webSocket = null;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview_contest, null);
        ButterKnife.bind(this, root);

        // getArguments must be non-null, so the fragment needs a bundle like the one newInstance
        // builds; getInt gives 0 for an absent key.
        bookId = getArguments().getString("bookId");
        bookName = getArguments().getString("bookName");
        contestId = getArguments().getInt("contestId");
        contestGroupId = getArguments().getInt("groupId");
        contestGroupName = getArguments().getString("groupName");
        tableNum  = getArguments().getInt("tableNum");
        roundId = getArguments().getInt("roundId");
        modeId = getArguments().getInt("modeId");

        initTopBar();

        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // Headers are built before initUnitListView because loadDatas sends them with its request.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
        // The socket opens right away rather than after the load, and roomLogin holds back the
        // login until the list is there.
        initSocket();
    }



    /**
     * Packs the arguments that onCreateView reads. A null groupId is stored as 0, but contestId,
     * roundId, modeId and tableNum are unboxed by putInt, so they must not be null.
     */
    public static ContestUnitListViewFragment newInstance(String bookId, String bookName, Integer contestId, String contestName, Integer roundId,
                                                          Integer groupId, Integer modeId, String roundName, String groupName, Integer tableNum){
        ContestUnitListViewFragment fragment = new ContestUnitListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId", contestId);
        bundle.putString("contestName", contestName);
        bundle.putInt("roundId", roundId);
        if(groupId != null) {
            bundle.putInt("groupId", groupId);
        } else {
            bundle.putInt("groupId", 0);
        }
        bundle.putInt("modeId", modeId);
        bundle.putString("roundName", roundName);
        bundle.putString("groupName", groupName);
        bundle.putInt("tableNum", tableNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(bookName);
    }

    private void initUnitListView() {

        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new DoubleUnitListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mUnitListAdapter);


        loadDatas();
    }

    /**
     * Fetches the units of bookId, with the subscription tied to this fragment's lifecycle. On
     * success, storing unitInfoModels releases the wait in roomLogin. The same UI-thread runnable
     * fills the adapter, so a unitUsers message posted to the UI thread after the login finds the
     * items in place.
     */
    private void loadDatas() {
        HttpClient.getDoubleGameService().getUnitList(headerMap, bookId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnitListModel bookResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unitInfoModels = bookResult.getUnitInfo();
                                mUnitListAdapter.setItems(bookResult.getUnitInfo());
                                mUnitListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped unit is passed together with this screen's
                                        // book, contest, group, round, mode and table settings.
                                        ContestTableListViewFragment contestTableListViewFragment = ContestTableListViewFragment.newInstance(
                                                mUnitListAdapter.getItem(position), bookId, bookName, contestId, contestGroupId, contestGroupName, roundId, modeId, tableNum);
                                        startFragment(contestTableListViewFragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Closes the socket when the back key leaves the screen. onDestroy closes it too, so leaving
     * by other means also ends the connection.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Null when the connection failed or has not been made yet, and then there is nothing to
        // close.
        if(webSocket != null) {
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
        // The socket is opened once and stays open while the table list is on top.
        if(webSocket != null) {
            webSocket.close();
        }
    }

    /**
     * Runs on the socket callback thread and blocks it, checking once a second, until loadDatas
     * has stored the unit list. Once the screen has been left, it gives null instead.
     */
    private String roomLogin() {
        // 等待单元列表加载完成后再登录房间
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
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The loop only ends with a loaded list. The room id has the form
        // contest_<contestId>_<roundId>_<modeId>_<bookId>, and each unit gets one entry; contestId
        // 3, roundId 1, modeId 2 and unit 17 give unitId 3_1_2_17.
        JSONObject loginRequest = new JSONObject();
        loginRequest.put("type", "contestUnitLogin");
        loginRequest.put("uid", String.valueOf(userId));
        loginRequest.put("room_id", "contest_" + contestId + "_" + roundId + "_" + modeId + "_" + bookId);

        JSONArray jsonArray = new JSONArray();
        for(UnitInfoModel unitInfoModel : unitInfoModels) {
            JSONObject element = new JSONObject();
            element.put("unitId", contestId + "_" + roundId + "_" + modeId + "_" + unitInfoModel.getUnitId());
            jsonArray.add(element);
        }
        loginRequest.put("unit_list", jsonArray);

        return loginRequest.toJSONString();
    }

    /**
     * Applies a unitUsers message by position: entry i of unit_list updates adapter item i, and
     * entries beyond the adapter's size are dropped, so five entries against three items touch at
     * most three. Only counts above zero are written, so a missing or zero num leaves the shown
     * count unchanged.
     */
    private void loadUnitUsers(JSONObject json) {
        // A message can still come in after the screen has left its activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(()-> {
            JSONArray unitList = json.getJSONArray("unit_list");
            if(unitList == null) {
                return;
            }
            int itemCount = mUnitListAdapter.getItems() == null ? 0 : mUnitListAdapter.getItems().size();
            for(int i=0; i<unitList.size() && i<itemCount; i++) {
                JSONObject unit = unitList.getJSONObject(i);
                if(unit == null) {
                    continue;
                }
                Integer peopleCount = unit.getInteger("num");
                if(peopleCount != null && peopleCount > 0) {
                    UnitInfoModel unitInfoModel = mUnitListAdapter.getItem(i);
                    unitInfoModel.setPeopleCount(peopleCount);
                    mUnitListAdapter.setItem(i, unitInfoModel);
                }
            }
        });
    }

    /**
     * Applies a newVisitor message to the unit it names. The prefix
     * contest_<contestId>_<roundId>_<groupId>_<modeId>_ is cut from unit_id, and the rest is
     * compared with each unit id. With contestId 3, roundId 1, groupId 0 and modeId 2,
     * contest_3_1_0_2_17 gives 17, and each matching item gets user_num as its count.
     */
    private void updateUserCount(JSONObject json) {
        String unionId = "contest_" + contestId + "_" + roundId + "_" + contestGroupId + "_" + modeId + "_";
        String unitId = json.getString("unit_id").replace(unionId, "");
        Integer userCount = json.getInteger("user_num");
        // Parsing runs on the socket thread; only the adapter update needs the activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(()-> {
            List<UnitInfoModel> unitListItem = mUnitListAdapter.getItems();
            for(int i=0; i<unitListItem.size(); i++) {
                UnitInfoModel unitInfoModel = unitListItem.get(i);
                if(unitId.equals(unitInfoModel.getUnitId())) {
                    unitInfoModel.setPeopleCount(userCount);
                    mUnitListAdapter.setItem(i, unitInfoModel);
                }
            }
        });
    }

    private void initSocket() {
        // Uses the shared AndroidAsync client. A failed connection only prints the error, makes no
        // retry, and leaves webSocket null.
        AsyncHttpClient.getDefaultInstance().websocket("ws://contest-server.example:8282", "", (ex, webSocket) -> {
            if (ex != null) {
                ex.printStackTrace();
                return;
            }
            // Stored before the login wait, so leaving the screen in the meantime can still close
            // the connection.
            this.webSocket = webSocket;

            // Login is the first message sent. roomLogin may block here until the unit list has
            // loaded, and a screen left by then sends none.
            String login = roomLogin();
            if (login == null) {
                return;
            }
            webSocket.send(login);

            // Handles all later messages by their type field; types other than ping, unitUsers and
            // newVisitor are ignored.
            webSocket.setStringCallback((message)->{
                Log.d(LOG_TAG, "message：" + message);
                // Null and empty frames are dropped before parsing, and a parse that yields null
                // is dropped too.
                if(message != null && !"".equals(message)) {
                    JSONObject messageJson = JSON.parseObject(message);
                    if(messageJson == null) {
                        return;
                    }

                    String type = messageJson.getString("type");

                    if(type == null) {
                        Log.e(LOG_TAG, "无法识别的message：" + message);
                        return;
                    }

                    // Answers each ping with a pong message on the same socket.
                    if("ping".equals(type)) {
                        JSONObject json = new JSONObject();
                        json.put("type", "pong");
                        webSocket.send(json.toJSONString());
                    }

                    else if("unitUsers".equals(type)) {
                        loadUnitUsers(messageJson);
                    }

                    else if("newVisitor".equals(type)) {
                        updateUserCount(messageJson);
                    }
                }
            });
        });
    }

}
