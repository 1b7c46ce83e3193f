/*
 * Shows a textbook's words as two linked views: a unit list and a vertical pager with one page per
 * unit. The book id and book name come from the fragment arguments. onCreateView binds the views
 * and reads the arguments. onViewCreated then builds the request headers, wires both adapters and
 * requests the book's units. When the units arrive, the same list goes to both adapters, so
 * tapping a unit's row moves the pager to the page at the same position.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.BookUnitListViewAdapter;
import cn.selmevo.adapter.BookWordListPagerAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.VerticalPageTransformer;
import cn.selmevo.widget.VerticalViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class BookWordFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.unitListView)
    RecyclerView mUnitRecylerView;

    @BindView(R.id.wordListView)
    VerticalViewPager mViewPager;

    /**
     * 单元列表Adapter
     */
    private BookUnitListViewAdapter mUnitListAdapter;

    /**
     * 单词列表ViewPager数据适配器
     */
    private BookWordListPagerAdapter mViewAdapter;

    /**
     * 课本ID
     */
    private String bookId;

    /**
     * Request headers built in onViewCreated; they stay null until then, so loadDatas must not run
     * earlier.
     */
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View result = View.inflate(getActivity(), R.layout.fragment_book_wordpager, null);
        // Binds the annotated view fields before initViews, whose initTopBar uses mTopBar;
        // reversing the order would reach null views.
        ButterKnife.bind(this, result);
        initViews();
        return result;
    }


    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers are built before initVersionAndPager because its loadDatas call passes them into
        // the unit-list request.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initVersionAndPager();
    }

    private void initViews() {
        initTopBar();
        // The arguments must carry a "bookId" string; a fragment created without any arguments
        // throws a NullPointerException here.
        bookId = getArguments().getString("bookId");
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        // The book name is appended right after the fixed title with no separator; a missing
        // "bookName" appends the text null.
        mTopBar.setTitle("课本单词表" + getArguments().getString("bookName"));
    }


    /**
     * 初始化单元列表和单词列表。
     */
    private void initVersionAndPager() {

        // Fixed size lets the RecyclerView skip re-measuring itself when its adapter's contents
        // change.
        mUnitRecylerView.setHasFixedSize(true);
        mUnitListAdapter = new BookUnitListViewAdapter();
        mUnitRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mUnitRecylerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mUnitRecylerView.setAdapter(mUnitListAdapter);

        // The pager adapter gets this fragment's child FragmentManager, which scopes whatever it
        // manages to this fragment.
        mViewAdapter = new BookWordListPagerAdapter(getChildFragmentManager());
        mViewPager.setPageTransformer(true, new VerticalPageTransformer());
        mViewPager.setAdapter(mViewAdapter);

        // Runs last, after both adapters exist, because the success callback writes into both of
        // them.
        loadDatas();
    }

    private void loadDatas() {
        // 加载课本的单元列表
        HttpClient.getSingleGameService().getUnitList(headerMap, bookId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final UnitListModel result) {
                        // The adapter and listener changes are posted to the UI thread because
                        // they update views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 加载列表
                                if (result.getUnitInfo() != null) {
                                    // A null unit list leaves both views empty and installs no
                                    // click listener. Both adapters receive the same list, so row
                                    // n and page n refer to the same unit; for example, tapping
                                    // the third row (position 2) shows page 2.
                                    mUnitListAdapter.setItems(result.getUnitInfo());
                                    mViewAdapter.setItems(result.getUnitInfo());
                                    mUnitListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 跳转
                                            mViewPager.setCurrentItem(position);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }
}
