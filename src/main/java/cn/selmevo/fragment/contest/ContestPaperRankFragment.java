package cn.selmevo.fragment.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ContestRankAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.ContestRank;
import cn.selmevo.model.contest.ContestRankReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 测试结果排行榜界面
 */
public class ContestPaperRankFragment extends BaseFragment {
    /**
     * Log tag for this screen.
     */
    private static final String TAG = "ContestPaperRankFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private String bookId;
    private String contestId;
    private Integer groupId;

    private ContestRankAdapter rankAdapter;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contest_rank, null);
        ButterKnife.bind(this, root);

        // getString yields null when a key is absent. These ids are kept in fields so a row click
        // can forward them.
        bookId = getArguments().getString("bookId");
        contestId = getArguments().getString("contestId");
        // getInt falls back to 0 when "groupId" is absent, so after autoboxing groupId is never
        // null and the rank request then asks for group 0.
        groupId = getArguments().getInt("groupId");

        initView();

        return root;
    }

    private void initView() {
        initTopBar();
        // The list's own size does not depend on its rows, so replacing the items does not
        // re-measure the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        rankAdapter = new ContestRankAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(rankAdapter);

        rankAdapter.setOnItemClickListener(new ContestRankAdapter.OnContestItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, View itemV) {
                ContestRank item = rankAdapter.getItem(position);
                // The detail page is keyed by this page's book and contest plus the clicked row's
                // user.
                jumpToGameDetailPage(item.getUserId());
            }
        });
        initContestContent();
    }

    private void jumpToGameDetailPage(String userId) {
        startFragment(ContestGameListViewFragment.newInstance(bookId, contestId, userId));
    }

    /**
     * Reads the same arguments as the fields. The request goes out as soon as the view is built.
     */
    private void initContestContent() {
        String tempContestID = getArguments().getString("contestId");
        String tempBookId = getArguments().getString("bookId");
        String userID = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService()
                .getContestPaperRank(tempContestID, tempBookId, groupId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestRankReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestRankReturn contestResult) {
                        // Adapter changes are posted to the main thread, where RecyclerView
                        // updates must happen.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rankAdapter.setItems(contestResult.getRankList());
                            }
                        });
                    }
                });
    }

    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("查看成绩");
    }
}
