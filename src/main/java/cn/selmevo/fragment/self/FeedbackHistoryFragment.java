/*
 * Shows the current user's past feedback entries in a vertical list. onCreateView inflates and
 * binds the layout and builds the top bar. onViewCreated then builds the request headers and sets
 * up the list, which ends by requesting the history. The reply's detail list is handed to the
 * adapter on the UI thread. There is no paging or refresh, so the list is requested once each time
 * the view is created.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfFeedbackListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.FeedbackReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class FeedbackHistoryFragment extends BaseFragment {

    private static final String TAG = "Self-feedbackHistory";

    //顶部栏
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    // 列表视图
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    // 列表适配器
    private SelfFeedbackListAdapter mFeedbackListAdapter;

    private Map<String,String> headerMap = null;

    @Override
    protected View onCreateView() {
        //绑定layout文件夹下对应的视图文件
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_feedback_history, null);
        ButterKnife.bind(this, root);

        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view){
        super.onViewCreated(view);
        // Headers must exist before initUnitListView, because it ends in loadDatas, which sends
        // them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        // 初始化列表视图
        initUnitListView();
    }

    // 初始化顶部栏
    private void initTopBar(){
        mTopBar.addLeftBackImageButton()//左键返回
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击触发popBackStack回到最近的一个fragment
                        popBackStack();
                    }
                });
        mTopBar.setTitle("反馈记录");
    }

    // 初始化列表视图
    private void initUnitListView(){
        // Adapter changes don't resize the RecyclerView itself, so it can skip a full relayout on
        // updates.
        mRecyclerView.setHasFixedSize(true);

        mFeedbackListAdapter = new SelfFeedbackListAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // The adapter is attached before loadDatas, so the reply has somewhere to go.
        mRecyclerView.setAdapter(mFeedbackListAdapter);

        loadDatas();
    }

    // 加载列表视图的数据
    private void loadDatas(){
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // Only the headers and user id are sent, with no page number.
        HttpClient.getUserService().feedbackHistory(headerMap,userId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<FeedbackReturn>(getContext()) {

                    @Override
                    protected void onHandleSuccess(FeedbackReturn feedbackReturn) {
                        // runOnUiThread keeps the adapter update on the main thread.
                        getActivity().runOnUiThread(()->{
                            mFeedbackListAdapter.setItems(feedbackReturn.getDetail());
                        });
                    }
                });
    }
}
