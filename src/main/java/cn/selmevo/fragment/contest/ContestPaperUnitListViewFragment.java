/*
 * Shows a two-column grid of a book's units within a contest and routes a tapped unit to its
 * papers. The book, contest and group ids come from the fragment arguments in onCreateView.
 * Request headers are built in onViewCreated before the unit list is fetched, and every later call
 * reuses them. A tap first asks the contest service to check the current user for that unit, then
 * either fetches the single paper's id and opens it, or opens a paper list. A WebSocket path logs
 * into a room for the book with the loaded unit ids, answers pings, and updates per-unit people
 * counts from server messages.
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
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.topic.PaperInfoReturn;
import cn.selmevo.model.topic.TopicIdResultModel;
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
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ContestPaperUnitListViewFragment extends BaseFragment {

    private static final String LOG_TAG = "ContestPaperUnitList";

    /**
     * Read from the fragment arguments in onCreateView and forwarded unchanged in every Bundle
     * this fragment builds.
     */
    private String bookId;
    private String bookName;
    private String contestId;
    /**
     * Filled with getInt, so a missing "groupId" argument becomes 0.
     */
    private Integer contestGroupId;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private DoubleUnitListAdapter mUnitListAdapter;

    /**
     * Stays null until onViewCreated; every contest-service request here passes it.
     */
    private Map<String, String> headerMap = null;

    /**
     * Set on the UI thread once the unit list arrives; roomLogin polls it until it is non-null.
     */
    List<UnitInfoModel> unitInfoModels = null;

    /**
     * Only assigned when initSocket's connection future completes; onBackPressed closes it only
     * when set.
     */
    private WebSocket webSocket = null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview_contest, null);
        ButterKnife.bind(this, root);

        // getArguments() is dereferenced directly, so the caller must always supply an arguments
        // Bundle.
        bookId = getArguments().getString("bookId");
        bookName = getArguments().getString("bookName");
        contestId = getArguments().getString("contestId");
        contestGroupId = getArguments().getInt("groupId");

        // Must run after ButterKnife.bind and after bookName is read, because it uses mTopBar and
        // sets the title from bookName.
        initTopBar();

        return root;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Built before initUnitListView because loadDatas sends these headers.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContestPaperUnitListViewFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle(bookName);
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new DoubleUnitListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mUnitListAdapter);
        // Loads only after the adapter is attached, so the result can go straight into
        // mUnitListAdapter.
        loadDatas();
    }

    private void loadDatas() {
        // Fetches units for this book and contest; the subscription is tied to this fragment
        // through RxLifecycleUtils.
        HttpClient.getContestService()
                .getUnitList(headerMap, bookId, contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnitListModel result) {
                        ContestPaperUnitListViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the list so roomLogin can send the unit ids; the adapter
                                // receives the list from the same result.
                                unitInfoModels = result.getUnitInfo();
                                mUnitListAdapter.setItems(result.getUnitInfo());
                                mUnitListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The click position indexes directly into the adapter's
                                        // items.
                                        UnitInfoModel unitInfo = mUnitListAdapter.getItem(position);
                                        checkUser(unitInfo);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private void checkUser(UnitInfoModel unitInfo ) {
        // String.valueOf on the Integer id yields "null" when no id is stored.
        String uid = String.valueOf(PreferenceManager.getInstance(this.getContext()).getCurrentUserId());
        HttpClient.getContestService()
                .checkUserPaper(headerMap, bookId, contestId, unitInfo.getUnitId(), uid, contestGroupId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this.getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ResponseCommon>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        ContestPaperUnitListViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the error code "0000" leads on to the paper; any other code
                                // shows the server's errMsg instead.
                                if ("0000".equals(result.getErrCde())) {
                                    jumpToPaperView(unitInfo);
                                } else {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg()).create();
                                    tipDialog.show();
                                    // The tip is dismissed 1500 ms later, posted through the
                                    // recycler view.
                                    mRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);
                                }
                            }
                        });
                    }
                });
    }

    private void jumpToPaperView(UnitInfoModel unitInfo) {

        // A unit with no papers does nothing on tap.
        if (unitInfo.getPaperCount() == 0 )
            return;

        // With exactly one paper, its id is fetched first and the paper opens directly; with a
        // count of 3, for example, control goes to the else branch and opens the list without any
        // request.
        if (unitInfo.getPaperCount() == 1) {

            HttpClient.getContestService()
                    .getSingleUnitPaperId(headerMap, unitInfo.getUnitId(), contestId)
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel result) {
                            // The paper info is read from the result before the UI-thread post
                            // that builds the Bundle.
                            PaperInfoReturn paperInfo = result.getPapers();
                            ContestPaperUnitListViewFragment.this.getActivity().runOnUiThread(()-> {
                                ContestPaperFragment fragment = new ContestPaperFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("paperId", paperInfo.getId());
                                bundle.putString("paperName", paperInfo.getPaperName());
                                bundle.putString("unitId", unitInfo.getUnitId());
                                bundle.putString("bookId", bookId);
                                bundle.putString("contestId", contestId);
                                bundle.putInt("groupId", contestGroupId);
                                // Marks the opened paper as a contest paper.
                                bundle.putString("paperType", "contest");
                                fragment.setArguments(bundle);
                                ContestPaperUnitListViewFragment.this.startFragment(fragment);
                            });
                        }
                    });

        } else {
            // Any count other than 0 or 1 lands here.
            ContestPaperListFragment fragment = new ContestPaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", unitInfo.getUnitId());
            bundle.putString("unitName", unitInfo.getUnitName());
            bundle.putString("unitId", unitInfo.getUnitId());
            bundle.putString("bookId", bookId);
            bundle.putString("contestId", contestId);
            bundle.putInt("groupId", contestGroupId);
            fragment.setArguments(bundle);
            this.startFragment(fragment);
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();

        // The socket is closed only when initSocket has completed and stored it.
        if (webSocket != null) {
            webSocket.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private String roomLogin() {
        // Waits until the unit list has been loaded
        while(unitInfoModels == null) {
            try {
                // Polls once per second; an interrupt is printed and the loop keeps waiting.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Integer uId = PreferenceManager.getInstance(this.getContext()).getCurrentUserId();
        // Builds a message of the form
        // {"type":"contestUnitLogin","uid":...,"room_id":"contest_<bookId>","unit_list":[{"unitId":...}]};
        // for example, bookId "12" gives room_id "contest_12".
        JSONObject loginData = new JSONObject();
        loginData.put("type", "contestUnitLogin");
        loginData.put("uid", String.valueOf(uId));
        loginData.put("room_id", "contest_"+bookId);
        JSONArray unitList = new JSONArray();
        // Units are sent in list order, and loadUnitUsers maps the reply back to adapter items by
        // that same index.
        for (UnitInfoModel unitInfoModel : unitInfoModels) {
            JSONObject unitInfo = new JSONObject();
            unitInfo.put("unitId", unitInfoModel.getUnitId());
            unitList.add(unitInfo);
        }
        loginData.put("unit_list", unitList);

        return loginData.toJSONString();
    }

    private void loadUnitUsers(JSONObject data) {
        this.getActivity().runOnUiThread(()-> {
            // Entry i in the reply updates adapter item i.
            JSONArray unitList = data.getJSONArray("unit_list");
            for (int index = 0; index < unitList.size(); index++) {
                JSONObject unitInfo = unitList.getJSONObject(index);
                Integer uNumber = unitInfo.getInteger("num");
                // A count of 0 or less leaves the shown count unchanged.
                if (uNumber > 0) {
                    UnitInfoModel unitInfoModel = mUnitListAdapter.getItem(index);
                    unitInfoModel.setPeopleCount(uNumber);
                    mUnitListAdapter.setItem(index, unitInfoModel);
                }
            }
        });
    }

    private void updateUserCount(JSONObject data) {
        // Strips the "contest_" prefix, so "contest_7" becomes "7" before it is compared with each
        // unit id.
        String unitId = data.getString("unit_id").replace("contest_", "");
        Integer peopleCount = data.getInteger("user_num");

        // This local shadows the field and reads the adapter's current items; every unit with a
        // matching id is updated.
        List<UnitInfoModel> unitInfoModels = mUnitListAdapter.getItems();
        for(int i = 0; i < unitInfoModels.size(); i++) {
            UnitInfoModel unitInfoModel = unitInfoModels.get(i);
            if (unitId.equals(unitInfoModel.getUnitId())) {
                unitInfoModel.setPeopleCount(peopleCount);
                // Copies the loop index into a local that the lambda can capture.
                int index = i;
                this.getActivity().runOnUiThread(()-> {
                    mUnitListAdapter.setItem(index, unitInfoModel);
                });
            }
        }
    }

    private void initSocket() {
        // The callback runs once the connection attempt finishes; on error it prints the exception
        // and sends nothing.
        Future<WebSocket> ws = AsyncHttpClient.getDefaultInstance().websocket("ws://contest-server.example:8282", "",
                (ex, webSocket) -> {
                    if (ex != null) {
                        ex.printStackTrace();
                        return;
                    }
                    // The room login goes out before the message callback is installed.
                    webSocket.send(roomLogin());

                    webSocket.setStringCallback(s -> {
                        Log.d(LOG_TAG, "message：" + s);
                        // Null or empty frames are ignored.
                        if (s == null || "".equals(s)) return;

                        JSONObject data = JSON.parseObject(s);
                        if (data==null) return;

                        String type = data.getString("type");
                        if (type == null) {
                            Log.e(LOG_TAG, "无法识别的message：" + s);
                            return;
                        }

                        // Dispatch by type: "ping" is answered with {"type":"pong"}, "unitUsers"
                        // sets counts for all units, "newVisitor" updates the counts of units with
                        // a matching id, and other types are ignored.
                        if ("ping".equals(type)) {
                            JSONObject pingData = new JSONObject();
                            pingData.put("type", "pong");
                            webSocket.send(pingData.toJSONString());
                        } else if ("unitUsers".equals(type)) {
                            loadUnitUsers(data);
                        } else if ("newVisitor".equals(type)) {
                            updateUserCount(data);
                        }
                    });
                });
        try {
            // Blocks until the connection future completes; on failure the exception is printed
            // and the field stays null.
            this.webSocket = ws.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
