/*
 * Lists the modes of one contest for the current user and opens the rounds of the mode tapped.
 * newInstance packs title, contestId, bookId, bookName and trainMode into the arguments, and
 * initTopBar copies the first four into fields during onCreateView. onViewCreated then builds the
 * list and calls getContestMode with the stored user id and contest id. A tapped mode starts
 * ContestRoundFragment with the contest id and name from the response, the mode's id and name, and
 * the book id and name kept from the arguments.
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
import cn.selmevo.model.contest.ContestModeReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ContestModeListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ContestModeListAdapter paperListAdapter;

    private Map<String, String> headerMap = null;

    private String bookId;

    private String bookName;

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

    /**
     * contestId and trainMode are boxed types; putInt and putBoolean unbox them, so passing null
     * for either throws NullPointerException.
     */
    public static ContestModeListFragment newInstance(String title, Integer contestId,
                                                      String bookId, String bookName, Boolean trainMode) {
        ContestModeListFragment fragment = new ContestModeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putBoolean("trainMode", trainMode);
        bundle.putInt("contestId", contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("title"));
        // The fields are filled in onCreateView, before onViewCreated starts loadDatas, which
        // needs contestId.
        contestId = getArguments().getInt("contestId");
        bookId = getArguments().getString("bookId");
        bookName = getArguments().getString("bookName");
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
        // The current user id is converted to a string because getContestMode takes it in that
        // form.
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService().getContestMode(userId, contestId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestModeReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestModeReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter shows the server's mode list as returned; the
                                // listener below is attached only after this success.
                                paperListAdapter.setItems(result.getModeList());
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ContestModeReturn.ContestModeInfo currentMode = paperListAdapter.getItem(position);
                                        // The contest id and name come from the response rather
                                        // than the arguments, while the book id and name come from
                                        // the fields set in initTopBar.
                                        ContestRoundFragment contestRoundFragment = ContestRoundFragment.newInstance(
                                                result.getContestId(), result.getContestName(), currentMode.getModeId(),
                                                currentMode.getModeName(), bookId, bookName);
                                        startFragment(contestRoundFragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
