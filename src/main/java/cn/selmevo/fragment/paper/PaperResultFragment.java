/*
 * Shows a finished paper as a divided list of lines with the user's score, after pruning the lines
 * parsed from a JSON array in the arguments. initUnitListView walks the lines backwards with two
 * state flags, so that the lines of a question whose input was left blank are dropped. The score
 * label's prefix depends on whether help was used. Going back does not pop this fragment; it opens
 * a new PaperFragment for the same paper instead.
 */
package cn.selmevo.fragment.paper;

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
import cn.selmevo.model.topic.LineModel;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class PaperResultFragment extends BaseFragment {
    /**
     * Score label prefixes: one for a run that used help, one for a run without it.
     */
    private static final String USE_HELP_DESC = "帮助后得分：";
    private static final String NOTUSE_HELP_DESC = "无帮助得分：";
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

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // 加载列表
        initUnitListView();
    }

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
        // getBoolean yields false when the key is absent; the value is autoboxed here.
        Boolean useAnswer = getArguments().getBoolean("useAnswer");
        String userScore = getArguments().getString("userScore");
        List<LineModel> lines = JSON.parseArray(paperResult, LineModel.class);
        // 倒序遍历，消除用户未作答的正确答案等无用数据
        // 状态：0 未遇到输入行，1 用户未作答，2 用户已作答
        int staticAnswerState = 0;
        int radioAnswerState = 0;
        // Walking backwards means remove(i) never shifts the indices still to be visited, and the
        // input rows of a question are seen before the lines above them.
        for(int i=lines.size()-1; i>=0; i--) {
            LineModel line = lines.get(i);
            if(line.getShowType() == 2) {
                if(line.getUserInput() != null && !"".equals(line.getUserInput())) {
                    staticAnswerState = 2;
                    radioAnswerState = 2;
                } else {
                    // 用户未输入答案，删除输入行
                    lines.remove(i);
                    if(staticAnswerState == 0) {
                        staticAnswerState = 1;
                    }
                    if(radioAnswerState == 0) {
                        radioAnswerState = 1;
                    }
                }
                continue;
            }
            if(line.getShowType() == 3) {
                // 正确答案，用户未作答时删除
                if(staticAnswerState == 1) {
                    // 删除
                    lines.remove(i);
                } else if("readRadio".equals(line.getTopicType()) && radioAnswerState == 1) {
                    // 删除
                    lines.remove(i);
                }
                // Resetting after each answer line means a blank input only removes the nearest
                // readRadio answer above it.
                radioAnswerState = 0;
                continue;
            }
            // Type-1 lines are removed only while the current question's input is blank; other
            // types pass through untouched.
            if(line.getShowType() == 1) {
                if(staticAnswerState == 1) {
                    lines.remove(i);
                }
                continue;
            }
            if(line.getShowType() == 0) {
                // 题目行，重置状态
                if(staticAnswerState == 1) {
                    lines.remove(i);
                }
                // Both states reset at the title line, so the next question up starts fresh.
                staticAnswerState = 0;
                radioAnswerState = 0;
            }
        }
        // RecyclerView获取
        PaperResultAdapter paperResultAdapter = new PaperResultAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(paperResultAdapter);
        paperResultAdapter.setItems(lines);
        if(useAnswer) {
            paperScore.setText(USE_HELP_DESC + userScore);
        } else {
            paperScore.setText(NOTUSE_HELP_DESC + userScore);
        }
    }

    /**
     * Also reached from the top-bar back button. It passes the paper id as an int plus the name to
     * a new PaperFragment and starts it via startFragmentAndDestroyCurrent, rather than returning
     * to the previous stack entry.
     */
    @Override
    protected void popBackStack() {
        // 返回上一页
        PaperFragment fragment = new PaperFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paperId", getArguments().getInt("paperId"));
        bundle.putString("paperName", getArguments().getString("paperName"));
        fragment.setArguments(bundle);
        startFragmentAndDestroyCurrent(fragment);
    }

}
