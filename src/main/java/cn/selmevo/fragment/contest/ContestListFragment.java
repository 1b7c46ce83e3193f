/*
 * Lists the contests of one type and opens a book list for the contest tapped. newInstance stores
 * contestType and the bar title, and initTopBar reads both. onViewCreated then sets up the list
 * and requests getContestList for that type. Each returned Contest is copied into a
 * ContestModeInfo that holds only its id and name, so the mode adapter can show it. A tap sends
 * the chosen id and name to ImproveContestBookListFragment when the type is 3, and to
 * ContestBookListFragment otherwise.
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
import cn.selmevo.adapter.contest.ContestModeListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.Contest;
import cn.selmevo.model.contest.ContestInfoListReturn;
import cn.selmevo.model.contest.ContestModeReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContestListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Read from the arguments in initTopBar, which runs in onCreateView, so it is set before
     * loadDatas sends it.
     */
    private Integer contestType;

    private ContestModeListAdapter paperListAdapter;

    private Map<String, String> headerMap = null;

    private int contestId = 0;

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, contentView);
        initTopBar();
        return contentView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    public static ContestListFragment newInstance(Integer contestType, String title) {
        ContestListFragment fragment = new ContestListFragment();
        Bundle bundle = new Bundle();
        // putInt takes an int, so passing a null contestType throws NullPointerException on
        // unboxing here.
        bundle.putInt("contestType", contestType);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("title"));
        contestType = getArguments().getInt("contestType");
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        paperListAdapter = new ContestModeListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(paperListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        // RxLifecycleUtils.bindLifecycle ties the request to this fragment's lifecycle; the
        // success handler does its view work through runOnUiThread.
        HttpClient.getContestService().getContestList(contestType).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestInfoListReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestInfoListReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ContestModeReturn.ContestModeInfo> contestModeList = new ArrayList<>();
                                // Mapping example: a Contest with id 7 becomes a ContestModeInfo
                                // with modeId 7 and the same name. The list keeps the order the
                                // server returned.
                                for (Contest contest : result.getContestList()) {
                                    ContestModeReturn.ContestModeInfo contestModeInfo = new ContestModeReturn.ContestModeInfo();
                                    contestModeInfo.setModeId(contest.getContestId());
                                    contestModeInfo.setModeName(contest.getContestName());
                                    contestModeList.add(contestModeInfo);
                                }
                                paperListAdapter.setItems(contestModeList);
                                // The click listener is attached only inside the success handler,
                                // after the items are set.
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ContestModeReturn.ContestModeInfo currentMode = paperListAdapter.getItem(position);
                                        // contestType is an Integer, and comparing it with 3
                                        // unboxes it. Type 3 opens the improve book list; every
                                        // other type opens the plain book list.
                                        if (contestType == 3) {
                                            ImproveContestBookListFragment improveContestBookListFragment = new ImproveContestBookListFragment();
                                            Bundle bundle = new Bundle();
                                            // Both targets receive the same two arguments,
                                            // contestId and contestName, taken from the tapped
                                            // row.
                                            bundle.putInt("contestId", currentMode.getModeId());
                                            bundle.putString("contestName", currentMode.getModeName());
                                            improveContestBookListFragment.setArguments(bundle);
                                            startFragment(improveContestBookListFragment);
                                        } else {
                                            ContestBookListFragment bookListFragment = new ContestBookListFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("contestId", currentMode.getModeId());
                                            bundle.putString("contestName", currentMode.getModeName());
                                            bookListFragment.setArguments(bundle);
                                            startFragment(bookListFragment);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
