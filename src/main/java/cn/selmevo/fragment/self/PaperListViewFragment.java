/*
 * Shows the current user's past test papers as a paged list and opens the stored result of a
 * chosen paper. The first page is fetched once the view is created. Later pages are fetched each
 * time the list's scrolling settles; they are appended and counted in currentPage until the server
 * marks the last page. Tapping a row fetches that paper's titles, topics and the user's answers as
 * JSON. transferTopicList flattens them into ordered display lines, with HTML removed by
 * stripHtml, and they are passed with the record's score and metadata to PaperResultFragment. The
 * loadingPage and stopLoad flags keep scroll-triggered page requests from overlapping each other
 * or the first load, and end paging.
 */
package cn.selmevo.fragment.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfPaperRecordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.paper.PaperResultFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.SubTitleModel;
import cn.selmevo.model.topic.TitleModel;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.user.PaperRecord;
import cn.selmevo.model.user.PaperRecordReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.NetworkUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人实力 - 个人测试历史记录
 */
public class PaperListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    //记录显示试卷列表
    private SelfPaperRecordListAdapter mPaperRecordListAdapter;

    //当前数据页码
    private int currentPage = 0;

    //是否有分页请求正在进行
    private boolean loadingPage = false;

    /**
     * Static, so every instance of this fragment shares one flag. onViewCreated clears it, and a
     * page whose lastPage is "Y" sets it; after that, scrolling requests nothing more.
     */
    private static boolean stopLoad = false;

    private static final String TAG = "Self-PaperList";

    //header map
    private Map<String, String> headerMap = null;

    /**
     * Binding has to happen before initTopBar, because initTopBar uses mTopBar.
     */
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_topic, null);
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // 新的列表从第一页开始，重新允许加载
        stopLoad = false;
        // Built before initUnitListView, because its first request and every later page or detail
        // request pass headerMap.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperListViewFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("做题记录");
    }

    /**
     * 初始化学习记录列表
     */
    private void initUnitListView() {
        // The adapter is attached before loadDatas so the first page's setItems has a list to
        // fill. The scroll and click listeners are only registered after that first request has
        // been started.
        mRecyclerView.setHasFixedSize(true);
        mPaperRecordListAdapter = new SelfPaperRecordListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mPaperRecordListAdapter);
        loadDatas();
        //列表滑动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After the last page has arrived, or while a page request is in flight, scroll
                // events do not trigger requests.
                if(PaperListViewFragment.stopLoad || loadingPage){
                    return;
                }
                // Any settle to idle asks for the next page, wherever the list stopped. For
                // example, with currentPage at 1 after the first load, page 1 is requested, and a
                // success appends it and moves currentPage to 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多
                    Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
                    // Set before the request and cleared in doFinally, which runs on success,
                    // error or disposal, so a failed page does not block later scrolls.
                    // currentPage only changes on success, so the same page is asked for again
                    // next time.
                    loadingPage = true;
                    HttpClient.getUserService().paperRecord(headerMap, currentPage, userId).compose(RxSchedulers.<PaperRecordReturn>compose())
                            .doFinally(() -> loadingPage = false)
                            .as(RxLifecycleUtils.<PaperRecordReturn>bindLifecycle(PaperListViewFragment.this))
                            .subscribe(new BaseObserver<PaperRecordReturn>(getContext()) {
                                @Override
                                protected void onHandleSuccess(PaperRecordReturn prr) {
                                    PaperListViewFragment.this.getActivity().runOnUiThread(() -> {
                                        if("Y".equals(prr.getLastPage())){
                                            //服务端分页模式,如果是最后一页了，标志停止加载
                                            PaperListViewFragment.stopLoad = true;
                                        }
                                        mPaperRecordListAdapter.addItems(prr.getPaperRecord());
                                        // currentPage only advances after a page has arrived, so
                                        // it always names the next page to fetch.
                                        currentPage ++;
                                    });
                                }
                            });
                }
            }
        });
        //点击记录试卷记录
        mPaperRecordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read before the network check. Without a connection, a toast is shown
                // and no request is made.
                PaperRecord item = mPaperRecordListAdapter.getItem(position);
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
                // Asks for the paper's questions and this record's answers by paper id and record
                // id. Errors are only printed, so a failed load leaves the user on this list.
                HttpClient.getUserService().loadTopicList(headerMap, item.getPaperid(), item.getRecordid(), userId).compose(RxSchedulers.<JsonObject>compose())
                        .as(RxLifecycleUtils.<JsonObject>bindLifecycle(PaperListViewFragment.this))
                        .subscribe((topicListJson -> {
                            PaperListViewFragment.this.getActivity().runOnUiThread(() -> {
                                List<LineModel> topicList = transferTopicList(topicListJson);
                                PaperResultFragment prf = new PaperResultFragment();
                                Bundle paperListBundle = new Bundle();
                                // The flattened lines are passed under paperResult as a fastjson
                                // string.
                                paperListBundle.putString("paperResult", JSON.toJSONString(topicList));
                                //usehelp 为 1 时标记为使用过答案
                                if(item.getUsehelp() != null && item.getUsehelp() == 1){
                                    paperListBundle.putBoolean("useAnswer",true);
                                }else{
                                    paperListBundle.putBoolean("useAnswer",false);
                                }
                                paperListBundle.putString("userScore",item.getPaperscore());
                                paperListBundle.putString("paperName",item.getPapername());
                                paperListBundle.putInt("paperId",Integer.valueOf(item.getPaperid()));
                                paperListBundle.putString("paperType",item.getPapertype());
                                paperListBundle.putString("fromPage","user");
                                prf.setArguments(paperListBundle);
                                // 打开试卷结果页
                                PaperListViewFragment.this.startFragment(prf);
                            });
                        }), throwable -> throwable.printStackTrace());
            }
        });
    }

    /**
     * Turns HTML into plain text in four passes whose order matters. p tags that have attributes,
     * and br tags, become CRLF; &nbsp; becomes a space; any tag still left is deleted, so a bare
     * <p> vanishes without a line break. Example: "<p class=x>Hi&nbsp;<b>you</b><br/>" becomes
     * "\r\nHi you\r\n". Null input returns null.
     */
    private String stripHtml(String content) {
        // <p>段落替换为换行
        content = content == null? null:content.replaceAll("<p .*?>", "\r\n");
        // <br><br/>替换为换行
        content = content == null? null:content.replaceAll("<br\\s*/?>", "\r\n");
        // &nbsp;替换为空格
        content = content==null? null :content.replaceAll("&nbsp;", " ");
        // 去掉其它的<>之间的东西
        content = content==null? null :content.replaceAll("\\<.*?>","");
        return content;
    }

    /**
     * 将试卷题目及用户作答转换为显示行列表
     */
    private List<LineModel> transferTopicList(JsonObject topicListJson) {
        // Expects titleList and userInput as arrays, and topicList as an object keyed by title id.
        // subTitle (keyed by title id) and dtlList (keyed by article topic id) may be missing or
        // null, and a dtlList sent as an array is treated as absent. Output follows titleList
        // order: each title line, then its subtitle line if any, then its topics, with an
        // article's inner questions right after the article line.
        JsonArray titleJsonArray = topicListJson.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleModels = gson.fromJson(titleJsonArray, new TypeToken<List<TitleModel>>() {}.getType());
        JsonObject subTitleJsonObject = (topicListJson.get("subTitle") == null || topicListJson.get("subTitle").isJsonNull())? null : topicListJson.getAsJsonObject("subTitle");
        JsonObject topicJsonObject = topicListJson.getAsJsonObject("topicList");
        JsonObject dtlJsonObject = (topicListJson.get("dtlList") == null || topicListJson.get("dtlList").isJsonNull()) ? null: topicListJson.get("dtlList").isJsonArray()? null: topicListJson.getAsJsonObject("dtlList");
        JsonArray userInputs = topicListJson.getAsJsonArray("userInput");
        // Indexes answers by topic id, extended with _dtlId for answers to an article's inner
        // questions. For example, topicId 12 alone gives key "12", and topicId 12 with dtlId 3
        // gives "12_3". A later entry with the same key replaces an earlier one.
        Map<String,JsonObject> userInputMap = new HashMap<String,JsonObject>(userInputs.size());
        for(JsonElement ui:userInputs){
            JsonObject jo = ui.getAsJsonObject();
            String parentId = jo.get("topicId").getAsString();
            if(jo.has("dtlId")){
                parentId += "_" + jo.get("dtlId").getAsString();
            }
            userInputMap.put(parentId, jo);
        }
        List<LineModel> tracedTopicLines = new ArrayList<>();
        for(TitleModel model:titleModels){
            Integer titleId = model.getId();
            LineModel titleLine = new LineModel();
            titleLine.setTitleId(titleId);
            titleLine.setShowText(stripHtml(model.getTitleContent()));
            titleLine.setShowOrder(model.getTitleOrder());
            titleLine.setTitleHint(model.getHintArticle());
            titleLine.setTitleTextType();
            tracedTopicLines.add(titleLine);
            String titleIdStr = String.valueOf(titleId);
            // Subtitles are looked up by the title id as a string; a title with no entry gets no
            // subtitle line.
            if(subTitleJsonObject != null && subTitleJsonObject.get(titleIdStr) != null){
                SubTitleModel subTitleModel = gson.fromJson(subTitleJsonObject.getAsJsonObject(titleIdStr), new TypeToken<SubTitleModel>() {}.getType());
                LineModel subLine = new LineModel();
                subLine.setShowText(stripHtml(subTitleModel.getTitleContent()));
                subLine.setShowOrder(subTitleModel.getTitleOrder());
                subLine.setTitleId(subTitleModel.getTitleId());
                // 内容为子标题类型，类型定死
                subLine.setSubTitleTextType();
                tracedTopicLines.add(subLine);
            }
            // A title with no topicList entry adds only its title line and, if present, its
            // subtitle line.
            if(topicJsonObject.get(titleIdStr) != null){
                for(JsonElement oneTopicJson:topicJsonObject.getAsJsonArray(titleIdStr)){
                    TopicModel topicModel = gson.fromJson(oneTopicJson, new TypeToken<TopicModel>() {}.getType());
                    String topicModelType = topicModel.getTopicType();
                    Integer topicModelId = topicModel.getId();
                    //文章的话特殊处理
                    if("readRadio".equals(topicModelType) || "articleBlank".equals(topicModelType) || "listening".equals(topicModelType)){
                        LineModel articleLine = new LineModel();
                        articleLine.setShowText(stripHtml(topicModel.getTopicContent()));
                        articleLine.setShowOrder(topicModel.getTopicOrder());
                        articleLine.setArticleTextType();
                        articleLine.setTopicId(topicModelId);
                        articleLine.setTitleId(topicModel.getTitleId());
                        articleLine.setTopicType(topicModelType);
                        tracedTopicLines.add(articleLine);
                        String insideAidId = String.valueOf(topicModelId);
                        if(dtlJsonObject != null && dtlJsonObject.get(insideAidId) != null){
                            List<TopicModel> insideTopicModels = gson.fromJson(dtlJsonObject.getAsJsonArray(insideAidId), new TypeToken<List<TopicModel>>() {}.getType());
                            // An inner list that parses to null is skipped with continue, which
                            // moves on to the next topic of this title.
                            if(insideTopicModels == null){
                                continue;
                            }
                            for(TopicModel insideTopicModel:insideTopicModels){
                                // Matches the topicId_dtlId key built above: article 12 with inner
                                // question 3 gives "12_3".
                                String userInputParentId = topicModelId + "_" + insideTopicModel.getId();
                                LineModel subTopicLine = new LineModel();
                                subTopicLine.setShowText(stripHtml(insideTopicModel.getTopicContent()));
                                subTopicLine.setShowOrder(insideTopicModel.getTopicOrder());
                                subTopicLine.setTopicTextType();
                                subTopicLine.setTopicOption(stripHtml(insideTopicModel.getTopicOption()));
                                subTopicLine.setTopicAnswer(insideTopicModel.getTopicAnswer());
                                subTopicLine.setTopicAnalyze(insideTopicModel.getTopicAnalyze());
                                subTopicLine.setDtlId(insideTopicModel.getId());
                                subTopicLine.setTopicId(insideTopicModel.getTopicId());
                                subTopicLine.setTitleId(insideTopicModel.getTitleId());
                                subTopicLine.setTopicType(insideTopicModel.getTopicType());
                                // The score comes from the parent title, so every question under
                                // one title shares it.
                                subTopicLine.setTopicScore(model.getTopicScore());
                                JsonObject userInputObject = userInputMap.get(userInputParentId);
                                boolean subRightFlag = userInputObject.get("rightFlag").getAsBoolean();
                                subTopicLine.setRightFlag(subRightFlag);
                                if(userInputObject.has("userInput")){
                                    subTopicLine.setUserInput(userInputObject.get("userInput").getAsString());
                                }
                                // The type set from the inner model a few lines above is replaced
                                // here: a non-empty option string makes the line "radio", and a
                                // null or empty one makes it "blank".
                                if(insideTopicModel.getTopicOption() != null && !"".equals(insideTopicModel.getTopicOption() )){
                                    subTopicLine.setTopicType("radio");
                                }else{
                                    subTopicLine.setTopicType("blank");
                                }
                                tracedTopicLines.add(subTopicLine);
                            }
                        }
                    }else{
                        LineModel topicLine = new LineModel();
                        topicLine.setShowText(stripHtml(topicModel.getTopicContent()));
                        topicLine.setShowOrder(topicModel.getTopicOrder());
                        topicLine.setTopicTextType();
                        topicLine.setTopicOption(stripHtml(topicModel.getTopicOption()));
                        topicLine.setTopicAnswer(topicModel.getTopicAnswer());
                        topicLine.setTopicAnalyze(topicModel.getTopicAnalyze());
                        topicLine.setTopicId(topicModelId);
                        topicLine.setTitleId(topicModel.getTitleId());
                        topicLine.setTopicType(topicModel.getTopicType());
                        topicLine.setTopicScore(model.getTopicScore());
                        // Plain questions look up their answer by topic id alone, for example
                        // "12".
                        String userInputParentId = topicModelId.toString();
                        JsonObject userInputObject = userInputMap.get(userInputParentId);
                        boolean topicRightFlag = userInputObject.get("rightFlag").getAsBoolean();
                        topicLine.setRightFlag(topicRightFlag);
                        if(userInputObject.has("userInput")){
                            topicLine.setUserInput(userInputObject.get("userInput").getAsString());
                        }
                        tracedTopicLines.add(topicLine);
                    }
                }
            }
        }
        return tracedTopicLines;
    }

    /**
     * 加载记录
     */
    private void loadDatas() {
        // Fetches page currentPage, which is 0 on the first call, replaces the adapter's rows with
        // it and moves currentPage to 1. lastPage is not checked here; only the scroll path sets
        // stopLoad.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // Blocks scroll-triggered requests until this first page finishes or fails.
        loadingPage = true;
        HttpClient.getUserService().paperRecord(headerMap, currentPage, userId).compose(RxSchedulers.<PaperRecordReturn>compose())
                .doFinally(() -> loadingPage = false)
                .as(RxLifecycleUtils.<PaperRecordReturn>bindLifecycle(this))
                .subscribe(new BaseObserver<PaperRecordReturn>(getContext()){
                    @Override
                    protected void onHandleSuccess(PaperRecordReturn prr){
                        PaperListViewFragment.this.getActivity().runOnUiThread(() -> {
                            mPaperRecordListAdapter.setItems(prr.getPaperRecord());
                            currentPage += 1;
                        });
                    }
                });
    }

}
