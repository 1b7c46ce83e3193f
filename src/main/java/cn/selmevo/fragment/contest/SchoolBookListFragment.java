/*
 * Lists a school's contest books and opens a contest entry screen for the tapped book.
 * onCreateView inflates the layout, binds views and reads the contestId, contestName and
 * schoolName arguments. onViewCreated builds request headers, sets up the list and fetches the
 * books for that contest id. The success callback fills the adapter, replaces contestId and
 * contestName with the response's values, and installs the click handler that passes them, with
 * the chosen book, to a new SchoolEnterContestFragment.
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
import cn.selmevo.adapter.SchoolContestBookListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.model.contest.SchoolContestBook;
import cn.selmevo.model.contest.SchoolContestBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class SchoolBookListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private SchoolContestBookListAdapter bookListAdapter;
    /**
     * Boxed so it can take the response's value. loadDatas reads it, so initTopBar must set it
     * before initUnitListView runs.
     */
    private Integer contestId;
    private String contestName;
    private Map<String, String> headerMap = null;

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
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits contestId
        // requests contest 0. getArguments() must be non-null here.
        contestId = getArguments().getInt("contestId");
        contestName = getArguments().getString("contestName");
        mTopBar.setTitle(getArguments().getString("schoolName"));
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        bookListAdapter = new SchoolContestBookListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(bookListAdapter);
        // Loading starts only after the adapter is created and attached, so the success callback
        // has an adapter to fill.
        loadDatas();
    }

    private void loadDatas() {
        HttpClient.getContestService()
            .getSchoolContestBook(contestId, null)
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<SchoolContestBookReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(SchoolContestBookReturn result) {
                    // runOnUiThread posts the work to the main thread, or runs it at once if
                    // already there, because the adapter and its listener are changed inside.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bookListAdapter.setItems(result.getBookList());
                            // The response's contest id and name overwrite the argument values, so
                            // later taps pass on what the server returned rather than what the
                            // caller supplied.
                            contestId = result.getContestId();
                            contestName = result.getContestName();
                            bookListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes the adapter's current list: tapping the
                                    // third row gives position 2, which is the third entry of
                                    // result.getBookList().
                                    SchoolContestBook book = bookListAdapter.getItem(position);

                                    SchoolEnterContestFragment schoolEnterContestFragment = new SchoolEnterContestFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("contestId", contestId);
                                    bundle.putString("contestName", contestName);
                                    bundle.putString("bookId", book.getBookId());
                                    bundle.putString("bookName", book.getBookName());
                                    schoolEnterContestFragment.setArguments(bundle);
                                    startFragment(schoolEnterContestFragment);
                                }
                            });
                        }
                    });
                }
            });
    }

}
