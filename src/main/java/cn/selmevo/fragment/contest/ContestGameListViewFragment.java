/*
 * Shows one player's game records for a contest and book as a paged list, using the bookId,
 * contestId and userId that newInstance puts in the arguments. onCreateView binds the views and
 * stores the ids. onViewCreated then builds the request headers and sets up the list, whose first
 * load fills it with page zero through setItems. Each time scrolling comes to rest, the scroll
 * listener requests the page at currentPage and appends it with addItems, unless a request is
 * running or the last page has been seen. currentPage moves forward only after a successful
 * response, and doFinally clears the loading flag whether the request succeeds or fails.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ContestGameRecordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.model.user.GameRecordReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ContestGameListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private static final String TAG = "Contest-GameList";

    private ContestGameRecordListAdapter mGameRecordListAdapter;

    /**
     * Zero-based index of the next page to request. It is incremented on the UI thread after each
     * successful response, so a failed request leaves it unchanged and the next idle scroll asks
     * for the same page again.
     */
    private int currentPage = 0;

    /**
     * Set once a response marks the last page; after that, scroll events request nothing. Each
     * instance of this fragment keeps its own value.
     */
    private boolean stopLoad = false;

    /** True while a page request is running, so no second request uses the same index. */
    private boolean loading = false;

    /**
     * Request headers built in onViewCreated; every gameRecord call in this class runs after that
     * point, so the map is filled by the time it is sent.
     */
    private Map<String, String> headerMap = null;

    private String contestId;

    private String bookId;

    /** The contest games of a player in a contest book, as the rank screens open them. */
    public static ContestGameListViewFragment newInstance(String bookId, String contestId, String userId) {
        ContestGameListViewFragment fragment = new ContestGameListViewFragment();
        Bundle bd = new Bundle();
        bd.putString("bookId", bookId);
        bd.putString("contestId", contestId);
        bd.putString("userId", userId);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contest_game_list, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // The ids are read here, before onViewCreated, so they are set when initUnitListView
        // triggers the first load.
        bookId = getArguments().getString("bookId");
        contestId = getArguments().getString("contestId");
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Must come before initUnitListView, because its first load passes headerMap to
        // gameRecord.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("比赛记录");
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mGameRecordListAdapter = new ContestGameRecordListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mGameRecordListAdapter);
        // The first page is requested before the scroll listener is attached, and loading is
        // already true, so an idle event that arrives while it runs is ignored.
        loadDatas();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The flags are checked before the scroll state. For example, after page 2 comes
                // back with lastPage "Y", stopLoad is true and no later scroll sends a request.
                if (stopLoad || loading) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // userId is stored as a string in the arguments and converted here;
                    // Integer.valueOf throws NumberFormatException if it is not a decimal integer.
                    Integer userId = Integer.valueOf(getArguments().getString("userId"));
                    loading = true;
                    HttpClient.getContestService().gameRecord(headerMap, currentPage, userId, contestId, bookId)
                            .compose(RxSchedulers.compose())
                            .doFinally(() -> loading = false)
                            .as(RxLifecycleUtils.bindLifecycle(ContestGameListViewFragment.this))
                            .subscribe(new BaseObserver<GameRecordReturn>(getContext()) {
                                @Override
                                protected void onHandleSuccess(GameRecordReturn grr) {
                                    // The flag, adapter and page changes are posted to the UI
                                    // thread, where the scroll listener also reads them.
                                    getActivity().runOnUiThread(() -> {
                                        if ("Y".equals(grr.getLastPage())) {
                                            stopLoad = true;
                                        }
                                        // Appends instead of replacing, so earlier pages stay
                                        // above the new rows.
                                        mGameRecordListAdapter.addItems(grr.getGameRecord());
                                        currentPage++;
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Loads the first page and replaces the adapter contents with it; every later page comes from
     * the scroll listener instead.
     */
    private void loadDatas() {
        Integer userId = Integer.valueOf(getArguments().getString("userId"));
        loading = true;
        HttpClient.getContestService().gameRecord(headerMap, currentPage, userId, contestId, bookId)
                .compose(RxSchedulers.compose())
                .doFinally(() -> loading = false)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<GameRecordReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(GameRecordReturn grr) {
                        getActivity().runOnUiThread(() -> {
                            if ("Y".equals(grr.getLastPage())) {
                                stopLoad = true;
                            }
                            mGameRecordListAdapter.setItems(grr.getGameRecord());
                            currentPage++;
                        });
                    }
                });
    }
}
