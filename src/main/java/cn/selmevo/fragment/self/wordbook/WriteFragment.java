/*
 * Shows a fill-in paper for a word book. When the view is created it fetches the topic JSON and,
 * at the same time, opens a paper record on the server. transferTopicList flattens the titles,
 * optional subtitles and topics into one LineModel list that WriteContentAdapter displays. On
 * submit, each input line is graded locally, and the per-line results and total are sent with the
 * record id. On success the same list goes to WriteResultAdapter, and the submit button gives way
 * to a help-status label. headerMap, bookId and paperRecordId are the state these calls share.
 */
package cn.selmevo.fragment.self.wordbook;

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
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.SubTitleModel;
import cn.selmevo.model.topic.SubmitTopicResponse;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteFragment extends BaseFragment {

    /**
     * Label shown after submit when the adapter reports that answers were used; the other constant
     * is shown otherwise.
     */
    private static final String USE_HELP_DESC = "有帮助结果";
    private static final String NOTUSE_HELP_DESC = "无帮助结果";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.submit_button)
    QMUIRoundButton submitButton;

    @BindView(R.id.paper_score)
    TextView paperScore;

    /**
     * Read from the wordBookId argument; sent as an int to the load and start requests and as a
     * string to the submit request.
     */
    private Integer bookId;

    /**
     * Built in onViewCreated; every request below passes it, so it must be set before
     * initUnitListView runs.
     */
    private Map<String, String> headerMap = null;

    private WriteContentAdapter mWriteListAdapter;

    /**
     * Stays null until startPaper succeeds; submit sends whatever value it holds at that moment.
     */
    private Integer paperRecordId;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_write, null);
        // Binding has to come first because initTopBar reads mTopBar.
        ButterKnife.bind(this, rootView);
        // Bundle.getInt yields 0 when the key is absent.
        bookId = getArguments().getInt("wordBookId");
        initTopBar();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Set before initUnitListView, since both requests started there read headerMap.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(this.getArguments().getString("paperName"));

    }

    private void initUnitListView() {

        mRecyclerView.setHasFixedSize(true);

        mWriteListAdapter = new WriteContentAdapter(this);
        // 1: vertical list divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(mWriteListAdapter);

        // Both requests run concurrently: the list fills when loadTopicList returns, and
        // paperRecordId is set on its own when startPaper returns.
        loadDatas();
        startDoPaper();
    }

    @OnClick({R.id.submit_button})
    void onClickSubmitBtn(View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        List<PaperInput> inputs = new ArrayList<>();
        List<LineModel> result = mWriteListAdapter.getItems();
        // Each correct input line adds one, so three input lines with two correct answers give a
        // score of 2; title, subtitle and other lines are skipped.
        BigDecimal score = BigDecimal.ZERO;
        for (LineModel item : result) {
            // show type 2: user input line
            if (2 == item.getShowType().intValue()) {
                boolean rightFlag = judgeUserInput(item);
                if (rightFlag) {
                    score = score.add(BigDecimal.ONE);
                }
                // The flag is stored on the shared item so WriteResultAdapter, which receives this
                // same list, can show right and wrong lines.
                item.setRightFlag(rightFlag);
                PaperInput input = new PaperInput();
                input.setTopicId(item.getTopicId());
                input.setDtlId(item.getDtlId());
                input.setRightFlag(rightFlag);
                input.setUserInput(item.getUserInput());
                inputs.add(input);
            }
        }

        // Captured before the request, so the label reflects the adapter state at the moment of
        // submit.
        boolean useHelp = mWriteListAdapter.getUseAnswerFlag();
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The collected inputs are serialized with fastjson into one JSON array string.
        String userInput = JSON.toJSONString(inputs);
        HttpClient.getTopicService()
                .submitPaperResult(headerMap, String.valueOf(bookId), userId, userInput, paperRecordId, score, useHelp, true)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<SubmitTopicResponse>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SubmitTopicResponse s) {
                        // On success the list view switches to result mode: a fresh layout manager
                        // and a WriteResultAdapter over the same graded items.
                        getActivity().runOnUiThread(() -> {
                            WriteResultAdapter adapter = new WriteResultAdapter();
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            // The divider added in initUnitListView normally remains, so a new one
                            // is added only when none is present, avoiding doubled dividers.
                            if (mRecyclerView.getItemDecorationCount() == 0) {
                                mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
                            }
                            mRecyclerView.setAdapter(adapter);
                            adapter.setItems(result);
                            submitButton.setVisibility(View.GONE);
                            if (useHelp) {
                                paperScore.setText(USE_HELP_DESC);
                            } else {
                                paperScore.setText(NOTUSE_HELP_DESC);
                            }
                            paperScore.setVisibility(View.VISIBLE);
                        });
                    }
                });
    }

    private boolean judgeUserInput(LineModel item) {
        // Null or empty input counts as wrong without being compared to the answer.
        if (item.getUserInput() == null || "".equals(item.getUserInput())) return false;
        // All whitespace is removed from both sides and case is ignored, so " Good Day " matches
        // "goodday".
        return item.getUserInput().replaceAll("\\s*", "").equalsIgnoreCase(item.getTopicAnswer().replaceAll("\\s*", ""));
    }

    private void loadDatas() {
        // Only warns; the request below is still issued when offline.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
        // Errors are only printed, leaving the list empty.
        HttpClient.getWordBookService().loadTopicList(headerMap, bookId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(data -> {
                    getActivity().runOnUiThread(() -> {
                        List<LineModel> lines = transferTopicList(data);
                        mWriteListAdapter.setItems(lines);
                    });
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Expects titleList (an array of titles), an optional subTitle object and a topicList object,
     * both keyed by the title id as a string. Output keeps titleList order: each title line, then
     * its subtitle if present, then its topics in array order. For example, title id 7 looks up
     * key "7" in both objects.
     */
    private List<LineModel> transferTopicList(JsonObject object) {
        JsonArray jsonArray = object.getAsJsonArray("titleList");
        Gson gson = new Gson();
        List<TitleModel> titles = gson.fromJson(jsonArray, new TypeToken<List<TitleModel>>() {
        }.getType());
        JsonObject subTitleObj = null;
        // subTitle may be missing or JSON null; either case leaves subTitleObj null and skips
        // every subtitle.
        if (object.get("subTitle") != null && !object.get("subTitle").isJsonNull()) {
            subTitleObj = object.getAsJsonObject("subTitle");
        }
        JsonObject topicListObj = object.getAsJsonObject("topicList");
        List<LineModel> result = new ArrayList<>();
        for (TitleModel titleModel : titles) {
            Integer titleId = titleModel.getId();
            LineModel lineModel = new LineModel();
            lineModel.setTitleId(titleId);
            lineModel.setShowText(titleModel.getTitleContent());
            lineModel.setShowOrder(titleModel.getTitleOrder());
            lineModel.setTitleTextType();
            result.add(lineModel);
            String titleStr = String.valueOf(titleId);
            // 副标题列表
            if (subTitleObj != null && subTitleObj.get(titleStr) != null) {
                JsonObject obj = subTitleObj.getAsJsonObject(titleStr);
                SubTitleModel subTitleModel = gson.fromJson(obj, new TypeToken<SubTitleModel>() {
                }.getType());
                LineModel subTitle = new LineModel();
                subTitle.setShowText(subTitleModel.getTitleContent());
                subTitle.setShowOrder(subTitleModel.getTitleOrder());
                subTitle.setTitleId(subTitleModel.getTitleId());
                subTitle.setSubTitleTextType();
                result.add(subTitle);
            }
            // 题目列表
            if (topicListObj.get(titleStr) != null) {
                JsonArray topicJsonArr = topicListObj.getAsJsonArray(titleStr);
                for (JsonElement subTopic : topicJsonArr) {
                    TopicModel topicModel = gson.fromJson(subTopic, new TypeToken<TopicModel>() {
                    }.getType());
                    String topicType = topicModel.getTopicType();
                    Integer topicId = topicModel.getId();
                    LineModel topicLineModel = new LineModel();
                    topicLineModel.setShowText(topicModel.getTopicContent());
                    topicLineModel.setShowOrder(topicModel.getTopicOrder());
                    topicLineModel.setTopicTextType();
                    topicLineModel.setTopicOption(topicModel.getTopicOption());
                    topicLineModel.setTopicAnswer(topicModel.getTopicAnswer());
                    topicLineModel.setTopicAnalyze(topicModel.getTopicAnalyze());
                    topicLineModel.setTopicId(topicId);
                    topicLineModel.setTitleId(topicModel.getTitleId());
                    topicLineModel.setTopicType(topicType);
                    // The score comes from the parent title, so every topic under one title
                    // carries the same value.
                    topicLineModel.setTopicScore(titleModel.getTopicScore());
                    result.add(topicLineModel);
                }
            }
        }
        return result;
    }

    private void startDoPaper() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The last argument is sent as null.
        HttpClient.getTopicService().startPaper(headerMap, bookId, userId, null)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicRecordIdResultModel s) {
                        getActivity().runOnUiThread(() -> {
                            // Stored for onClickSubmitBtn, which passes it to submitPaperResult.
                            paperRecordId = s.getId();
                        });
                    }
                });
    }

}
