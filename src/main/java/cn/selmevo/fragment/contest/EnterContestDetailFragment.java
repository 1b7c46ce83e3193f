/*
 * Shows one contest entry's result lines in a divided vertical list. onCreateView reads the ids
 * from the arguments and builds the top bar and the list. onViewCreated then starts loadDetail,
 * which asks the contest service for the detail with the stored ids plus the group. The reply's
 * detail list replaces the adapter's rows on the UI thread. The request is tied to the view
 * lifecycle owner, which exists only once the view is created. That is why loading waits for
 * onViewCreated and is not started in onCreateView.
 */
package cn.selmevo.fragment.contest;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.EnterDetailListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.ContestDetailReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 比赛详情: the lines the server gives for the user's entry in a contest book (round, mode).
 * Arguments bookId, bookName, contestId (int), contestName and, from the round page, modeId and
 * roundId.
 */
public class EnterContestDetailFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initRecyclerView and filled only by loadDetail's reply.
     */
    private EnterDetailListAdapter detailListAdapter;

    private String bookId;
    /**
     * These three come from Bundle.getInt, which returns 0 for a missing key, so none of them is
     * ever null.
     */
    private Integer contestId;
    private Integer roundId;
    private Integer modeId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_entercontest_detail, null);
        // The bound views must exist before initTopBar and initRecyclerView use them.
        ButterKnife.bind(this, root);
        bookId = getArguments().getString("bookId");
        contestId = getArguments().getInt("contestId");
        // A caller that is not the round page passes no roundId, so 0 is sent.
        roundId = getArguments().getInt("roundId");
        // EnterContestFragment passes no mode; its contests are entered with mode 1.
        modeId = getArguments().getInt("modeId", 1);
        initTopBar();
        initRecyclerView();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Loading starts here, not in onCreateView, because the request binds to
        // getViewLifecycleOwner(), which is ready only after the view is created.
        loadDetail();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("contestName"));
    }

    private void initRecyclerView() {
        // Rows changing does not resize the RecyclerView itself, so layout can skip measuring it
        // again.
        mRecyclerView.setHasFixedSize(true);
        detailListAdapter = new EnterDetailListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(detailListAdapter);
    }

    /**
     * A school contest's group passes its group; EnterContestFragment passes none, so group 0 is
     * asked for, the group a sign-up without one gets.
     */
    private void loadDetail() {
        // The id is taken from the stored current user and sent as a string.
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService()
                .enterDetail(userId, contestId, bookId, getArguments().getInt("groupId"), roundId, modeId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestDetailReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestDetailReturn detailReturn) {
                        // The adapter is touched only on the UI thread, whatever thread delivers
                        // the result.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply with no detail list leaves the rows that were already
                                // shown.
                                if (detailReturn.getDetailList() != null) {
                                    detailListAdapter.setItems(detailReturn.getDetailList());
                                }
                            }
                        });
                    }
                });
    }
}
