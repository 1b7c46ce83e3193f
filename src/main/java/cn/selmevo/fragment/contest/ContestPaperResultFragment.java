package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PaperResultAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.model.topic.LineModel;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 试卷结果界面
 */
public class ContestPaperResultFragment extends BaseFragment {

    private static final String NOTUSE_HELP_DESC = "无帮助得分：";
    private static final String USE_HELP_DESC = "帮助后得分：";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.paper_score)
    TextView paperScore;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_result, null);
        ButterKnife.bind(this, root);

        initTopBar();

        return root;
    }

    /**
     * The list is filled here, after onCreateView has bound the views it needs.
     */
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        initUnitListView();
    }


    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("paperName"));
    }

    private void initUnitListView() {
        String paperResult = getArguments().getString("paperResult");
        // getBoolean falls back to false, so without "useAnswer" the label shows the no-help
        // score.
        Boolean useAnswer = getArguments().getBoolean("useAnswer");
        String userScore = getArguments().getString("userScore");
        List<LineModel> dataList = JSON.parseArray(paperResult, LineModel.class);
        int topicBreakFlag = 0;
        int topicBodyFlag = 0;
        // 去除跳过的题
        for (int i = dataList.size() - 1; i >= 0; i--) {
            LineModel lineModel = dataList.get(i);
            if (lineModel.getShowType() == 2) {
                // 不显示
                if (lineModel.getUserInput() == null || "".equals(lineModel.getUserInput())) {
                    dataList.remove(i);
                    if (topicBreakFlag == 0) {
                        topicBreakFlag = 1;
                    }
                    if (topicBodyFlag == 0) {
                        topicBodyFlag = 1;
                    }
                } else {
                    topicBreakFlag = 2;
                    topicBodyFlag = 2;
                }
            } else if (lineModel.getShowType() == 3) {
                // 不显示
                if (topicBreakFlag == 1) {
                    dataList.remove(i);
                }else if ("readRadio".equals(lineModel.getTopicType()) && topicBodyFlag == 1) {
                    dataList.remove(i);
                }
                topicBodyFlag = 0;
            } else if (lineModel.getShowType() == 1) {
                if (topicBreakFlag == 1) {
                    dataList.remove(i);
                }
            } else if (lineModel.getShowType() == 0) {
                if (topicBreakFlag == 1) {
                    dataList.remove(i);
                }
                topicBodyFlag = 0;
                topicBreakFlag = 0;
            }
        }

        PaperResultAdapter unitAdapter = new PaperResultAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(unitAdapter);
        unitAdapter.setItems(dataList);

        if (useAnswer) {
            paperScore.setText("帮助后得分：" + userScore);
        } else {
            paperScore.setText("无帮助得分：" + userScore);
        }
    }

    /**
     * Back replaces this page with the paper page for the same paperId and paperName instead of
     * only popping it.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();

        PaperFragment dailyFragment = new PaperFragment();

        //传递参数
        Bundle bd = new Bundle();
        bd.putInt("paperId", getArguments().getInt("paperId"));
        bd.putString("paperName", getArguments().getString("paperName"));
        dailyFragment.setArguments(bd);

        startFragmentAndDestroyCurrent(dailyFragment);
    }
}
