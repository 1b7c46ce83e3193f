/*
 * Displays a paper's questions for the user to answer, checks each typed answer locally and
 * submits the results. When the view is created, request headers are built and the list is set up
 * with WriteContentAdapter. Two requests then start: loadTopicList, whose JSON transferTopicList
 * flattens into ordered title, subtitle and question rows, and startPaper, whose returned id is
 * kept in paperRecordId. On submit, every question row is checked by judgeUserInput and the
 * collected PaperInput list is sent as JSON with paperRecordId. On success the same rows move to a
 * WriteResultAdapter and the submit button gives way to a help-usage label.
 */
package cn.selmevo.fragment.paper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.adapter.WriteContentAdapter;
import cn.selmevo.adapter.WriteResultAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.SubTitleModel;
import cn.selmevo.model.topic.TitleModel;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.KeyboardUtils;
import cn.selmevo.util.NetworkUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteFragment extends BaseFragment {

    /**
     * Bound by ButterKnife.bind in onCreateView, so these fields are usable only after that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.submit_button)
    QMUIRoundButton submitButton;
    @BindView(R.id.paper_score)
    TextView paperScore;

    /**
     * Its item list is the one captured on submit and handed to the result adapter, so the user
     * input and rightFlag set on each row carry over.
     */
    private WriteContentAdapter mWriteListAdapter;
    /**
     * Read from the "paperId" argument; getInt yields 0 when the key is absent.
     */
    private Integer paperId;
    /**
     * Holds the id returned by startPaper. It is set only when that response arrives on the UI
     * thread, and it is passed unchanged to submitPaperResult.
     */
    private Integer paperRecordId;
    /**
     * Built once in onViewCreated and shared by every request this fragment makes.
     */
    private Map<String, String> headerMap = null;


    /**
     * Shown in paperScore after a successful submit, chosen by the adapter's help-used flag; the
     * screen shows no numeric score.
     */
    private static final String NOTUSE_HELP_DESC = "无帮助结果";
    private static final String USE_HELP_DESC = "有帮助结果";

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_write, null);
        // Binding must precede initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, view);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments
        // holding "paperId" and, for the title, "paperName".
        this.paperId = getArguments().getInt("paperId");
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers are created before initUnitListView, because both requests it triggers read
        // headerMap.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("paperName"));
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mWriteListAdapter = new WriteContentAdapter(this);
        // This divider is added once here; the submit success path checks the decoration count, so
        // the result view does not get a second one.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mWriteListAdapter);
        // Both requests run independently and may complete in either order; filling the list does
        // not depend on paperRecordId.
        loadDatas();

        startDoPaper();
    }

    @OnClick(R.id.submit_button)
    void onClickSubmitBtn(View v) {

        KeyboardUtils.hideKeyboard(getActivity());

        List<PaperInput> paperInputList = new ArrayList<>();
        // The same list reference is captured by the success callback below and given to the
        // result adapter.
        List<LineModel> result = mWriteListAdapter.getItems();
        for (LineModel model : result) {
            // 2 = 题目行
            if (2 == model.getShowType().intValue()) {
                boolean rightFlag = judgeUserInput(model);
                model.setRightFlag(rightFlag);
                PaperInput paperInput = new PaperInput();
                paperInput.setTopicId(model.getTopicId());
                paperInput.setDtlId(model.getDtlId());
                paperInput.setRightFlag(rightFlag);
                paperInput.setUserInput(model.getUserInput());
                paperInputList.add(paperInput);
            }
        }

        // 使用过帮助功能标记
        boolean useAnswerFlag = mWriteListAdapter.getUseAnswerFlag();
        // The help flag is read before the request, so the callback uses the value at submit time.
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        Integer userId = preferenceManager.getCurrentUserId();

        // fastjson turns the list into a JSON array string sent as one parameter; with no question
        // rows it is "[]".
        String userInput = JSON.toJSONString(paperInputList);

        HttpClient.getTopicService()
                .submitPaperResult(headerMap, String.valueOf(paperId), userId, userInput, paperRecordId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        getActivity().runOnUiThread(() -> {
                            WriteResultAdapter wraRsultAdapter = new WriteResultAdapter();
                            // Swapping layout manager and adapter replaces the editable list with
                            // read-only result rows built from the same LineModel objects.
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            // With the divider from initUnitListView still attached, the count is
                            // 1 and nothing is added.
                            if (mRecyclerView.getItemDecorationCount() == 0) {
                                mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
                            }
                            mRecyclerView.setAdapter(wraRsultAdapter);
                            wraRsultAdapter.setItems(result);
                            submitButton.setVisibility(View.GONE);
                            if (useAnswerFlag) {
                                paperScore.setText(USE_HELP_DESC);
                            } else {
                                paperScore.setText(NOTUSE_HELP_DESC);
                            }
                            paperScore.setVisibility(View.VISIBLE);
                        });
                    }
                });
    }

    /**
     * Null or empty input counts as wrong. Otherwise all whitespace is stripped from both input
     * and answer, and they are compared ignoring case. Example: input " a B " becomes "aB", answer
     * "ab" stays "ab", so the result is true.
     */
    private boolean judgeUserInput(LineModel model) {

        if (model.getUserInput() == null || "".equals(model.getUserInput())) {
            return false;
        }

        String answer = model.getUserInput()
                            .replaceAll("\\s*", "");
        String checkAnswer = model.getTopicAnswer()
                                .replaceAll("\\s*", "");

        return answer.equalsIgnoreCase(checkAnswer);

    }

    private void loadDatas() {
        // Connectivity only decides whether a toast is shown; the request below is sent either
        // way.
        final boolean connected = NetworkUtil.isNetworkConnected(getContext());
        // 没有网络连接时提示
        if (!connected) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(getContext(), "网络连接不可用", 0).show();
        }
        // 请求接口，更新题目数据
        HttpClient.getTopicService()
                .loadTopicList(headerMap, String.valueOf(paperId))
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe((JsonObject s) -> getActivity().runOnUiThread(() -> {
                    // On success the adapter's items are replaced wholesale with the freshly
                    // flattened rows.
                    List<LineModel> items = transferTopicList(s);
                    mWriteListAdapter.setItems(items);
                }), (Throwable e) -> {
                    // 请求失败时保持当前列表
                    e.printStackTrace();
                });
    }


    /**
     * Expects "titleList" as an array, an optional "subTitle" object and a "topicList" object, the
     * last two keyed by title id as a string. Rows are emitted per title in array order: the title
     * row, its subtitle row if present, then its topics in array order. Example: titleList
     * [{id:3}], subTitle {"3":{…}}, topicList {"3":[t1,t2]} gives title 3, subtitle, t1, t2.
     * showOrder is copied but does not reorder the list.
     */
    private List<LineModel> transferTopicList(JsonObject responseResult) {

        JsonArray titleArray = responseResult.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titleList = gson.fromJson(titleArray, new TypeToken<List<TitleModel>>() {
        }.getType());

        JsonObject subTitleMap = null;
        // A missing key and an explicit JSON null both leave subTitleMap null, so no subtitle rows
        // are produced.
        if (responseResult.get("subTitle") != null && !responseResult.get("subTitle").isJsonNull()) {
            subTitleMap = responseResult.getAsJsonObject("subTitle");
        }
        // topicList is read without a null check, so the response is expected to contain it.
        JsonObject topicMap = responseResult.getAsJsonObject("topicList");

        List<LineModel> modelList = new ArrayList<>();
        // title标题
        for (TitleModel titleModel : titleList) {
            Integer titleId = titleModel.getId();
            LineModel lineModel = new LineModel();
            lineModel.setTitleId(titleId);
            lineModel.setShowText(titleModel.getTitleContent());
            lineModel.setShowOrder(titleModel.getTitleOrder());
            lineModel.setTitleTextType();
            modelList.add(lineModel);

            // sub title标题
            String titleIdKey = String.valueOf(titleId);

            // A title with no entry in either map still produces its title row.
            if (subTitleMap != null && subTitleMap.get(titleIdKey) != null) {
                SubTitleModel subTitleModel = gson.fromJson(subTitleMap.getAsJsonObject(titleIdKey),
                        new TypeToken<SubTitleModel>(){}.getType());
                LineModel lineSubModel = new LineModel();
                lineSubModel.setShowText(subTitleModel.getTitleContent());
                lineSubModel.setShowOrder(subTitleModel.getTitleOrder());
                lineSubModel.setTitleId(subTitleModel.getTitleId());
                lineSubModel.setSubTitleTextType();
                modelList.add(lineSubModel);
            }


            // 具体题目
            if (topicMap.get(titleIdKey) != null) {
                JsonArray topicArray = topicMap.getAsJsonArray(titleIdKey);
                for (JsonElement topicEle: topicArray) {
                    TopicModel topicModel = gson.fromJson(topicEle,
                            new TypeToken<TopicModel>(){}.getType());
                    String type = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    LineModel lineTopicModel = new LineModel();
                    lineTopicModel.setShowText(topicModel.getTopicContent());
                    lineTopicModel.setShowOrder(topicModel.getTopicOrder());
                    lineTopicModel.setTopicTextType();
                    lineTopicModel.setTopicOption(topicModel.getTopicOption());
                    lineTopicModel.setTopicAnswer(topicModel.getTopicAnswer());
                    lineTopicModel.setTopicAnalyze(topicModel.getTopicAnalyze());
                    lineTopicModel.setTopicId(topicId);
                    lineTopicModel.setTitleId(topicModel.getTitleId());
                    lineTopicModel.setTopicType(type);
                    // The score comes from the enclosing title, so every topic under one title
                    // carries the same score.
                    lineTopicModel.setTopicScore(titleModel.getTopicScore());
                    modelList.add(lineTopicModel);
                }
            }

        }

        return modelList;
    }

    /**
     * Sends paperId and the stored user id to startPaper. The returned record id is assigned on
     * the UI thread, the same thread that reads it on submit.
     */
    private void startDoPaper() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        Integer userId = preferenceManager.getCurrentUserId();

        HttpClient.getTopicService()
                .startPaper(headerMap, paperId, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel topicRecordIdResultModel) {
                        getActivity().runOnUiThread(() -> {
                            paperRecordId = topicRecordIdResultModel.getId();
                        });
                    }
                });


    }


}
