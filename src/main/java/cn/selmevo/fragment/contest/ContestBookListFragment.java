/*
 * Lists the books of a contest and, for a tapped row, opens a ContestRoundFragment in one of three
 * modes depending on which child view was hit. initTopBar runs from onCreateView and reads
 * contestId and contestName from the arguments. onViewCreated then builds the list, and loadDatas
 * fetches the books for that contestId. On success, the items, the contest id and name, and the
 * click listener are set on the UI thread. The server's id and name replace the values from the
 * arguments.
 */
package cn.selmevo.fragment.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.contest.ContestBookListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.model.contest.ContestBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ContestBookListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private Map<String, String> headerMap = null;

    private Integer contestId;
    private String contestName;

    private ContestBookListAdapter bookListAdapter;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        // Set during onCreateView, so it is ready before loadDatas uses it from onViewCreated; a
        // missing key yields 0.
        contestId = getArguments().getInt("contestId");
        contestName = getArguments().getString("contestName");
        mTopBar.setTitle(contestName);
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        bookListAdapter = new ContestBookListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(), 1));
        mRecyclerView.setAdapter(bookListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        // The second argument is passed as null.
        HttpClient.getContestService().getContestBook(contestId,null)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ContestBookReturn>(getContext()) {
            @Override
            protected void onHandleSuccess(ContestBookReturn result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bookListAdapter.setItems(result.getBookList());
                        // These overwrite the values taken from the arguments with the ones in the
                        // response.
                        contestId = result.getContestId();
                        contestName = result.getContestName();
                        bookListAdapter.setOnItemClickListener(new ContestBookListAdapter.OnBookItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, View childView) {
                                ContestBookReturn.ContestBookInfo bookInfo = bookListAdapter.getItem(i);
                                // Taps on the textView child are ignored; every other child is
                                // matched against the three mode views below, and an unmatched
                                // child also does nothing.
                                if(R.id.textView!=childView.getId()) {
                                    if (R.id.loopContext == childView.getId()) {
                                        // Example: a tap on loopContext in row 2 opens mode 1
                                        // labelled "循环赛" with the book id and name of item 2 and
                                        // the contest id and name from this response.
                                        ContestRoundFragment contestRoundFragment = ContestRoundFragment.newInstance(result.getContestId(),result.getContestName(), 1,
                                                "循环赛", bookInfo.getBookId(),bookInfo.getBookName());
                                        startFragment(contestRoundFragment);
                                    } else if (R.id.teamContext == childView.getId()) {
                                        ContestRoundFragment contestRoundFragment = ContestRoundFragment.newInstance(result.getContestId(),result.getContestName(), 2,
                                                "对抗赛", bookInfo.getBookId(),bookInfo.getBookName());
                                        startFragment(contestRoundFragment);
                                    } else if (R.id.feeView == childView.getId()) {
                                        ContestRoundFragment contestRoundFragment = ContestRoundFragment.newInstance(result.getContestId(),result.getContestName(), 3,
                                                "训练", bookInfo.getBookId(),bookInfo.getBookName());
                                        startFragment(contestRoundFragment);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
