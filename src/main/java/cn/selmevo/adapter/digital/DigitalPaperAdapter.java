/*
 * Drives a RecyclerView for taking a paper, where getItem shifts the adapter position by one to
 * reach the topic list. Topic rows build their question blocks at bind time through buildTemplate
 * and toAdapterDetails. Answers come back from MixedTextLayout into onAnswer, which stores them on
 * the ApiTopicDetail objects and fires the start listener at most once. One shared MediaPlayer
 * serves the listening links of all rows, and release frees it. buildTemplate, toAdapterDetails
 * and joinLabel are static and PaperResultAdapter uses them as well.
 */
package cn.selmevo.adapter.digital;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.topic.AdapterTopicDetail;
import cn.selmevo.model.topic.ApiTopicPaperInfo;
import cn.selmevo.widget.MixedTextLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数字化上课的卷子: the paper title first, then one row per topic (its title, study links and the
 * questions as text with blanks in MixedTextLayout, sub-titles one after another), then a submit
 * row. Answers are written straight into the topic list, which getPaperList hands back for
 * caching and submitting.
 */
public class DigitalPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DigitalPaperAdapter";

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_TOPIC = 1;
    private static final int TYPE_SUBMIT = 2;

    private BaseFragment mFragment;
    /**
     * TRUE hides the study links, as the help of the other paper adapters is hidden.
     */
    private Boolean noAnswer;

    private List<ApiTopicPaperInfo> mTopicList = new ArrayList<>();
    private String paperTitle;
    private String paperTitleTranslation;
    private Integer paperRecordId;
    /**
     * Set on the first answer, so the start listener fires once per paper.
     */
    private boolean startFlag = false;

    private MediaPlayer listeningPlayer;
    /**
     * The audio the listening player has ready, null while none is prepared.
     */
    private String listeningUrl;

    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;
    private OnStartAnswerListener mOnStartAnswerListener;
    private OnSubItemClickListener mOnSubItemClickListener;

    public DigitalPaperAdapter(BaseFragment fragment, Boolean noAnswer) {
        this.mFragment = fragment;
        this.noAnswer = noAnswer;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three topics: getItemCount is 5, so position 0 is the title, 1 to 3 are
        // topics and 4 is the submit row. With no topics the count is 2 and position 1 is the
        // submit row, so no topic row is ever requested.
        if (position == 0) {
            return TYPE_TITLE;
        }
        return position == getItemCount() - 1 ? TYPE_SUBMIT : TYPE_TOPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.recycler_view_digital_title_item, parent, false));
        } else if (viewType == TYPE_SUBMIT) {
            return new SubmitViewHolder(inflater.inflate(R.layout.recycler_view_digital_submit_item, parent, false), this);
        }
        return new TopicViewHolder(inflater.inflate(R.layout.recycler_view_digital_topic_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Submit rows need no binding, because their only active view is the button wired in the
        // holder.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(paperTitle, paperTitleTranslation);
        } else if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).setTopic(getItem(position));
        }
    }

    /**
     * The paper title row and the submit row frame the topics.
     */
    @Override
    public int getItemCount() {
        return mTopicList.size() + 2;
    }

    /**
     * Only the title row depends on these values, but the whole list is redrawn.
     */
    public void setPaperTitle(String title, String titleTranslation) {
        this.paperTitle = title;
        this.paperTitleTranslation = titleTranslation;
        notifyDataSetChanged();
    }

    /**
     * Copies the topic references, so answers that onAnswer writes later also land on the caller's
     * ApiTopicPaperInfo objects.
     */
    public void setTopicList(List<ApiTopicPaperInfo> topicList) {
        mTopicList.clear();
        mTopicList.addAll(topicList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list holding the user's answers.
     */
    public List<ApiTopicPaperInfo> getPaperList() {
        return mTopicList;
    }

    /**
     * The paper of every topic is the same; null before the topics arrive.
     */
    public Integer getPaperId() {
        if (mTopicList.isEmpty()) {
            return null;
        }
        return mTopicList.get(0).getTopicTitle().getPaperId();
    }

    public Integer getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(Integer paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    /**
     * The topic of an adapter position (position 0 is the paper title).
     */
    public ApiTopicPaperInfo getItem(int position) {
        // Example: position 3 reads mTopicList.get(2). Position 0 and the submit position fall
        // outside the topic range, so only topic positions may be passed.
        return mTopicList.get(position - 1);
    }

    /**
     * Stops and frees the listening player of the page.
     */
    public void release() {
        // Does nothing once the player is gone, so a second call has no effect. Clearing
        // listeningUrl makes the next tap build a new player.
        if (listeningPlayer != null) {
            listeningPlayer.reset();
            listeningPlayer.release();
            listeningPlayer = null;
            listeningUrl = null;
        }
    }

    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener listener) {
        this.mOnSubmitButtonClickListener = listener;
    }

    public void setOnStartAnswerListener(OnStartAnswerListener listener) {
        this.mOnStartAnswerListener = listener;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        this.mOnSubItemClickListener = listener;
    }

    /**
     * A tap on the listening link plays the topic's audio, a second tap pauses it.
     */
    private void toggleListening(String listenUrl) {
        try {
            // A second tap on the same audio only pauses or resumes it. listeningUrl is set only
            // when preparation ends, so a tap on the same link before then falls through and
            // starts preparing again.
            if (listeningPlayer != null && listenUrl.equals(listeningUrl)) {
                if (listeningPlayer.isPlaying()) {
                    listeningPlayer.pause();
                } else {
                    listeningPlayer.start();
                }
                return;
            }
            // A different link first frees the current player, so only one audio plays at a time.
            release();
            listeningPlayer = new MediaPlayer();
            listeningPlayer.setDataSource(listenUrl);
            listeningPlayer.setOnPreparedListener(mp -> {
                listeningUrl = listenUrl;
                mp.start();
            });
            // prepareAsync returns at once. A failure while setting the data source lands in the
            // catch and is only logged.
            listeningPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + listenUrl, e);
        }
    }

    /**
     * Keeps an answer typed or picked in a blank: the option letter for a choice, else the text.
     * The first non-empty answer starts the paper.
     */
    private void onAnswer(RecyclerView.ViewHolder holder, ApiTopicPaperInfo.ApiTopicDetail detail, String value, String optionKey) {
        // A choice blank reports its option letter in optionKey, and that takes precedence over
        // the shown text. Example: picking option B whose text is 'apple' stores 'B', while typing
        // 'apple' in a text blank stores 'apple'.
        String input = optionKey != null ? optionKey : value;
        detail.setUserInput(input);
        // The single answer is mirrored into the list form, and a null answer clears both fields.
        detail.setUserInputArr(input == null ? null : Collections.singletonList(input));
        // Fires only while the paper has no record id and only once per adapter, because startFlag
        // is never reset. An empty answer never counts as a start.
        if (!TextUtils.isEmpty(input) && !startFlag && paperRecordId == null) {
            startFlag = true;
            if (mOnStartAnswerListener != null) {
                // The position reported is the adapter position of the topic row that was
                // answered.
                mOnStartAnswerListener.onStartAnswer(holder.getAdapterPosition(), paperRecordId);
            }
        }
    }

    /**
     * The text shown for a group of questions: the template with its [blank_order] marks, and for
     * every question whose mark the template lacks, a line of its own ending in its blank.
     */
    public static String buildTemplate(String template, List<ApiTopicPaperInfo.ApiTopicDetail> details) {
        // A null template is treated as empty, so every question then gets its own line.
        StringBuilder builder = new StringBuilder(template == null ? "" : template);
        for (ApiTopicPaperInfo.ApiTopicDetail detail : details) {
            String mark = "[blank_" + detail.getTopicOrder() + "]";
            // Example: template 'I [blank_1] a book.' with questions 1 and 2, where question 2 has
            // content 'Read', gives 'I [blank_1] a book.\n2. Read [blank_2]'. With an empty
            // template the first added line gets no leading newline.
            if (builder.indexOf(mark) < 0) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(detail.getTopicOrder()).append(". ");
                if (detail.getTopicContent() != null) {
                    builder.append(detail.getTopicContent()).append(" ");
                }
                builder.append(mark);
            }
        }
        return builder.toString();
    }

    /**
     * Copies the questions into the form MixedTextLayout reads.
     */
    public static List<AdapterTopicDetail> toAdapterDetails(List<ApiTopicPaperInfo.ApiTopicDetail> details, boolean showAnswer) {
        // Builds new AdapterTopicDetail objects on each call, so MixedTextLayout gets copies of
        // the scalar fields. The answer and input lists are the same list objects as on the
        // source.
        List<AdapterTopicDetail> adapterDetails = new ArrayList<>();
        for (ApiTopicPaperInfo.ApiTopicDetail detail : details) {
            AdapterTopicDetail adapterDetail = new AdapterTopicDetail();
            adapterDetail.setId(detail.getId());
            adapterDetail.setOptionType(detail.getOptionType());
            adapterDetail.setRightFlag(detail.isRightFlag());
            // One showAnswer value applies to every copy: false from this adapter's rows, and
            // derived from noAnswer on the result screen.
            adapterDetail.setShowAnswer(showAnswer);
            adapterDetail.setTopicAnalyze(detail.getTopicAnalyze());
            adapterDetail.setTopicAnswer(detail.getTopicAnswer());
            adapterDetail.setTopicAnswerArr(detail.getTopicAnswerArr());
            adapterDetail.setTopicContent(detail.getTopicContent());
            adapterDetail.setTopicOption(detail.getTopicOption());
            adapterDetail.setTopicOrder(detail.getTopicOrder());
            adapterDetail.setTopicSort(detail.getTopicSort());
            adapterDetail.setTopicType(detail.getTopicType());
            adapterDetail.setUserInput(detail.getUserInput());
            adapterDetail.setUserInputArr(detail.getUserInputArr());
            adapterDetails.add(adapterDetail);
        }
        return adapterDetails;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView translationView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.paper_title);
            translationView = itemView.findViewById(R.id.paper_title_translation);
        }

        public void setText(String title, String translation) {
            titleView.setText(title);
            translationView.setText(translation);
            // A null or empty translation hides its line instead of leaving a blank gap.
            translationView.setVisibility(TextUtils.isEmpty(translation) ? View.GONE : View.VISIBLE);
        }
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DigitalPaperAdapter mAdapter;
        private TextView topicTitleView;
        private LinearLayout studyLine;
        private TextView studyView;
        private TextView studyExplainView;
        private TextView studyArticleExplainView;
        private TextView studyQuestionExplainView;
        private TextView listenView;
        private LinearLayout topicContent;

        public TopicViewHolder(View itemView, DigitalPaperAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            topicTitleView = itemView.findViewById(R.id.topic_title);
            studyLine = itemView.findViewById(R.id.study_line);
            studyView = itemView.findViewById(R.id.tvStudy);
            studyExplainView = itemView.findViewById(R.id.tvStudyExplain);
            studyArticleExplainView = itemView.findViewById(R.id.tvStudyArticleExplain);
            studyQuestionExplainView = itemView.findViewById(R.id.tvStudyQuestionExplain);
            listenView = itemView.findViewById(R.id.tvListen);
            topicContent = itemView.findViewById(R.id.topic_content);
            // The four study links share one listener, and onClick tells them apart by the view it
            // passes on.
            studyView.setOnClickListener(this);
            studyExplainView.setOnClickListener(this);
            studyArticleExplainView.setOnClickListener(this);
            studyQuestionExplainView.setOnClickListener(this);
        }

        public void setTopic(ApiTopicPaperInfo topic) {
            final ApiTopicPaperInfo.ApiTopicTitle title = topic.getTopicTitle();
            topicTitleView.setText(joinLabel(title.getTopicOrder(), title.getTitleContent()));

            // A null noAnswer counts as not set, so the links show.
            studyLine.setVisibility(Boolean.TRUE.equals(mAdapter.noAnswer) ? View.GONE : View.VISIBLE);
            // The full-text link needs an article; the explanation link its own article.
            studyView.setVisibility(title.getArticleCount() != null && title.getArticleCount() > 0 ? View.VISIBLE : View.GONE);
            studyExplainView.setVisibility(title.getTopicArticleId() != null ? View.VISIBLE : View.GONE);
            // The listener is set only when the link is shown. A hidden link may keep a listener
            // from an earlier bind, but a GONE view can't be tapped.
            if (TextUtils.isEmpty(title.getListenUrl())) {
                listenView.setVisibility(View.GONE);
            } else {
                listenView.setVisibility(View.VISIBLE);
                // The lambda captures this bind's title, and rebinding the row to another topic
                // that has audio replaces it.
                listenView.setOnClickListener(v -> mAdapter.toggleListening(title.getListenUrl()));
            }

            // Rows are recycled, so the views added for the previous topic are removed before this
            // one is built.
            topicContent.removeAllViews();
            if (topic.getChildren() != null && !topic.getChildren().isEmpty()) {
                addQuestions(title.getTopicContent(), topic.getChildren());
            }
            // The question block of the topic itself comes first, then each sub-title line
            // followed by its own block.
            if (topic.getSubTitleList() != null) {
                for (ApiTopicPaperInfo.ApiTopicSubTitle subTitle : topic.getSubTitleList()) {
                    TextView subTitleView = new TextView(itemView.getContext());
                    subTitleView.setText(joinLabel(subTitle.getTopicOrder(), subTitle.getTitleContent()));
                    subTitleView.setTextSize(15);
                    topicContent.addView(subTitleView);
                    if (subTitle.getChildren() != null && !subTitle.getChildren().isEmpty()) {
                        addQuestions(subTitle.getTopicContent(), subTitle.getChildren());
                    }
                }
            }
        }

        private void addQuestions(String template, final List<ApiTopicPaperInfo.ApiTopicDetail> details) {
            MixedTextLayout mixedTextLayout = new MixedTextLayout(itemView.getContext());
            topicContent.addView(mixedTextLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // true makes the blanks editable, while the result screen passes false.
            mixedTextLayout.setTopic(buildTemplate(template, details), toAdapterDetails(details, false), true);
            mixedTextLayout.setOnEditCompleteListener(new MixedTextLayout.EditCompleteListener() {
                @Override
                public void onEditComplete(EditText editText, int fieldIndex, String value, String key, String optionKey) {
                    // The blank's key is matched against each question's order: the first equal
                    // one takes the answer, and a key with no match is dropped. details is the
                    // topic's own list, so the answer is stored on the live data.
                    for (ApiTopicPaperInfo.ApiTopicDetail detail : details) {
                        if (detail.getTopicOrder().equals(key)) {
                            mAdapter.onAnswer(TopicViewHolder.this, detail, value, optionKey);
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (mAdapter.mOnSubItemClickListener != null) {
                // position is the adapter position, one more than the topic's index in
                // getPaperList. subView is the tapped link, one of the four study views.
                mAdapter.mOnSubItemClickListener.onSubItemClick(null, itemView, getAdapterPosition(), getItemId(), v);
            }
        }
    }

    public static class SubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DigitalPaperAdapter mAdapter;

        public SubmitViewHolder(View itemView, DigitalPaperAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            // Only the button reports taps; the rest of the submit row does not.
            itemView.findViewById(R.id.submit_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mAdapter.mOnSubmitButtonClickListener != null) {
                // view is the submit row and position is getItemCount() - 1 while it is bound.
                // parent is always null.
                mAdapter.mOnSubmitButtonClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
            }
        }
    }

    /**
     * Examples: ('1', 'Read') gives '1 Read' and ('1', null) gives '1 '. (null or empty, 'Read')
     * gives 'Read', so a missing order leaves the content as it is, null included.
     */
    public static String joinLabel(String order, String content) {
        if (TextUtils.isEmpty(order)) {
            return content;
        }
        return order + " " + (content == null ? "" : content);
    }

    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnStartAnswerListener {
        void onStartAnswer(int position, Integer paperRecordId);
    }

    public interface OnSubItemClickListener {
        void onSubItemClick(AdapterView<?> parent, View view, int position, long id, View subView);
    }
}
