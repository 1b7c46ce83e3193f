/*
 * Shows the books of one contest. onCreateView reads the contest id and name for the top bar, and
 * onViewCreated generates request headers and then sets up the list, which fetches the contest's
 * books. When the response arrives, the adapter is filled on the UI thread and the contest id and
 * name are replaced by the server's values. A tap on a book name then opens
 * SubjectUnitListFragment for that book. onCreateView must run before onViewCreated so that
 * contestId is set before the request uses it.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.contest.BookListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decoration.ItemDecoration;
import cn.selmevo.model.contest.ContestBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 比赛教材列表
 *
 */
public class SubjectBookListFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.rcv_books)
    RecyclerView mRecyclerView;

    private BookListAdapter bookAdapter;

    private Integer contestId;
    private String contestName;

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> onBackClicked(v));
        // 接收比赛id
        contestId = getArguments().getInt("contestId");
        contestName = getArguments().getString("contestName");

        mTopBar.setTitle(contestName);
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);  // 内容数量不变
        bookAdapter = new BookListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical dividers are drawn between book rows.
        mRecyclerView.addItemDecoration(new ItemDecoration(getContext(), LinearLayout.VERTICAL));
        mRecyclerView.setAdapter(bookAdapter);

        // 加载列表
        this.loadContestBooks();
    }

    private void onBackClicked(View v) {
        popBackStack();
    }

    /**
     * 加载教材信息
     */
    private void loadContestBooks() {
        // The second argument is passed as null; the stream goes through RxSchedulers.compose()
        // and is bound to this fragment's lifecycle.
        HttpClient.getContestService().getContestBook(contestId, null)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestBookReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestBookReturn result) {
                        // Adapter data, fields and listener are all updated on the UI thread
                        // because the observer callback hops there explicitly.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bookAdapter.setData(result.getBookList());
                                // The server's contest id and name overwrite the argument values,
                                // and these are what the unit list receives.
                                SubjectBookListFragment.this.contestId = result.getContestId();
                                SubjectBookListFragment.this.contestName = result.getContestName();

                                // The click listener is installed only after data arrives, and
                                // again on every later response.
                                bookAdapter.setOnItemClickListener(new BookListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l, View btnView) {
                                        ContestBookReturn.ContestBookInfo book = bookAdapter.getItem(position);

                                        // Only taps on the book name view navigate; other clicks
                                        // reported for the row are ignored here.
                                        if (R.id.txt_book_name == btnView.getId()) {
                                            SubjectUnitListFragment fragment = SubjectUnitListFragment.newInstance(
                                                    SubjectBookListFragment.this.contestId,
                                                    SubjectBookListFragment.this.contestName,
                                                    book.getBookId(), book.getBookName()
                                            );
                                            startFragment(fragment);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 根据contestId创建片段实例
     */
    public static SubjectBookListFragment newInstance(Integer contestId, String contestName) {
        SubjectBookListFragment fragment = new SubjectBookListFragment();
        Bundle bundle = new Bundle();
        // putInt unboxes contestId, so passing null throws here.
        bundle.putInt("contestId", contestId);
        bundle.putString("contestName", contestName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        // Inflated without a parent; views must be bound before initTopBar, which uses mTopBar.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_subject_book_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // Header generation runs before initRecyclerView starts the book request; the returned map
        // is not kept by this fragment.
        super.onViewCreated(rootView);

        // 生成头部Map
        HeaderUtil.generateHeaders(getContext());

        // 初始化列表及加载
        this.initRecyclerView();
    }
}
