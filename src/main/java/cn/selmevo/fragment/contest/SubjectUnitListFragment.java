/*
 * Shows one book's units as foldable sticky sections and opens articles after a VIP check.
 * onCreateView reads the contest and book arguments, builds the top bar and layout manager, and
 * requests the unit list, which becomes empty sections on the UI thread. SectionCallback then
 * loads each unit's articles when its section asks for data, and buildSectionItems supplies any
 * nested articles. Taps on articles go to checkVipAndOpen, which opens the article or the payment
 * page depending on the server's code, using the headers generated in onViewCreated.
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
import cn.selmevo.adapter.contest.SectionAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.ArticleContentType;
import cn.selmevo.helper.LoadingHelper;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.ResponseData;
import cn.selmevo.model.contest.ContestArticleVO;
import cn.selmevo.model.contest.ContestUnitVO;
import cn.selmevo.model.section.SectionHeader;
import cn.selmevo.model.section.SectionItem;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.param.contest.ContestBookParam;
import cn.selmevo.rpc.util.ApiHttpClient;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 教材单元列表
 */
public class SubjectUnitListFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.section_layout)
    QMUIStickySectionLayout mSectionLayout;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * SectionCallback and ArticleListUpdater read this adapter directly, so it must not become
     * private.
     */
    protected SectionAdapter sectionAdapter;

    private Integer contestId;

    // 教材id
    String bookId;
    private String bookName;
    private String contestName;

    /**
     * Filled in onViewCreated and sent with every VIP check.
     */
    private Map<String, String> headers = null;

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(bookName);
    }

    private void loadUnits() {
        sectionAdapter = new SectionAdapter(false);
        sectionAdapter.setOnArrowClickListener(new SectionAdapter.OnArrowClickListener() {
            @Override
            public void onArrowClick(QMUISection<SectionHeader, SectionItem> section, int position) {
                // The arrow folds only sections that already have items, so an unloaded unit is
                // not toggled before its articles arrive.
                if (section.getItemCount() > 0) {
                    sectionAdapter.toggleFold(position, false);
                }
            }
        });
        // The callback handles per-section loading and row clicks, while sub-item clicks below
        // share the same VIP path.
        sectionAdapter.setCallback(new SectionCallback(this));
        sectionAdapter.setOnSubItemClickListener(new SectionAdapter.OnSubItemClickListener() {
            @Override
            public void onSubItemClick(SectionItem item, int position) {
                checkVipAndOpen(item);
            }
        });
        // The adapter is attached before the unit request so the sections it later receives have
        // somewhere to appear.
        mSectionLayout.setAdapter(sectionAdapter, true);

        ContestBookParam param = new ContestBookParam();
        param.setBookId(this.bookId);

        ApiHttpClient.getContestService(getContext()).contestUnitList(param)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<List<ContestUnitVO>>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ResponseData<List<ContestUnitVO>> response) {
                        // 根据页面展示规则来组装数据
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<QMUISection<SectionHeader, SectionItem>> list = new ArrayList<QMUISection<SectionHeader, SectionItem>>();

                                List<ContestUnitVO> units = response.getResult();
                                // Units arrive in server order and each becomes one section, so an
                                // empty list leaves the page with no sections.
                                for (ContestUnitVO unit : units) {
                                    SectionHeader header = new SectionHeader(unit.getUnitId(), unit.getUnitName());
                                    // Sections start without items; their articles arrive later
                                    // through SectionCallback.loadMore.
                                    QMUISection<SectionHeader, SectionItem> section = new QMUISection<SectionHeader, SectionItem>(header, null, true);
                                    section.setExistAfterDataToLoad(false);
                                    // Only the before-direction is marked as having data to load,
                                    // so load requests for these sections arrive with
                                    // isLoadMoreBefore set accordingly.
                                    section.setExistBeforeDataToLoad(true);
                                    list.add(section);
                                }

                                // Setting the data replaces any sections the adapter held before.
                                sectionAdapter.setData(list);
                            }
                        });
                    }
                });
    }

    /**
     * 生成课文列表
     */
    final List<SectionItem> buildSectionItems(ContestArticleVO articleVO) {
        List<ContestArticleVO> children = articleVO.getChildren();

        // Returns null rather than an empty list, and the caller passes that null straight into
        // SectionItem as its child list.
        if (children == null || children.size() == 0) {
            return null;
        }

        List<SectionItem> sectionItems = new ArrayList<SectionItem>();

        SectionItem item;
        // For example, an article with children A and B yields two items whose own child lists are
        // null, so nesting stops at one level below the article.
        for (ContestArticleVO child : children) {
            item = new SectionItem(child.getArticleId(), child.getArticleName(), true, null);
            sectionItems.add(item);
        }

        return sectionItems;
    }

    /**
     * 检查学员的VIP资格
     */
    final void checkVipAndOpen(final SectionItem item) {
        // The user id comes from LoadingHelper and is sent with the headers, bookId and contestId.
        Integer userId = LoadingHelper.getInstance(getContext()).getUserId();

        HttpClient.getContestService().checkVip(headers, userId, bookId, contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ResponseCommon common) {
                        // Navigation happens on the UI thread once the check answers; a failed
                        // request opens neither page.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 检查vip资格，0000说明已是vip，可直接进入
                                if ("0000".equals(common.getErrCde())) {
                                    // The article opens with the item's id and text, the ARTICLE
                                    // content type and the current contest id.
                                    ArticleTranslationFragment fragment = ArticleTranslationFragment.newInstance(
                                            item.getId(), ArticleContentType.ARTICLE.getType(), item.getText(), contestId);
                                    startFragment(fragment);
                                } else {
                                    // Any code other than the one checked above, not only an
                                    // explicit non-VIP answer, leads to the payment page for this
                                    // book.
                                    ContestPaymentFragment fragment = ContestPaymentFragment.newInstance(contestName, contestId, bookId, bookName);
                                    startFragment(fragment);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 根据contestId创建片段实例
     *
     * @param contestId 比赛id
     * @param contestName 比赛名称
     * @param bookId 教材id
     * @param bookName 教材名称
     */
    public static SubjectUnitListFragment newInstance(Integer contestId, String contestName, String bookId, String bookName) {
        SubjectUnitListFragment fragment = new SubjectUnitListFragment();
        Bundle bundle = new Bundle();
        // putInt unboxes contestId, so passing null throws here.
        bundle.putInt("contestId", contestId);
        bundle.putString("contestName", contestName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化列表布局
     */
    protected void initLayoutManager() {
        // Rows get full width and wrap-content height by default, instead of wrapping content in
        // both directions.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mSectionLayout.setLayoutManager(layoutManager);
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_subject_unit_list, null);
        ButterKnife.bind(this, rootView);
        // getInt yields 0 if the argument is missing, and that 0 is later sent with the VIP check.
        this.contestId = getArguments().getInt("contestId");
        this.bookId = getArguments().getString("bookId");
        this.bookName = getArguments().getString("bookName");
        this.contestName = getArguments().getString("contestName");

        // 初始化头部
        this.initTopBar();
        // The layout manager is installed before loadUnits attaches the adapter and starts the
        // unit request.
        this.initLayoutManager();
        // 加载列表
        this.loadUnits();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // Headers are produced after onCreateView has already started the unit request, and they
        // are kept only for checkVipAndOpen.
        super.onViewCreated(rootView);
        // 生成头部Map
        headers = HeaderUtil.generateHeaders(getContext());
    }
}
