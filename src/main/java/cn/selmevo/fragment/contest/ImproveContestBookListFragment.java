/*
 * Shows the books of one contest in a list and sends a tap on a book through a server access check
 * to either the book's unit list or a payment page. onCreateView reads the contest id and name
 * from the arguments. onViewCreated builds the request headers before fetching the books, so the
 * id is set before the first request. When the books arrive, they fill the adapter and replace the
 * stored contest id and name.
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
import cn.selmevo.adapter.contest.ImproveContestBookListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.contest.ContestBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ImproveContestBookListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ImproveContestBookListAdapter bookListAdapter;

    /**
     * Read from the arguments when the view is created, then replaced by the server's value once
     * the book list loads; getInt gives 0 when the key is absent.
     */
    private Integer contestId;
    private String contestName;

    /**
     * Built in onViewCreated and sent with the access check in checkVip; it is null until then.
     */
    private Map<String, String> headerMap =  null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, root);
        initTopBar();

        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap =  HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The arguments are read here rather than in onViewCreated because loadDatas, which starts
        // from onViewCreated, already needs contestId.
        this.contestId = getArguments().getInt("contestId");
        this.contestName = getArguments().getString("contestName");
        mTopBar.setTitle(this.contestName);
    }

    private void initUnitListView(){
        mRecyclerView.setHasFixedSize(true);
        bookListAdapter = new ImproveContestBookListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(bookListAdapter);

        loadDatas();
    }

    private void loadDatas(){
        // Requests the contest's books with a null second argument; only the success path is
        // handled here, and other outcomes are left to BaseObserver.
        HttpClient.getContestService().getContestBook(this.contestId, null).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ContestBookReturn>(getContext()) {
            @Override
            protected void onHandleSuccess(ContestBookReturn result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bookListAdapter.setItems(result.getBookList());
                        // The response's contest id and name replace the argument values, so
                        // checkVip and the fragments it opens use what the server returned.
                        contestId = result.getContestId();
                        contestName = result.getContestName();
                        bookListAdapter.setOnItemClickListener(new ImproveContestBookListAdapter.OnBookItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View subItemView) {
                                ContestBookReturn.ContestBookInfo bi = bookListAdapter.getItem(position);
                                int subId = subItemView.getId();
                                // Only a tap on the row's textView sub-view starts the access
                                // check; taps on any other part of the row are ignored.
                                if (R.id.textView == subId) {
                                    checkVip(bi);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 检查是否有权限进入此书
     */
    private void checkVip(ContestBookReturn.ContestBookInfo bookInfo) {
        // The stored user id, the tapped book's id and the current contestId go to the check
        // together with the headers built in onViewCreated.
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().checkVip(headerMap, currentUserId, bookInfo.getBookId(), contestId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The literal comes first, so a null error code falls to the
                                // payment branch instead of throwing; "0000" opens the book's unit
                                // list, and any other code opens the payment page for the same
                                // contest and book.
                                if ("0000".equals(result.getErrCde())) {
                                    ImproveUnitListViewFragment fragment = ImproveUnitListViewFragment.newInstance(contestName, contestId, bookInfo.getBookId(), bookInfo.getBookName());
                                    startFragment(fragment);
                                } else {
                                    ContestPaymentFragment contestPaymentFragment = ContestPaymentFragment.newInstance(contestName, contestId, bookInfo.getBookId(), bookInfo.getBookName());
                                    startFragment(contestPaymentFragment);
                                }
                            }
                        });
                    }
                });
    }
}
