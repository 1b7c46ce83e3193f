/*
 * Shows the sections of one digital lesson as pages of a ViewPager, with one tab per section and
 * one answer sheet per page. Each page is built only when the pager first asks for it: a
 * FrameLayout holding a RecyclerView bound to a DigitalPaperAdapter, with a submit button pinned
 * to the bottom. Both are cached by digital id in pageViews and pageAdapters. Paper content comes
 * from the server and is merged with answers cached locally by paper id; a one-second main-thread
 * timer keeps writing the current page back to that cache. Submitting sends the flattened answers,
 * marks the live list right or wrong, and opens a result screen built from a copy. EventBus
 * messages, received between onStart and onStop, open an online dictionary page or play a video.
 */
package cn.selmevo.fragment.contest.digital;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.digital.DigitalPaperAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.ArticleContentType;
import cn.selmevo.enums.PaperMessageCode;
import cn.selmevo.enums.StudyRelateType;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.fragment.contest.ArticleTranslationFragment;
import cn.selmevo.helper.LoadingHelper;
import cn.selmevo.util.JsonUtil;
import cn.selmevo.model.ResponseData;
import cn.selmevo.model.cache.DigitalPaperCache;
import cn.selmevo.model.digital.ApiDigitalPaperResultVO;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ApiDigitalStudyDetailResultVO;
import cn.selmevo.model.topic.ApiStartPaperResultVO;
import cn.selmevo.model.topic.ApiSubmitPaperResultVO;
import cn.selmevo.model.topic.ApiTopicPaperInfo;
import cn.selmevo.model.topic.ApiTopicPaperInfo.ApiTopicDetail;
import cn.selmevo.model.topic.ApiTopicPaperInfo.ApiTopicSubTitle;
import cn.selmevo.model.unit.ApiDigitalSectionListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.param.article.StudyDetailParam;
import cn.selmevo.rpc.param.contest.DigitalPaperParam;
import cn.selmevo.rpc.param.topic.ApiStartPaperParam;
import cn.selmevo.rpc.param.topic.ApiSubmitPaperParam;
import cn.selmevo.rpc.util.ApiHttpClient;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.ArticleListDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数字化上课，卷子界面
 */
public class DigitalPaperFragment extends BaseFragment {
    /**
     * Bound by ButterKnife in onCreateView, so it is null until onCreateView has run.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Player used by playVideo for SEARCH_WORD_PLAY messages; its path is the message text.
     */
    @BindView(R.id.wordIJKPlayer)
    IjkVideoView wordIJKPlayer;

    /**
     * 栏目切换的tab
     */
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;

    /**
     * Filled from the arguments in onCreateView, then passed on to article screens and to the
     * result screen.
     */
    private Integer contestId;
    private String bookId;
    /**
     * Read with getInt in onCreateView, so a missing key yields 0.
     */
    private Integer unitId;
    private String unitName;
    /**
     * Read with Bundle.getBoolean, which gives false when the key is absent; newInstance does not
     * put this key. It is handed to every DigitalPaperAdapter built in createPageView.
     */
    private Boolean noAnswer;

    /**
     * 分页
     */
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    /**
     * 分部列表
     */
    private List<ApiDigitalSectionListModel> sectionList;


    /**
     * 页数
     */
    private int pageCount = 0;
    /**
     * 当前页
     */
    private int currentPage = 0;

    /**
     * Sets up the top bar: the back button pops this fragment and the title is the unitName
     * argument.
     */
    private void setupTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    private void onBackClicked(View view) {
        popBackStack();
    }

    /**
     * Main-looper handler, so the cache timer's runnable always runs on the UI thread, where the
     * adapters are also changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Plays the clip whose path or URL is the message text; onGetMessage calls it through
     * wordIJKPlayer.post so it runs on the UI thread.
     */
    private void playVideo(PaperMessage message) {
        wordIJKPlayer.setVideoPath(message.message);
        wordIJKPlayer.start();
    }

    /**
     * contestId and unitId are unboxed by putInt, so both must be non-null. The section list is
     * stored as JSON under "sectionInfo" and parsed back in onCreateView.
     */
    public static DigitalPaperFragment newInstance(List<ApiDigitalSectionListModel> sectionList, Integer contestId, String bookId, Integer unitId, String unitName) {
        Bundle args = new Bundle();
        DigitalPaperFragment fragment = new DigitalPaperFragment();
        Gson gson = new Gson();
        args.putInt("contestId", contestId);
        args.putString("bookId", bookId);
        args.putString("unitName", unitName);
        args.putInt("unitId", unitId);
        args.putString("sectionInfo", gson.toJson(sectionList));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Theme used to build the article-list dialogs opened from the sub-item clicks.
     */
    private int dialogTheme = com.qmuiteam.qmui.arch.R.style.QMUI_Dialog;

    /**
     * Page views and adapters keyed by digital id. createPageView adds each entry once and
     * destroyItem does not remove it, so a page the pager destroys and later re-creates gets back
     * the same view and adapter, and the paper is not requested again.
     */
    private Map<Integer, View> pageViews = new HashMap<>();
    private Map<Integer, DigitalPaperAdapter> pageAdapters = new HashMap<>();

    /**
     * 写到本地缓存里面
     */
    private void saveCurrentPaperCache() {
        // 取出当前的内容，缓存一下
        int currentItem = mContentViewPager.getCurrentItem();
        // Guards the lookup below; with an empty sectionList, getCurrentItem returns 0 and 0 >= 0
        // returns here.
        if (currentItem < 0 || currentItem >= sectionList.size()) {
            return;
        }
        // The pager index equals the index in sectionList because instantiateItem uses
        // sectionList.get(position).
        ApiDigitalSectionListModel model = sectionList.get(currentItem);
        // The page views are FrameLayouts around the list, so the adapter is taken from pageAdapters.
        DigitalPaperAdapter adapter = pageAdapters.get(model.getDigitalId());
        // Null until the pager has built this page, so nothing is saved for a page that was never
        // created.
        if (adapter != null) {
            List<ApiTopicPaperInfo> paperList = adapter.getPaperList();
            Integer paperId = adapter.getPaperId();
            Integer paperRecordId = adapter.getPaperRecordId();
            // Snapshot of the paper id, record id and answer list. bindPaperDetail reads it back
            // by paper id to restore answers and the record id.
            DigitalPaperCache digitalPaperCache = new DigitalPaperCache(paperId, paperRecordId, paperList);
            LoadingHelper.getInstance(getContext()).saveDigitalPaperCache(digitalPaperCache);
        }
    }

    /**
     * Each page object is its own view, so isViewFromObject compares by identity. Positions map
     * one to one onto sectionList.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 逐一销毁资源
            ApiDigitalSectionListModel sectionListModel = sectionList.get(position);
            // Releases the page's adapter when the pager drops the page. The view and adapter stay
            // in the maps for reuse.
            DigitalPaperAdapter adapter = pageAdapters.get(sectionListModel.getDigitalId());
            if (adapter != null) {
                adapter.release();
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // pageCount is set in onCreateView before setupTabs installs this adapter, so the
            // pager sees the real count from the start.
            return pageCount;
        }


        @Override
        public int getItemPosition(Object object) {
            // 通过item tag来对比
            Object tag = ((View) object).getTag();
            // Looks up the tagged id in the current list. For example, tag 42 found at index 2
            // returns 2. A missing id or a non-Integer tag returns POSITION_NONE, which makes the
            // pager drop that page on its next data change.
            if (tag instanceof Integer) {
                for (int i = 0; i < sectionList.size(); i++) {
                    if (sectionList.get(i).getDigitalId().equals(tag)) {
                        return i;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ApiDigitalSectionListModel sectionListModel = sectionList.get(position);
            View view = createPageView(sectionListModel);
            // Tag read back by getItemPosition.
            view.setTag(sectionListModel.getDigitalId());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    };

    /**
     * Sends the paper request and, without waiting for the reply, attaches the submit, start and
     * sub-item listeners to the adapter. The reply later fills the title and topics.
     */
    private void loadPaperDetail(ApiDigitalSectionListModel sectionModel, DigitalPaperAdapter paperAdapter) {
        DigitalPaperParam paperParam = new DigitalPaperParam();
        paperParam.setDigitalId(sectionModel.getDigitalId());
        ApiHttpClient.getContestService(getContext())
                .digitalPaperDetail(paperParam)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<ApiDigitalPaperResultVO>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<ApiDigitalPaperResultVO> responseData) {
                        ApiDigitalPaperResultVO digitalPaperResultVO = responseData.getResult();
                        List<ApiTopicPaperInfo> topicList = digitalPaperResultVO.getTopicList();
                        // Binding is posted to the UI thread because it changes the adapter.
                        getActivity().runOnUiThread(() -> bindPaperDetail(paperAdapter, digitalPaperResultVO, topicList));
                    }

                    /**
                     * 绑定
                     */
                    private void bindPaperDetail(DigitalPaperAdapter paperAdapter, ApiDigitalPaperResultVO digitalPaperResultVO, List<ApiTopicPaperInfo> topicList) {
                        // 卷子的标题
                        paperAdapter.setPaperTitle(digitalPaperResultVO.getTitle(), digitalPaperResultVO.getTitleTranslation());
                        // The local cache is keyed by the server's paper id, not by digital id.
                        Integer paperId = digitalPaperResultVO.getPaperId();
                        // A cached copy means answers were written earlier, either by the timer or
                        // after a submit.
                        DigitalPaperCache digitalPaperCache = LoadingHelper.getInstance(DigitalPaperFragment.this.getContext()).getDigitalPaperCache(paperId);
                        // 从缓存中获取卷子
                        if (digitalPaperCache == null) {
                            // No cache: the server topics are shown as they are.
                            paperAdapter.setTopicList(topicList);
                        } else {
                            // 缓存的数据非空的情况下合并已填写的答案
                            mergeUserInputs(topicList, digitalPaperCache.getPaperList());
                            // mergeUserInputs fills topicList in place, so the same list is then
                            // handed to the adapter.
                            paperAdapter.setTopicList(topicList);
                            // The cached record id is restored so that a later submit uses the
                            // record started earlier.
                            paperAdapter.setPaperRecordId(digitalPaperCache.getPaperRecordId());
                        }
                    }
                });
        // 提交卷子的监听器
        paperAdapter.setOnSubmitButtonClickListener(new DigitalPaperAdapter.OnSubmitButtonClickListener() {
            // Submitting from the adapter's own button runs the same path as the pinned button
            // made in createPageView.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                submitPaper2(paperAdapter);
            }
        });
        // 开始答题的监听器
        paperAdapter.setOnStartAnswerListener(new DigitalPaperAdapter.OnStartAnswerListener() {
            // The position and record id passed in are not used; startPaper2 reads the paper id
            // from the adapter and stores the new record id on it.
            @Override
            public void onStartAnswer(int position, Integer paperRecordId) {
                startPaper2(paperAdapter);
            }
        });
        // 子项的点击事件
        paperAdapter.setOnSubItemClickListener(new DigitalPaperAdapter.OnSubItemClickListener() {
            @Override
            public void onSubItemClick(AdapterView<?> adapterView, View itemView, int position, long id, View subView) {
                // Every case below reads the topic title of the clicked row.
                ApiTopicPaperInfo topicPaperInfo = paperAdapter.getItem(position);
                ApiTopicPaperInfo.ApiTopicTitle topicTitle = topicPaperInfo.getTopicTitle();
                switch (subView.getId()) {
                    // More than one linked article opens a list screen for this paper and title;
                    // otherwise the single article opens directly in the translation screen.
                    case R.id.tvStudy:
                        // 全文翻译
                        if (topicTitle.getArticleCount().intValue() > 1) {
                            // 多篇文章
                            DigitalArticleListViewFragment listFragment = DigitalArticleListViewFragment.newInstance(contestId, unitName,
                                    topicTitle.getPaperId(), topicTitle.getId());
                            startFragment(listFragment);
                        } else {
                            ArticleTranslationFragment articleFragment = ArticleTranslationFragment.newInstance(topicTitle.getArticleId(), ArticleContentType.ARTICLE.getType(),
                                    topicTitle.getArticleName(), contestId);
                            startFragment(articleFragment);
                        }
                        break;
                    // Opens the explanation article linked to the title, using the topicArticleId
                    // and topicArticleName fields rather than articleId.
                    case R.id.tvStudyExplain:
                        // 查看知识点讲解
                        ArticleTranslationFragment fragment = ArticleTranslationFragment.newInstance(topicTitle.getTopicArticleId(), ArticleContentType.ARTICLE.getType(),
                                topicTitle.getTopicArticleName(), contestId);
                        startFragment(fragment);
                        break;
                    // Asks for related study material for this section, paper and title with
                    // relate type ARTICLE, and shows the returned article list in a dialog.
                    case R.id.tvStudyArticleExplain:
                        // 文章关联，弹出推荐的阅读文章列表
                        StudyDetailParam studyDetailParam = new StudyDetailParam();
                        studyDetailParam.setDigitalId(sectionModel.getDigitalId());
                        studyDetailParam.setPaperId(topicTitle.getPaperId()); // 整卷
                        studyDetailParam.setTitleId(topicTitle.getId());
                        // The relate type is the only field that differs from the
                        // tvStudyQuestionExplain case.
                        studyDetailParam.setRelateType(StudyRelateType.ARTICLE.getType());
                        // 根据这些信息请求接口，查看更多的针对性研究，包含文章和题目
                        ApiHttpClient.getTopicService(getContext())
                                .studyDetail(studyDetailParam)
                                .compose(RxSchedulers.compose())
                                .as(RxLifecycleUtils.bindLifecycle(getActivity()))
                                .subscribe(new BaseObserver<ResponseData<ApiDigitalStudyDetailResultVO>>(getContext()) {
                                    @Override
                                    protected void onHandleSuccess(ResponseData<ApiDigitalStudyDetailResultVO> responseData) {
                                        ApiDigitalStudyDetailResultVO resultVO = responseData.getResult();
                                        getActivity().runOnUiThread(() -> showArticleList(resultVO));
                                    }

                                    private void showArticleList(ApiDigitalStudyDetailResultVO resultVO) {
                                        ArticleListDialogBuilder builder = new ArticleListDialogBuilder(DigitalPaperFragment.this.getContext());
                                        builder.setArticleList(resultVO.getArticleList());
                                        QMUIDialog d = builder.create(dialogTheme);
                                        d.show();
                                    }
                                });
                        break;
                    // Same request as the tvStudyArticleExplain case but with relate type
                    // QUESTION; the dialog still shows getArticleList from the reply.
                    case R.id.tvStudyQuestionExplain:
                        // 查看题目拓展
                        // 题目关联，弹出推荐的文章列表
                        studyDetailParam = new StudyDetailParam();
                        studyDetailParam.setDigitalId(sectionModel.getDigitalId());
                        studyDetailParam.setPaperId(topicTitle.getPaperId()); // 整卷
                        studyDetailParam.setTitleId(topicTitle.getId());
                        studyDetailParam.setRelateType(StudyRelateType.QUESTION.getType());
                        // 根据这些信息请求接口，查看更多的针对性研究，包含文章和题目
                        ApiHttpClient.getTopicService(getContext())
                                .studyDetail(studyDetailParam)
                                .compose(RxSchedulers.compose())
                                .as(RxLifecycleUtils.bindLifecycle(getActivity()))
                                .subscribe(new BaseObserver<ResponseData<ApiDigitalStudyDetailResultVO>>(getContext()) {
                                    @Override
                                    protected void onHandleSuccess(ResponseData<ApiDigitalStudyDetailResultVO> responseData) {
                                        ApiDigitalStudyDetailResultVO resultVO = responseData.getResult();
                                        getActivity().runOnUiThread(() -> showArticleList(resultVO));
                                    }

                                    private void showArticleList(ApiDigitalStudyDetailResultVO resultVO) {
                                        ArticleListDialogBuilder builder = new ArticleListDialogBuilder(DigitalPaperFragment.this.getContext());
                                        builder.setArticleList(resultVO.getArticleList());
                                        QMUIDialog d = builder.create(dialogTheme);
                                        d.show();
                                    }
                                });
                        break;
                    default:
                        break;
                }


            }
        });
    }

    /**
     * Copies userInput, userInputArr and rightFlag from cached details onto the matching details
     * of topicList, in place. Details are matched first by title id, then by key. Second-level
     * children use their topic order as key; third-level children use a string, for example sub
     * title order 2 and detail order 3 give "2_3". This is why the inner map is keyed by Object.
     */
    private List<ApiTopicPaperInfo> mergeUserInputs(List<ApiTopicPaperInfo> topicList, List<ApiTopicPaperInfo> userPaperList) {
        // 卷子填写的答案也放过来
        Map<Integer, Map<Object, ApiTopicDetail>> titleDetailMaps = new HashMap<>();
        for (ApiTopicPaperInfo paperInfo : userPaperList) {
            Map<Object, ApiTopicDetail> titleDetailMap = new HashMap<>();
            if (paperInfo.getChildren() != null && paperInfo.getChildren().size() > 0) {
                for (ApiTopicDetail topicDetail : paperInfo.getChildren()) {
                    // A repeated topic order under one title keeps only the last detail.
                    titleDetailMap.put(topicDetail.getTopicOrder(), topicDetail);
                }
            }
            if (paperInfo.getSubTitleList() != null && paperInfo.getSubTitleList().size() > 0) {
                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : paperInfo.getSubTitleList()) {
                    // Sub titles are assumed to have non-null children here.
                    for (ApiTopicDetail topicDetail : subTitle.getChildren()) {
                        // 三级标题,把小标题包含的也都放进去
                        titleDetailMap.put(subTitle.getTopicOrder() + "_" + topicDetail.getTopicOrder(), topicDetail);
                    }
                }
            }
            // A repeated title id in the cache replaces the earlier map.
            titleDetailMaps.put(paperInfo.getTopicTitle().getId(), titleDetailMap);
        }
        // 给卷子的明细信息填写数据
        for (ApiTopicPaperInfo topicPaperInfo : topicList) {
            // Null when the cache has no such title, and then both blocks below leave the topic
            // unchanged.
            Map<Object, ApiTopicDetail> detailMap = titleDetailMaps.get(topicPaperInfo.getTopicTitle().getId());
            if (topicPaperInfo.getChildren() != null && topicPaperInfo.getChildren().size() > 0 && detailMap != null) {
                for (ApiTopicDetail topicDetail : topicPaperInfo.getChildren()) {
                    // Lookup by the same Integer key form used when the map was built.
                    ApiTopicDetail cacheDetail = detailMap.get(topicDetail.getTopicOrder());
                    if (cacheDetail != null) {
                        topicDetail.setUserInput(cacheDetail.getUserInput());
                        topicDetail.setUserInputArr(cacheDetail.getUserInputArr());
                        topicDetail.setRightFlag(cacheDetail.isRightFlag());
                    }
                }
            }
            if (topicPaperInfo.getSubTitleList() != null && topicPaperInfo.getSubTitleList().size() > 0 && detailMap != null) {
                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : topicPaperInfo.getSubTitleList()) {
                    for (ApiTopicDetail topicDetail : subTitle.getChildren()) {
                        // Same "subOrder_order" string key as built above.
                        ApiTopicDetail cacheDetail = detailMap.get(subTitle.getTopicOrder() + "_" + topicDetail.getTopicOrder());
                        if (cacheDetail != null) {
                            topicDetail.setUserInput(cacheDetail.getUserInput());
                            topicDetail.setUserInputArr(cacheDetail.getUserInputArr());
                            topicDetail.setRightFlag(cacheDetail.isRightFlag());
                        }
                    }
                }
            }
        }
        // Returns the same list it was given; the caller in bindPaperDetail ignores the return
        // value.
        return topicList;
    }


    /**
     * Starts an answer record for the adapter's paper and stores the returned id as its record id.
     * submitPaper2 and the cache both read that record id.
     */
    private void startPaper2(DigitalPaperAdapter paperAdapter) {
        ApiStartPaperParam startPaperParam = new ApiStartPaperParam();
        startPaperParam.setPaperId(paperAdapter.getPaperId());
        ApiHttpClient.getTopicService(getContext())
                .startPaper(startPaperParam)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<ApiStartPaperResultVO>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<ApiStartPaperResultVO> responseData) {
                        ApiStartPaperResultVO startPaperResultVO = responseData.getResult();
                        // Runs on the observer's callback thread as set by RxSchedulers.compose,
                        // and only on success.
                        paperAdapter.setPaperRecordId(startPaperResultVO.getId());
                    }
                });
    }

    /**
     * Sends every detail of the adapter's paper as one finished submission. On success it marks
     * each detail on screen, saves the cache and opens the result screen.
     */
    private void submitPaper2(DigitalPaperAdapter paperAdapter) {
        // 提交整份卷子
        ApiSubmitPaperParam param = new ApiSubmitPaperParam();
        param.setRecordId(paperAdapter.getPaperRecordId());
        param.setPaperId(paperAdapter.getPaperId());
        // Fixed flag values sent with every submission from this screen.
        param.setUseHelp(0);
        param.setFinishFlag(1);
        List<ApiTopicPaperInfo> paperInfoList = paperAdapter.getPaperList();

        // 实际的提交内容
        List<ApiTopicDetail> detailList = new ArrayList<ApiTopicDetail>();
        // 因为这里是把数据扁平化处理了，所以只需要把数据拿出来就可以
        if (paperInfoList != null && paperInfoList.size() > 0) {
            // Flattens each title. If it has sub titles, only their children are sent; otherwise
            // its direct children are. For example, a title with sub titles of 3 and 2 details
            // plus a title with 4 children gives 9 details. A title with both sends only the
            // sub-title children.
            for (ApiTopicPaperInfo topicPaperInfo : paperInfoList) {
                if (topicPaperInfo.getSubTitleList() != null && topicPaperInfo.getSubTitleList().size() > 0) {
                    // 下一级列表有数据
                    for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : topicPaperInfo.getSubTitleList()) {
                        detailList.addAll(subTitle.getChildren());
                    }
                } else {
                    // 二级列表
                    List<ApiTopicDetail> subDetailList = topicPaperInfo.getChildren();
                    if (subDetailList != null && subDetailList.size() != 0) {
                        detailList.addAll(subDetailList);
                    }
                }
            }
        }
        // 给明细赋值
        param.setDetailList(detailList);
        ApiHttpClient.getTopicService(getContext())
                .submitPaper(param)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<ApiSubmitPaperResultVO>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<ApiSubmitPaperResultVO> responseData) {
                        ApiSubmitPaperResultVO result = responseData.getResult();
                        // 数据都准备好以后，添加到Adaper中，并且弹出结果界面
                        List<ApiTopicDetail> detailList = result.getDetailList();
                        // Groups the reply's details by title id, then by detail id, so each local
                        // detail can be found by getTopicTitle().getId() and getId().
                        Map<Integer, Map<Integer, ApiTopicDetail>> titleDetailMaps = new HashMap<>();
                        for (ApiTopicDetail detail : detailList) {
                            Integer titleId = detail.getTitleId();
                            Map<Integer, ApiTopicDetail> titleDetailMap = null;
                            if (!titleDetailMaps.containsKey(titleId)) {
                                titleDetailMap = new HashMap<>();
                                titleDetailMaps.put(titleId, titleDetailMap);
                            } else {
                                titleDetailMap = titleDetailMaps.get(titleId);
                            }
                            titleDetailMap.put(detail.getId(), detail);
                        }
                        // The list the adapter is showing; changes to it appear after
                        // notifyDataSetChanged.
                        List<ApiTopicPaperInfo> paperInfoList = paperAdapter.getPaperList();
                        // 原始数据
                        List<ApiTopicPaperInfo> orgPaperInfoList = copyTopicInfoList(paperInfoList);
                        // 这里设置正确和错误的标志，保留原用户填写和正确答案的内容
                        for (ApiTopicPaperInfo paperInfo : paperInfoList) {
                            // Every local title and detail must appear in the reply, because the
                            // map and submitDetail are used without null checks.
                            Map<Integer, ApiTopicDetail> titleDetailMap = titleDetailMaps.get(paperInfo.getTopicTitle().getId());
                            if (paperInfo.getSubTitleList() != null && paperInfo.getSubTitleList().size() > 0) {
                                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : paperInfo.getSubTitleList()) {
                                    for (ApiTopicDetail detail : subTitle.getChildren()) {
                                        ApiTopicDetail submitDetail = titleDetailMap.get(detail.getId());
                                        detail.setRightFlag(submitDetail.isRightFlag());
                                        // Only wrong answers take their input values from the
                                        // reply; right answers keep what the user typed.
                                        if (!submitDetail.isRightFlag()) {
                                            detail.setUserInputArr(submitDetail.getUserInputArr()); // 填写了正确答案放过来
                                            detail.setUserInput(submitDetail.getUserInput());
                                        }
                                    }
                                }
                            }
                            // Unlike the flattening above, this checks direct children even when
                            // sub titles exist.
                            List<ApiTopicDetail> subDetailList = paperInfo.getChildren();
                            if (subDetailList != null && subDetailList.size() != 0) {
                                for (ApiTopicDetail detail : paperInfo.getChildren()) {
                                    ApiTopicDetail submitDetail = titleDetailMap.get(detail.getId());
                                    detail.setRightFlag(submitDetail.isRightFlag());
                                    if (!submitDetail.isRightFlag()) {
                                        detail.setUserInputArr(submitDetail.getUserInputArr()); // 填写了正确答案放过来
                                        detail.setUserInput(submitDetail.getUserInput());
                                    }
                                }
                            }
                        }

                        // 这里设置正确和错误的标志，给原始数据用
                        for (ApiTopicPaperInfo paperInfo : orgPaperInfoList) {
                            // The copy only gets the right or wrong flag, so the result screen
                            // shows the user's original inputs with their marks.
                            Map<Integer, ApiTopicDetail> titleDetailMap = titleDetailMaps.get(paperInfo.getTopicTitle().getId());
                            if (paperInfo.getSubTitleList() != null && paperInfo.getSubTitleList().size() > 0) {
                                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : paperInfo.getSubTitleList()) {
                                    for (ApiTopicDetail detail : subTitle.getChildren()) {
                                        ApiTopicDetail submitDetail = titleDetailMap.get(detail.getId());
                                        detail.setRightFlag(submitDetail.isRightFlag());
                                    }
                                }
                            }
                            List<ApiTopicDetail> subDetailList = paperInfo.getChildren();
                            if (subDetailList != null && subDetailList.size() != 0) {
                                for (ApiTopicDetail detail : paperInfo.getChildren()) {
                                    ApiTopicDetail submitDetail = titleDetailMap.get(detail.getId());
                                    detail.setRightFlag(submitDetail.isRightFlag());
                                }
                            }
                        }

                        // Redraws the page with the marks and replaced inputs.
                        paperAdapter.notifyDataSetChanged();

                        // Saves whatever page the pager shows now, which need not be the page that
                        // was submitted if the user has switched tabs.
                        saveCurrentPaperCache();

                        // Result title. For example, unit "Unit 1" and section type "Reading" give
                        // "Unit 1 Reading"; an index out of range keeps just the unit name.
                        String currentUnitName = unitName;
                        int currentItem = mContentViewPager.getCurrentItem();
                        if (currentItem < 0 || currentItem >= sectionList.size()) {
                            // not in range
                        } else {
                            ApiDigitalSectionListModel currentSection = sectionList.get(currentItem);
                            currentUnitName = unitName + " " + currentSection.getDigitalTypeName();
                        }

                        // 跳转到结果界面
                        DigitalPaperResultFragment paperResultFragment = DigitalPaperResultFragment.newInstance(orgPaperInfoList, contestId, bookId, unitId, currentUnitName);
                        // The result screen gets the copy made before marking, not the adapter's
                        // live list.
                        startFragment(paperResultFragment);
                    }
                });
    }

    /**
     * 根据键盘和滑动状态控制底部按钮的显示和隐藏
     */
    private void updateSubmitButtonVisibility(boolean isKeyboardShowing, boolean isAtEnd, Button submitButton) {
        // The button shows only when the keyboard is hidden and the list is not at its end; the
        // other three combinations hide it.
        if (isKeyboardShowing) {
            submitButton.setVisibility(View.GONE);
        } else {
            if (isAtEnd) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies a sub title's fields and makes fresh copies of its details.
     */
    private ApiTopicPaperInfo.ApiTopicSubTitle copySubTitle(ApiTopicPaperInfo.ApiTopicSubTitle orgSubTitle) {
        ApiTopicPaperInfo.ApiTopicSubTitle newSubTitle = new ApiTopicPaperInfo.ApiTopicSubTitle();
        newSubTitle.setId(orgSubTitle.getId());
        newSubTitle.setTopicOrder(orgSubTitle.getTopicOrder());
        newSubTitle.setTitleContent(orgSubTitle.getTitleContent());
        newSubTitle.setTopicType(orgSubTitle.getTopicType());
        newSubTitle.setTopicContent(orgSubTitle.getTopicContent());
        newSubTitle.setTopicSort(orgSubTitle.getTopicSort());
        newSubTitle.setChildren(copyDetailList(orgSubTitle.getChildren()));
        return newSubTitle;
    }

    /**
     * Copies a topic. The title object is shared, and when sub titles exist the direct children
     * are not copied.
     */
    private ApiTopicPaperInfo copyTopicInfo(ApiTopicPaperInfo orgPaperInfo) {
        ApiTopicPaperInfo newPaperInfo = new ApiTopicPaperInfo();
        newPaperInfo.setTopicTitle(orgPaperInfo.getTopicTitle());
        if (orgPaperInfo.getSubTitleList() != null && !orgPaperInfo.getSubTitleList().isEmpty()) {
            newPaperInfo.setSubTitleList(copySubTitleList(orgPaperInfo.getSubTitleList()));
        } else {
            // 二级结构的处理
            List<ApiTopicDetail> orgTopicDetails = orgPaperInfo.getChildren();
            if (orgTopicDetails != null && !orgTopicDetails.isEmpty()) {
                newPaperInfo.setChildren(copyDetailList(orgPaperInfo.getChildren()));
            }
        }
        return newPaperInfo;
    }

    /**
     * The input list must be non-null; each entry becomes a new object through copyTopicInfo.
     */
    private List<ApiTopicPaperInfo> copyTopicInfoList(List<ApiTopicPaperInfo> paperInfoList) {
        List<ApiTopicPaperInfo> newPaperInfoList = new ArrayList<>();
        for (ApiTopicPaperInfo orgPaperInfo : paperInfoList) {
            newPaperInfoList.add(copyTopicInfo(orgPaperInfo));
        }
        return newPaperInfoList;
    }

    /**
     * Copies each field through its setter, including the user's input and the right flag, so
     * later marking of the live detail does not change the copy's own fields.
     */
    private ApiTopicDetail copyDetail(ApiTopicPaperInfo.ApiTopicDetail orgDetail) {
        ApiTopicDetail newDetail = new ApiTopicDetail();
        newDetail.setId(orgDetail.getId());
        newDetail.setTitleId(orgDetail.getTitleId());
        newDetail.setTopicOrder(orgDetail.getTopicOrder());
        newDetail.setTopicSort(orgDetail.getTopicSort());
        newDetail.setTopicContent(orgDetail.getTopicContent());
        newDetail.setTopicType(orgDetail.getTopicType());
        newDetail.setOptionType(orgDetail.getOptionType());
        newDetail.setTopicAnswer(orgDetail.getTopicAnswer());
        newDetail.setTopicAnswerArr(orgDetail.getTopicAnswerArr());
        newDetail.setTopicAnalyze(orgDetail.getTopicAnalyze());
        newDetail.setTopicOption(orgDetail.getTopicOption());
        newDetail.setUserInput(orgDetail.getUserInput());
        newDetail.setUserInputArr(orgDetail.getUserInputArr());
        newDetail.setRightFlag(orgDetail.isRightFlag());
        return newDetail;
    }

    /**
     * A null or empty input gives an empty list, never null.
     */
    private List<ApiTopicDetail> copyDetailList(List<ApiTopicPaperInfo.ApiTopicDetail> orgDetailList) {
        List<ApiTopicPaperInfo.ApiTopicDetail> newDetailList = new ArrayList<>();
        if (orgDetailList != null && !orgDetailList.isEmpty()) {
            for (ApiTopicPaperInfo.ApiTopicDetail orgDetail : orgDetailList) {
                newDetailList.add(copyDetail(orgDetail));
            }
        }
        return newDetailList;
    }

    /**
     * The input must be non-null; copyTopicInfo only calls this for a non-empty list.
     */
    private List<ApiTopicSubTitle> copySubTitleList(List<ApiTopicSubTitle> orgSubTitleList) {
        List<ApiTopicSubTitle> newSubTitleList = new ArrayList<>();
        for (ApiTopicSubTitle orgSubTitle : orgSubTitleList) {
            newSubTitleList.add(copySubTitle(orgSubTitle));
        }
        return newSubTitleList;
    }

    /**
     * Returns the cached view for this digital id if there is one. Otherwise it builds the page,
     * starts its paper request and caches both view and adapter.
     */
    private View createPageView(ApiDigitalSectionListModel sectionListModel) {
        View view = pageViews.get(sectionListModel.getDigitalId());
        if (view == null) {
            view = new FrameLayout(getContext());

            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setHasFixedSize(true);
            // Each page gets its own adapter, with this fragment and the noAnswer flag.
            DigitalPaperAdapter paperAdapter = new DigitalPaperAdapter(this, noAnswer);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(paperAdapter);

            Button submitButton = new Button(getContext());
            submitButton.setText("提交");
            // Full width, 40dp high and pinned to the bottom of the frame, so it overlaps the last
            // rows of the list.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(getContext(), 40), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.setMargins(
                    QMUIDisplayHelper.dp2px(getContext(), 5), // 左边距 5dp
                    0,  // 上边距 0dp
                    QMUIDisplayHelper.dp2px(getContext(), 5), // 右边距 5dp
                    0  // 下边距 0dp
            );
            // 使用已经存在的 drawable
            submitButton.setBackground(getResources().getDrawable(R.drawable.qmui_bg_button));
            submitButton.setLayoutParams(params);
            submitButton.setTextColor(getResources().getColor(R.color.qmui_config_color_white)); // 字体颜色
            // The pinned button submits the same adapter as the adapter's own submit listener.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPaper2(paperAdapter);
                }
            });

            // One-element arrays let both anonymous listeners below read and change shared state;
            // each page has its own pair.
            final boolean[] isKeyboardShowing = {false}; // 用于标记键盘是否显示
            final boolean[] isAtEnd = {false};

            // 键盘弹起监听
            ViewGroup rootView = (ViewGroup) view;

            // Detects the keyboard from layout changes. keypadHeight is the window root height
            // minus this frame's height, so other bars count too. For example, root 2000 and frame
            // 1200 give 800, which is over 2000/4 = 500, so the keyboard counts as showing; a
            // frame of 1800 gives 200, so it does not.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    View windowRootView = rootView.getRootView();
                    int screenHeight = windowRootView.getHeight();

                    // bottom - top is this frame's new height.
                    int keypadHeight = screenHeight - (bottom - top);

                    // 设定键盘弹出高度的阈值（屏幕高度的 1/4）
                    boolean newKeyboardShowing = keypadHeight > screenHeight / 4;

                    // 标记状态变化时更新按钮可见性
                    if (newKeyboardShowing != isKeyboardShowing[0]) {
                        // The button is updated only when the state flips, not on every layout
                        // pass.
                        isKeyboardShowing[0] = newKeyboardShowing;
                        updateSubmitButtonVisibility(isKeyboardShowing[0], isAtEnd[0], submitButton);
                    }
                }
            });

            // 监听RecyclerView的滚动事件
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // 获取RecyclerView的LayoutManager
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // getChildCount counts the rows laid out now, including rows only partly
                        // visible.
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // Returns -1 when no row is visible, for example when the list is empty.
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // 检查是否已滚动到列表底部
                        boolean newAtEnd = (visibleItemCount + firstVisibleItem >= totalItemCount) &&
                                (firstVisibleItem >= 0) &&
                                (totalItemCount >= 0);

                        // 状态变化时更新按钮可见性
                        if (newAtEnd != isAtEnd[0]) {
                            isAtEnd[0] = newAtEnd;
                            updateSubmitButtonVisibility(
                                    isKeyboardShowing[0],
                                    isAtEnd[0],
                                    submitButton
                            );
                        }
                    }
                }
            });


            // The request is issued before the children are added; its reply arrives later and
            // fills the adapter.
            loadPaperDetail(sectionListModel, paperAdapter);

            ((ViewGroup) view).addView(recyclerView);
            ((ViewGroup) view).addView(submitButton);
            // Both maps get the same key, which saveCurrentPaperCache, destroyItem and onDestroy
            // all use.
            pageViews.put(sectionListModel.getDigitalId(), view);
            pageAdapters.put(sectionListModel.getDigitalId(), paperAdapter);
        }

        return view;
    }

    /**
     * The runnable now posted on the handler, kept so stopRefreshTimer can remove it.
     */
    private Runnable refreshRunnable;

    /**
     * Saves the current page's answers every 1000 ms on the main thread, starting one second after
     * the call; the runnable posts itself again each time.
     */
    private void startRefreshTimer() {
        // 每秒把缓存写到本地
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                saveCurrentPaperCache();
                handler.postDelayed(this, 1000); // 1秒后再次执行
            }
        };
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Removes the pending run, which ends the loop because it only continues by posting itself
     * again.
     */
    private void stopRefreshTimer() {
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    private void setupTabs() {
        // The adapter is set before setCurrentItem so the pager has pages to select.
        mContentViewPager.setAdapter(pagerAdapter);
        mContentViewPager.setCurrentItem(currentPage, false);

        QMUITabBuilder builder = mTabSegment.tabBuilder();

        // Tabs are added from sectionList one per page in the same order, so tab i matches page i;
        // the pager adapter supplies no page titles.
        for (int i = 0; i < sectionList.size(); ++i) {
            ApiDigitalSectionListModel unitModel = sectionList.get(i);
            mTabSegment.addTab(builder.setText(unitModel.getDigitalTypeName()).build(getContext()));
        }

        int space = QMUIDisplayHelper.dp2px(getContext(), 16);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // Links tab taps and page swipes once the tabs already exist.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);

        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
    }

    @Override
    protected View onCreateView() {
        // Inflated with no parent; the root is returned to the base class.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_digital_paper_layout, null);
        ButterKnife.bind(this, root);

        // 初始化传递过来的参数值
        contestId = getArguments().getInt("contestId");
        bookId = getArguments().getString("bookId");
        unitId = getArguments().getInt("unitId");
        unitName = getArguments().getString("unitName");
        noAnswer = getArguments().getBoolean("noAnswer");

        // Parses the JSON written by newInstance. A missing argument would leave sectionList unset
        // for every later use.
        sectionList = JsonUtil.fromJson(getArguments().getString("sectionInfo"), new TypeToken<List<ApiDigitalSectionListModel>>() {});

        // Must be set before onViewCreated runs setupTabs, because getCount returns it.
        pageCount = sectionList.size(); // 需要记录下有几页

        setupTopBar();

        // 启用定时器
        startRefreshTimer();
        // The guard is needed because onStart registers too, and EventBus refuses to register the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Stops the cache loop first so no further save runs against released adapters.
        super.onDestroy();
        stopRefreshTimer(); // 不再使用的时候停掉这个定时器
        // 获取当前页的标签
        int currentItem = mContentViewPager.getCurrentItem();
        if (currentItem < 0 || currentItem >= sectionList.size()) {
            // not in range
        } else {
            // Only the page showing now is released here; pages the pager destroyed earlier were
            // released in destroyItem.
            ApiDigitalSectionListModel sectionModel = sectionList.get(currentItem);
            View view = pageViews.get(sectionModel.getDigitalId());
            if (view != null) {
                DigitalPaperAdapter adapter = pageAdapters.get(sectionModel.getDigitalId());
                if (adapter != null) {
                    adapter.release();
                }
            }
        }
        // onStop normally unregisters already; the check keeps this call from failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers on the poster's thread, so the video path is posted onto the player's view
     * queue.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetMessage(PaperMessage message) {
        // A dictionary lookup opens an in-app web page; a play message starts the video.
        if (message.code.intValue() == PaperMessageCode.SEARCH_WORD_ONLINE.getCode()) {
             // 在线查询单词
            String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(message.message);
            Bundle args = new Bundle();
            args.putString("EXTRA_URL", url);
            args.putString("EXTRA_TITLE", message.message);
            WordSearchExplorerFragment trainFragment = new WordSearchExplorerFragment();
            trainFragment.setArguments(args);
            startFragment(trainFragment);
        } else if (message.code.intValue() == PaperMessageCode.SEARCH_WORD_PLAY.getCode()) {
            // 播放视频
            wordIJKPlayer.post(() -> playVideo(message));
        }
    }

    /**
     * Registers on every start, so messages are handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters on stop, pairing with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewCreated(View rootView) {
        // Headers are generated before setupTabs, whose pages send the paper requests.
        super.onViewCreated(rootView);
        // 创建请求头
        HeaderUtil.generateHeaders(getContext());
        setupTabs();
    }
}
