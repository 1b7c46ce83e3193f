/*
 * Shows the signed-in user's school contests and opens a book list for the school contest the user
 * taps. onCreateView inflates and binds the layout and sets up the top bar. onViewCreated then
 * builds request headers and sets up the list, which starts a single load. The load asks the
 * contest service for the user's school list, fills the adapter on the UI thread, and installs a
 * click listener that builds the next fragment's arguments from the tapped row.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ContestSchoolListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.ContestSchool;
import cn.selmevo.model.contest.ContestSchoolListReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ContestSchoolListFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ContestSchoolListAdapter paperListAdapter;

    private Map<String, String> headerMap = null;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        // Binding must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        // Runs once the view exists and ends by starting the network load, so the adapter is
        // attached before any result arrives.
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("校园竞赛");
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        paperListAdapter = new ContestSchoolListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(paperListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        // 获取当前用户ID
        Integer userId = PreferenceManager.getInstance(this.getContext()).getCurrentUserId();
        // If the stored user id comes back null, String.valueOf turns it into the text "null",
        // which is then sent as the id. The request is bound to this fragment's lifecycle through
        // RxLifecycleUtils.
        HttpClient.getContestService().getContestSchool(String.valueOf(userId))
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestSchoolListReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestSchoolListReturn returnValue) {
                        // The adapter is updated inside a Runnable posted to the UI thread, so the
                        // list is only changed there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the items with the returned school list. The click
                                // listener below is set again on every successful load, replacing
                                // the previous one.
                                paperListAdapter.setItems(returnValue.getSchoolList());
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the list set above, so the tapped row
                                        // maps directly to the ContestSchool shown there.
                                        ContestSchool contestSchool = paperListAdapter.getItem(position);
                                        SchoolBookListFragment schoolBookListFragment = new SchoolBookListFragment();
                                        Bundle bundle = new Bundle();
                                        // Passes the contest id as an int and the contest and
                                        // school names as strings, under the keys "contestId",
                                        // "contestName" and "schoolName".
                                        bundle.putInt("contestId", contestSchool.getContestId());
                                        bundle.putString("contestName", contestSchool.getContestName());
                                        bundle.putString("schoolName", contestSchool.getSchoolName());
                                        schoolBookListFragment.setArguments(bundle);
                                        ContestSchoolListFragment.this.startFragment(schoolBookListFragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
