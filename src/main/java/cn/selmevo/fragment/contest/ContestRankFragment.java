/*
 * Shows the ranking list for one contest round and lets the user open a participant's game list.
 * onCreateView reads the arguments, sets up the list and immediately requests the ranking, which
 * replaces the adapter's items when it arrives. Tapping a row opens ContestGameListViewFragment
 * for that row's user, with the same book and contest.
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

public class ContestRankFragment extends BaseFragment{

    private static final String TAG = "EnterContestDetailFragment";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private ContestRankAdapter rankAdapter;

    private String bookId;
    /**
     * Held as text for jumpToGameDetailPage; initContestContent reads the int from the arguments
     * again and does not use this field.
     */
    private String contestId;
    /**
     * Holds 0 when newInstance received no group, because the bundle always carries a groupId.
     */
    private Integer groupId;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contest_rank, null);
        ButterKnife.bind(this, root);
        bookId = getArguments().getString("bookId");
        // The callers put contestId as an int.
        contestId = String.valueOf(getArguments().getInt("contestId"));
        groupId = getArguments().getInt("groupId");
        initView();
        return root;
    }

    /**
     * putInt unboxes contestId, modeId and roundId, so they must be non-null; only groupId has a
     * null fallback.
     */
    public static ContestRankFragment newInstance(Integer contestId, String contestName, Integer modeId,
                                                  Integer roundId, Integer groupId, String bookId, String bookName) {
        ContestRankFragment contestRankFragment = new ContestRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("contestId", contestId);
        bundle.putInt("modeId", modeId);
        bundle.putInt("roundId", roundId);
        // A null groupId is stored as 0, so the ranking request sends 0 for the group in that
        // case.
        if(groupId != null){
            bundle.putInt("groupId", groupId);
        }else {
            bundle.putInt("groupId", 0);
        }

        bundle.putString("bookId", bookId);
        bundle.putString("contestName", contestName);
        bundle.putString("bookName", bookName);
        contestRankFragment.setArguments(bundle);
        return contestRankFragment;
    }

    private void initView(){
        initTopBar();
        mRecyclerView.setHasFixedSize(true);
        rankAdapter = new ContestRankAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(rankAdapter);
        // Each tap looks up the clicked row in the adapter and passes that row's user id, not the
        // current user's, to the game list.
        rankAdapter.setOnItemClickListener(new ContestRankAdapter.OnContestItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, View mView) {
                ContestRank contestRank = rankAdapter.getItem(position);
                jumpToGameDetailPage(contestRank.getUserId());
            }
        });
        initContestContent();
    }

    private void initContestContent(){
        // The ids are read from the arguments here, but groupId comes from the field set in
        // onCreateView, so this must run after that assignment.
        Integer contestId = getArguments().getInt("contestId");
        Integer roundId = getArguments().getInt("roundId");
        Integer modeId = getArguments().getInt("modeId");
        String bookId = getArguments().getString("bookId");
        String currUserId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService().getContestRank(contestId, bookId, groupId, roundId, modeId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestRankReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ContestRankReturn contestResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The returned rank list replaces the adapter's items as a whole.
                                rankAdapter.setItems(contestResult.getRankList());
                            }
                        });
                    }
                });
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("查看成绩");
    }

    /**
     * The parameter is named currUserId, but it holds the tapped row's user id; it is passed along
     * with the stored book and contest id.
     */
    private void jumpToGameDetailPage(String currUserId){
        startFragment(ContestGameListViewFragment.newInstance(bookId, contestId, currUserId));
    }
}
