/*
 * Shows the current user's match records as a paged list. After onCreateView binds the layout and
 * top bar, onViewCreated builds the headers and sets up the list. loadDatas fetches page 0 with
 * setItems, and later pages are fetched with addItems each time scrolling stops. currentPage,
 * stopLoad and loading are shared by both request paths. Each success moves currentPage on, a page
 * marked "Y" sets stopLoad, and loading blocks a new request until the current one ends.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfGameRecordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.GameRecordReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class GameListViewFragment extends BaseFragment {

    private static final String TAG = "Self-GameList";

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;        // 顶部标题栏
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;    // 比赛记录列表

    private SelfGameRecordListAdapter mGameRecordListAdapter;       // 比赛数据列表适配器

    /**
     * Set once the last page has come; each visit starts with a new screen, so with pages to read.
     */
    private boolean stopLoad = false;            // 记录是否还有数据可读，默认可读
    /**
     * Each successful reply adds one, so it holds the next page to ask for. The first load asks
     * for page 0, and the first scroll stop after it asks for page 1.
     */
    private int currentPage = 0;                      // 最近一次请求的页数，默认0
    /**
     * True while a page request is waiting for its reply, so no second request is sent for it.
     */
    private boolean loading = false;

    /**
     * Built in onViewCreated before initUnitListView, and used by both the first load and every
     * scroll load.
     */
    private Map<String,String> headerMap = null;

    @Override
    protected View onCreateView() {
        // 绑定 layout 文件夹下对应的视图文件
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_game, null);
        ButterKnife.bind(this, root);

        // 设置顶部栏
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view){
        super.onViewCreated(view);

        headerMap = HeaderUtil.generateHeaders(getContext());

        // 初始化列表视图
        initUnitListView();
    }

    // 初始化顶部栏
    private void initTopBar(){
        // 左键返回
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });

        // 切换标题
        mTopBar.setTitle("比赛记录");
    }

    // 初始化列表视图
    private void initUnitListView(){
        // 初始化
        mRecyclerView.setHasFixedSize(true);

        // 配置列表适配器
        mGameRecordListAdapter = new SelfGameRecordListAdapter();

        // 设置列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置一下列表的分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // 设置列表的适配器
        mRecyclerView.setAdapter(mGameRecordListAdapter);

        // loadDatas sets loading before the scroll listener is added, so a scroll that stops
        // before page 0 arrives sends nothing.
        loadDatas();        // 加载数据

        // 滚动停止时加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 没有数据了就不用再拉取
                if(stopLoad || loading)
                    return;

                // Only the idle state, reached when a drag or fling ends, triggers a load. Any
                // stop triggers it, not only one near the end of the list.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // 滚动停止后，加载之后的比赛记录数据
                    Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();

                    // Bound to this fragment's lifecycle, like the first load.
                    loading = true;
                    // loading is set just before the call, so a second stop during this request is
                    // turned away by the check above.
                    HttpClient.getUserService().gameRecord(headerMap,currentPage, userId)
                            .compose(RxSchedulers.compose())
                            .doFinally(() -> loading = false)
                            .as(RxLifecycleUtils.bindLifecycle(GameListViewFragment.this))
                            .subscribe(new BaseObserver<GameRecordReturn>(getContext()) {

                                @Override
                                protected void onHandleSuccess(GameRecordReturn gameRecordReturn) {
                                    getActivity().runOnUiThread(()->{
                                        // 取到的分页已经是最后一页了
                                        if("Y".equals(gameRecordReturn.getLastPage()))
                                            stopLoad = true;

                                        mGameRecordListAdapter.addItems(gameRecordReturn.getGameRecord());
                                        // Advancing only after the items are added means the next
                                        // stop asks for the following page. After pages 0 and 1
                                        // arrive, currentPage is 2.
                                        currentPage++;
                                    });
                                }
                            });
                }
            }
        });
    }

    // 加载列表视图的数据
    private void loadDatas(){
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        loading = true;
        // Asks for currentPage, which is 0 on a new fragment instance.
        HttpClient.getUserService().gameRecord(headerMap,currentPage, userId)
                .compose(RxSchedulers.compose())
                .doFinally(() -> loading = false)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<GameRecordReturn>(getContext()) {

                    @Override
                    protected void onHandleSuccess(GameRecordReturn gameRecordReturn) {
                        getActivity().runOnUiThread(()->{
                            // 取到的分页已经是最后一页了
                            if("Y".equals(gameRecordReturn.getLastPage()))
                                stopLoad = true;

                            mGameRecordListAdapter.setItems(gameRecordReturn.getGameRecord());
                            currentPage++;
                        });
                    }
                });
    }
}
