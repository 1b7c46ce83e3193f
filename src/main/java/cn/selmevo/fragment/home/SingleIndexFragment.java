/*
 * Shows the screen for choosing a book in a single-player match: a list of versions and a vertical
 * pager of books that share one category list. Views are bound in onCreateView. Only when a
 * current user exists and the login flag is set does onViewCreated build the request headers, wire
 * both adapters and request the book list. On success the same list feeds the version list and the
 * pager, so a list position is also a pager page. Clicking a version saves its id in
 * PreferenceManager, and on the next load that saved id picks the starting position.
 */
package cn.selmevo.fragment.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.IndexBookViewPagerAdapter;
import cn.selmevo.adapter.IndexVersionListViewAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.home.CategoryItemModel;
import cn.selmevo.model.home.ChooseBookPageModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.VerticalPageTransformer;
import cn.selmevo.widget.VerticalViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Map;

public class SingleIndexFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.versionListView)
    RecyclerView mVersionRecylerView;
    @BindView(R.id.bookListView)
    VerticalViewPager mViewPager;

    private IndexVersionListViewAdapter mVersionListAdapter;

    private IndexBookViewPagerAdapter mIndexBookViewAdapter;

    /**
     * Request headers sent with the book-list call; they stay null unless the login check in
     * onViewCreated passes.
     */
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_booklist_layout,
                null);
        // Binding must come before initViews, because initTopBar reads mTopBar and the fields are
        // null until bound.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Both checks must pass; otherwise the adapters are never created and nothing is loaded,
        // so only the title shows.
        if (PreferenceManager.getInstance(this.getContext()).getCurrentUser() != null
                && PreferenceManager.getInstance(this.getContext()).isLogin()) {
            // The headers are built before initVersionAndPager because its loadDatas call passes
            // headerMap to the service.
            headerMap = HeaderUtil.generateHeaders(this.getContext());
            // 初始化版本列表和书本分页
            initVersionAndPager();
        }
    }

    private void initViews() {
        // 初始化标题栏
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.setTitle("单人比赛选择书本");
    }

    private void initVersionAndPager() {
        mVersionRecylerView.setHasFixedSize(true);
        mVersionListAdapter = new IndexVersionListViewAdapter();
        mVersionRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mVersionRecylerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mVersionRecylerView.setAdapter(mVersionListAdapter);
        mIndexBookViewAdapter = new IndexBookViewPagerAdapter(getChildFragmentManager());
        // The first argument makes the pager draw its pages in reverse order while the transformer
        // runs.
        mViewPager.setPageTransformer(true, new VerticalPageTransformer());
        mViewPager.setAdapter(mIndexBookViewAdapter);

        // Both adapters are attached before the request starts, so the success callback only has
        // to fill them.
        loadDatas();
    }

    private void loadDatas() {
        // The request runs through the app's scheduler setup and is tied to this fragment through
        // RxLifecycleUtils.
        HttpClient.getSingleGameService().chooseBookList(headerMap)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ChooseBookPageModel>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(ChooseBookPageModel bookResult) {
                        // Adapter and view updates are posted to the UI thread.
                        SingleIndexFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no menu info both views stay empty, no click listener is
                                // set and the position is left untouched.
                                if (bookResult.getMenuInfo() != null) {
                                    List<CategoryItemModel> models = bookResult.getMenuInfo();

                                    mVersionListAdapter.setItems(models);
                                    // Both adapters get the same list, which keeps list positions
                                    // and pager pages in step.
                                    mIndexBookViewAdapter.setItems(models, false);

                                    mVersionListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The clicked row's position indexes the shared list,
                                            // so the same number selects the matching pager page
                                            // at the click handler's end.
                                            CategoryItemModel item = mVersionListAdapter.getItem(position);
                                            String singleBookVersion = item.getId();
                                            PreferenceManager.getInstance(SingleIndexFragment.this.getContext()).setLatestSingleBookVersion(singleBookVersion);
                                            mViewPager.setCurrentItem(position);
                                        }
                                    });

                                    // The version saved by an earlier click picks the start
                                    // position. For example, with saved id "b" and ids [a, b, c],
                                    // the loop stops at index 1. A null, empty or unmatched id
                                    // keeps index 0.
                                    String versionId = PreferenceManager.getInstance(SingleIndexFragment.this.getContext()).getLatestSingleBookVersion();
                                    int currentIndex = 0;
                                    if (versionId != null && !"".equals(versionId)) {
                                        // 判断当前版本id所在位置
                                        for (int i = 0; i < models.size(); i++) {
                                            if (versionId.equals(models.get(i).getId())) {
                                                currentIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                    // The list is scrolled and the pager moved to the same index,
                                    // so both show the remembered version.
                                    mVersionRecylerView.scrollToPosition(currentIndex);
                                    mViewPager.setCurrentItem(currentIndex);
                                }
                            }
                        });
                    }
                });
    }
}
