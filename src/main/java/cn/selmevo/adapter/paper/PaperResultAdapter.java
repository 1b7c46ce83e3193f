/*
 * Renders a finished paper: each row rebuilds its topic from ApiTopicPaperInfo with the same
 * title, sub-title and question layout as the answering screen. It reuses the static joinLabel,
 * buildTemplate and toAdapterDetails of DigitalPaperAdapter. Question blocks are shown read-only
 * in MixedTextLayout, with showAnswer derived from noAnswer. When answers may be shown, each block
 * is followed by one text line per question with its correct answer and any analysis.
 */
package cn.selmevo.adapter.paper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.adapter.digital.DigitalPaperAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.topic.ApiTopicPaperInfo;
import cn.selmevo.widget.MixedTextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字化卷子的结果: one row per topic with the user's answers in place, each marked right or
 * wrong, followed (unless noAnswer is TRUE) by the correct answer and analysis of every question.
 */
public class PaperResultAdapter extends RecyclerView.Adapter<PaperResultAdapter.ViewHolder> {

    private BaseFragment mFragment;
    private Boolean noAnswer;

    private List<ApiTopicPaperInfo> mItems = new ArrayList<>();

    public PaperResultAdapter(BaseFragment fragment, Boolean noAnswer) {
        this.mFragment = fragment;
        this.noAnswer = noAnswer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_paper_result_topic_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setTopic(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the topic references into the adapter's list and redraws every row.
     */
    public void setData(List<ApiTopicPaperInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so that noAnswer can be read while each question block is built.
         */
        private PaperResultAdapter mAdapter;
        private TextView topicTitleView;
        private LinearLayout topicContent;

        public ViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            topicTitleView = itemView.findViewById(R.id.topic_title);
            topicContent = itemView.findViewById(R.id.topic_content);
        }

        public void setTopic(ApiTopicPaperInfo topic) {
            ApiTopicPaperInfo.ApiTopicTitle title = topic.getTopicTitle();
            topicTitleView.setText(DigitalPaperAdapter.joinLabel(title.getTopicOrder(), title.getTitleContent()));
            // Recycled rows keep the views of their last topic, so they are cleared before
            // rebuilding.
            topicContent.removeAllViews();
            if (topic.getChildren() != null && !topic.getChildren().isEmpty()) {
                addQuestions(title.getTopicContent(), topic.getChildren());
            }
            // Same order as on the answering screen: the topic's own questions first, then each
            // sub-title with its questions under it.
            if (topic.getSubTitleList() != null) {
                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : topic.getSubTitleList()) {
                    TextView subTitleView = new TextView(itemView.getContext());
                    subTitleView.setText(DigitalPaperAdapter.joinLabel(subTitle.getTopicOrder(), subTitle.getTitleContent()));
                    subTitleView.setTextSize(15);
                    topicContent.addView(subTitleView);
                    if (subTitle.getChildren() != null && !subTitle.getChildren().isEmpty()) {
                        addQuestions(subTitle.getTopicContent(), subTitle.getChildren());
                    }
                }
            }
        }

        /**
         * Not editable, so MixedTextLayout shows the check or wrong icon in every blank.
         */
        private void addQuestions(String template, List<ApiTopicPaperInfo.ApiTopicDetail> details) {
            // A null noAnswer counts as not set, so answers are shown.
            boolean showAnswer = !Boolean.TRUE.equals(mAdapter.noAnswer);
            MixedTextLayout mixedTextLayout = new MixedTextLayout(itemView.getContext());
            topicContent.addView(mixedTextLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mixedTextLayout.setTopic(DigitalPaperAdapter.buildTemplate(template, details),
                    DigitalPaperAdapter.toAdapterDetails(details, showAnswer), false);
            // With answers hidden, only the question block is shown, with no answer lines.
            if (!showAnswer) {
                return;
            }
            for (ApiTopicPaperInfo.ApiTopicDetail detail : details) {
                String answer = detail.getTopicAnswer();
                // The single answer takes precedence; otherwise the answer list is joined with
                // commas, so [A, C] gives 'A,C'. With neither, the line ends right after the
                // label.
                if (answer == null && detail.getTopicAnswerArr() != null) {
                    answer = TextUtils.join(",", detail.getTopicAnswerArr());
                }
                StringBuilder line = new StringBuilder();
                // Example: question 3 with answer 'B' and analysis 'past tense' gives '3. 正确答案：B'
                // and a second line '解析：past tense'. An empty analysis adds no second line.
                line.append(detail.getTopicOrder()).append(". 正确答案：").append(answer == null ? "" : answer);
                if (!TextUtils.isEmpty(detail.getTopicAnalyze())) {
                    line.append("\n解析：").append(detail.getTopicAnalyze());
                }
                TextView answerView = new TextView(itemView.getContext());
                answerView.setText(line.toString());
                answerView.setTextSize(14);
                // Answer lines follow the block in the order of details, one TextView per
                // question.
                topicContent.addView(answerView);
            }
        }
    }
}
