/*
 * Shows a two-team contest result: two rank lists, each team's summed bonus, and win/draw/loss
 * labels for both sides. onCreateView binds the views and reads the arguments that newInstance
 * packed, then initView sets up both lists and calls initContestContent. That method sends two
 * getContestRank requests that differ only in their third argument, 0 for list A and 1 for list B.
 * Each success callback fills its adapter, stores its total in scoreA or scoreB, and sets the
 * labels once the other list has items. A task delayed by two seconds compares the totals again,
 * and tapping a row opens that user's game list.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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

public class ContestTeamRankFragment extends BaseFragment {

    private static final String TAG = "EnterContestDetailFragment";

    private String contestId;
    private Integer groupId;
    private String bookId;
    /**
     * Totals shared by both callbacks and the delayed task; starting at 0 lets the Integer
     * comparisons unbox before any response, and a side that has not answered counts as 0.
     */
    private Integer scoreA = 0;
    private Integer scoreB = 0;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.recyclerView2)
    RecyclerView mRecyclerView2;

    @BindView(R.id.scoreA)
    TextView scoreAView;

    @BindView(R.id.scoreB)
    TextView scoreBView;

    @BindView(R.id.resultA)
    TextView resultAView;

    @BindView(R.id.resultB)
    TextView resultBView;

    /**
     * rankAdapter feeds mRecyclerView (argument 0, side A) and rankAdapter2 feeds mRecyclerView2
     * (argument 1, side B); each callback reads the other adapter's item count to tell whether
     * that side has loaded.
     */
    private ContestRankAdapter rankAdapter;
    private ContestRankAdapter rankAdapter2;

    @Override
    protected View onCreateView() {
        View contestTeamRankView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contest_team_rank,null);
        // Binding must come before initView, which uses mTopBar and both RecyclerViews.
        ButterKnife.bind(this, contestTeamRankView);
        bookId = getArguments().getString("bookId");
        // The callers put contestId as an int.
        contestId = String.valueOf(getArguments().getInt("contestId"));
        // newInstance writes 0 for a null groupId, so 0 means no group here, the same value getInt
        // returns for a missing key.
        groupId = getArguments().getInt("groupId");
        initView();
        return contestTeamRankView;
    }

    public static ContestTeamRankFragment newInstance(Integer contestId, String contestName, Integer modeId, Integer roundId, Integer groupId, String bookId, String bookName) {
        ContestTeamRankFragment fragment = new ContestTeamRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("contestId", contestId);
        bundle.putInt("modeId", modeId);
        bundle.putInt("roundId", roundId);
        if(groupId != null){
            bundle.putInt("groupId", groupId);
        } else {
            bundle.putInt("groupId", 0);
        }
        bundle.putString("bookId", bookId);
        bundle.putString("contestName", contestName);
        bundle.putString("bookName", bookName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both lists get the same layout manager, divider and click handling, and each listener reads
     * from its own adapter. Loading starts last because the callbacks write into these adapters.
     */
    private void initView() {
        initTopBar();
        mRecyclerView.setHasFixedSize(true);
        rankAdapter = new ContestRankAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnItemClickListener(new ContestRankAdapter.OnContestItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id ,View containView) {
                ContestRank contestRank = rankAdapter.getItem(position);
                jumpToGameDetailPage(contestRank.getUserId());
            }
        });
        rankAdapter2 = new ContestRankAdapter();
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView2.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView2.setAdapter(rankAdapter2);
        rankAdapter2.setOnItemClickListener(new ContestRankAdapter.OnContestItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id ,View containView) {
                ContestRank contestRank = rankAdapter2.getItem(position);
                jumpToGameDetailPage(contestRank.getUserId());
            }
        });
        initContestContent();
    }

    /**
     * Uses the string form of contestId built in onCreateView, together with the bookId field.
     */
    private void jumpToGameDetailPage(String userId) {
        startFragment(ContestGameListViewFragment.newInstance(bookId, contestId, userId));
    }

    /**
     * Reads the ids again from the arguments as locals that shadow the contestId and bookId
     * fields, keeping contestId as the Integer that getContestRank takes.
     */
    private void initContestContent() {
        Integer contestId = getArguments().getInt("contestId");
        Integer roundId = getArguments().getInt("roundId");
        Integer modeId = getArguments().getInt("modeId");
        String bookId = getArguments().getString("bookId");
        String currentId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService().getContestRank(contestId, bookId, 0, roundId, modeId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestRankReturn>(getContext()){
                    @Override
                    protected void onHandleSuccess(ContestRankReturn contestResult) {
                        // The adapter and TextView updates are posted to the main thread through
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rankAdapter.setItems(contestResult.getRankList());
                                // Example: bonuses 10, 15 and 5 give scoreA = 30, and an empty
                                // rank list gives 0.
                                Integer scoreValue = 0;
                                for (ContestRank item : contestResult.getRankList()) {
                                    scoreValue = scoreValue + Integer.valueOf(item.getUserBonus());
                                }
                                scoreA = scoreValue;
                                scoreAView.setText(String.valueOf(scoreValue));
                                // Decides only once list B holds items. If A answers first with 30
                                // while B is still empty, nothing is shown; when B later arrives
                                // with 25, B's callback sets 胜 for A and 负 for B.
                                if(rankAdapter2.getItemCount()>0) {
                                    if(scoreA > scoreB){ resultAView.setText("胜");resultBView.setText("负");
                                    } else if(scoreA <scoreB) { resultAView.setText("负");resultBView.setText("胜");
                                    } else { resultAView.setText("平");resultBView.setText("平"); }
                                }
                            }
                        });

                    }
                });
        // Same as the request above but with 1 as the third argument; results go to rankAdapter2,
        // scoreB and scoreBView.
        HttpClient.getContestService().getContestRank(contestId, bookId, 1, roundId, modeId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestRankReturn>(getContext()){
                    @Override
                    protected void onHandleSuccess(ContestRankReturn contestResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rankAdapter2.setItems(contestResult.getRankList());
                                Integer scoreValue = 0;
                                for (ContestRank item : contestResult.getRankList()) {
                                    scoreValue = scoreValue + Integer.valueOf(item.getUserBonus());
                                }
                                scoreB = scoreValue;
                                scoreBView.setText(String.valueOf(scoreValue));
                                // Mirror of the check above: decides only when list A already
                                // holds items.
                                if(rankAdapter.getItemCount()>0) {
                                    if(scoreA > scoreB){ resultAView.setText("胜");resultBView.setText("负");
                                    } else if(scoreA <scoreB) { resultAView.setText("负");resultBView.setText("胜");
                                    } else { resultAView.setText("平");resultBView.setText("平"); }
                                }
                            }
                        });
                    }
                });
        // Two seconds after the requests are sent, sets the labels from whatever totals exist at
        // that moment. A side that has not answered, or whose list came back empty, counts as 0,
        // so A = 0 and B = 20 shows 负 for A and 胜 for B. This also labels the case where one list
        // is empty, which neither callback's item-count check reaches.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(scoreA > scoreB){
                    resultAView.setText("胜");
                    resultBView.setText("负");
                } else if(scoreA <scoreB) {
                    resultAView.setText("负");
                    resultBView.setText("胜");
                } else {
                    resultAView.setText("平");
                    resultBView.setText("平");
                }
            }
        }, 2000);
    }

    /**
     * The back button pops this fragment; the title is fixed text.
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
