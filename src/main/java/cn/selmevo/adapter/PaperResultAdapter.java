/*
 * Shows a finished paper in a RecyclerView, one LineModel row per item, with the user's answers,
 * the correct answers and right/wrong marks for review. getItemViewType turns each row's show type
 * and topic type into a view-type number. onCreateViewHolder inflates one of five holder kinds for
 * that number, and onBindViewHolder passes the row to that holder's setText. Every holder sends
 * taps on its whole row to the adapter's onItemHolderClick, which reports them to the single
 * listener set through setOnItemClickListener. The adapter owns its row list, and setItems
 * replaces that list as a whole.
 */
package cn.selmevo.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.widget.SpecialRadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class PaperResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. The positions given to getItemViewType, onBindViewHolder and getItem
     * index straight into this list.
     */
    private List<LineModel> mItems = new ArrayList<>();
    private List<String> resultData = new ArrayList<>();
    /**
     * Receives row taps. It stays null until setOnItemClickListener is called, and taps made
     * before then are dropped.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * The ordinals of these constants are used as view-type numbers, so reordering them changes
     * the numbers. TITLE is 0, which is also what getItemViewType falls back to.
     */
    public enum TEXT_TYPE {
        TITLE, BLANK_TOPIC, RADIO_TOPIC, ARTICLE, WRITING;
    }

    /**
     * Chooses the layout and holder class by comparing viewType with the numbers getItemViewType
     * returns. Any number that matches no branch still gets a title holder, so every row can be
     * drawn.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.ARTICLE.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_article_item, parent, false);
            return new ArticleViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.RADIO_TOPIC.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_radio_item, parent, false);
            return new RadioTopicViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.BLANK_TOPIC.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_blank_item, parent, false);
            return new BlankTopicViewHolder(view, this);
        } else if (viewType == PaperContentAdapter.TEXT_TYPE.WRITING.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_writing_item, parent, false);
            return new WritingTopicViewHolder(view, this);
        } else {
            View view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(view, this);
        }
    }

    /**
     * Finds the holder's kind with instanceof and passes it the row at this position. The five
     * holder classes are separate static classes that don't extend each other, so the order of the
     * checks doesn't change which branch runs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineModel item = mItems.get(position);
        if (holder instanceof PaperResultAdapter.BlankTopicViewHolder) {
            PaperResultAdapter.BlankTopicViewHolder textHolder = (PaperResultAdapter.BlankTopicViewHolder) holder;
            textHolder.setText(item);
        } else if (holder instanceof PaperResultAdapter.RadioTopicViewHolder) {
            PaperResultAdapter.RadioTopicViewHolder textHolder = (PaperResultAdapter.RadioTopicViewHolder) holder;
            textHolder.setText(item);
            // Radio rows get their group selection applied again after setText. A null answer
            // clears the group only when a button is checked. A to D check the matching button,
            // and any other value keeps what setText left.
            if (item.getUserInput() == null) {
                if (textHolder.radioGroup.getCheckedRadioButtonId() != -1) {
                    textHolder.radioGroup.clearCheck();
                }
            } else if ("A".equals(item.getUserInput())) {
                textHolder.radioGroup.check(R.id.optionA);
            } else if ("B".equals(item.getUserInput())) {
                textHolder.radioGroup.check(R.id.optionB);
            } else if ("C".equals(item.getUserInput())) {
                textHolder.radioGroup.check(R.id.optionC);
            } else if ("D".equals(item.getUserInput())) {
                textHolder.radioGroup.check(R.id.optionD);
            }
        } else if (holder instanceof PaperResultAdapter.ArticleViewHolder) {
            PaperResultAdapter.ArticleViewHolder textHolder = (PaperResultAdapter.ArticleViewHolder) holder;
            textHolder.setText(item);
        } else if (holder instanceof PaperResultAdapter.TitleViewHolder) {
            PaperResultAdapter.TitleViewHolder textHolder = (PaperResultAdapter.TitleViewHolder) holder;
            textHolder.setText(item);
        } else if (holder instanceof WritingTopicViewHolder) {
            WritingTopicViewHolder textHolder = (WritingTopicViewHolder) holder;
            textHolder.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Show types 0 and 1 are titles and 3 is an article. Show type 2 splits by topic type, and
     * readRadio and articleBlank are both drawn as articles. Any other pair, such as show type 2
     * with an unknown topic type or show type 5, returns 0, which is TITLE's ordinal, so the row
     * appears as plain title text.
     */
    @Override
    public int getItemViewType(int position) {
        LineModel model = mItems.get(position);
        if (0 == model.getShowType() || 1 == model.getShowType()) {
            return TEXT_TYPE.TITLE.ordinal();
        } else if (2 == model.getShowType()) {
            if ("blank".equals(model.getTopicType())) {
                return TEXT_TYPE.BLANK_TOPIC.ordinal();
            } else if ("radio".equals(model.getTopicType())) {
                return TEXT_TYPE.RADIO_TOPIC.ordinal();
            } else if ("writing".equals(model.getTopicType())) {
                return PaperContentAdapter.TEXT_TYPE.WRITING.ordinal();
            } else if ("readRadio".equals(model.getTopicType()) || "articleBlank".equals(model.getTopicType())) {
                return TEXT_TYPE.ARTICLE.ordinal();
            }
        } else if (3 == model.getShowType()) {
            return TEXT_TYPE.ARTICLE.ordinal();
        }
        return 0;
    }

    /**
     * Copies the given rows into the adapter's own list and redraws every row. The argument must
     * not be the list returned by getItems: clear would empty it before addAll runs, leaving no
     * rows. A null argument throws at addAll.
     */
    public void setItems(List<LineModel> mItems) {
        this.mItems.clear();
        this.mItems.addAll(mItems);
        this.notifyDataSetChanged();
    }

    public LineModel getItem(int position) {
        return this.mItems.get(position);
    }

    /**
     * Returns the adapter's live list, not a copy. Changes made through it send no notify call, so
     * the caller must send one.
     */
    public List<LineModel> getItems() {
        return this.mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Reports a tap with a null AdapterView parent. The position comes from getAdapterPosition and
     * is RecyclerView.NO_POSITION (-1) when the holder has no current position, so listeners
     * should check for it. The id stays RecyclerView.NO_ID because this adapter does not override
     * getItemId.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    /**
     * Shows only the row's showText. It is used for show types 0 and 1 and for every view type no
     * other branch matches.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperResultAdapter mAdapter;
        private TextView mTextView;

        public TitleViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setText(LineModel lineModel) {
            this.mTextView.setText(lineModel.getShowText());
        }

        @Override
        public void onClick(View itemView) {
            mAdapter.onItemHolderClick(this);
        }
    }


    /**
     * Draws article rows. For readRadio rows it also prefixes the order number and styles an
     * underlined passage inside the text.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperResultAdapter mAdapter;
        private TextView mTextView;

        public ArticleViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        /**
         * readRadio rows get the order number on its own line, followed by the text passed through
         * generateSp. Rows of other topic types, articleBlank and show type 3 included, show
         * showText unchanged.
         */
        public void setText(LineModel lineModel) {
            if ("readRadio".equals(lineModel.getTopicType())) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(lineModel.getShowOrder()).append("\n").append(generateSp(lineModel.getShowText()));
                this.mTextView.setText(sb);
                // LinkMovementMethod is what passes touches to the ClickableSpan made in
                // getClickSpan. Without it, the span is drawn but never gets a tap.
                this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.mTextView.setText(lineModel.getShowText());
            }
        }

        /**
         * Replaces only the first escaped underline pair with a styled span; any later markers
         * stay in the text as written. For example, "ab&lt;u&gt;cd&lt;/u&gt;ef" becomes "ab", a
         * span over "cd", then "ef". Text with no opening marker is returned unchanged. When the
         * opening marker is present, the closing marker must come after it, because end is taken
         * from the first closing marker in the whole string.
         */
        private SpannableStringBuilder generateSp(String text) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int start = text.indexOf("&lt;u&gt;");
            // The closing marker is 10 characters long, so end points just past it. For
            // "ab&lt;u&gt;cd&lt;/u&gt;..." start is 2, end is 23 and the span text is "cd".
            int end = text.indexOf("&lt;/u&gt;") + 10;
            if (start > -1) {
                sb.append(text.substring(0, start));
                sb.append(
                        getClickSpan(text.substring(start, end).replaceAll("&lt;u&gt;", "")
                                    .replaceAll("&lt;/u&gt;", "")));
                sb.append(text.substring(end));
            } else {
                sb.append(text);
            }
            return sb;
        }

        /**
         * Wraps the whole string in one ClickableSpan, from 0 to its length, exclusive at both
         * ends. updateDrawState gives it a fixed colour and an underline. Its onClick body is
         * empty, so a tap on the span runs nothing of its own.
         */
        private SpannableString getClickSpan(String str) {
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#49505A"));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {

                }
            }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public void onClick(View itemView) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Shows a fill-in-the-blank row for review. The constructor hides the show-answer button and
     * keeps the correct-answer line visible.
     */
    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperResultAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        private QMUIRoundButton roundButton;
        private ImageView mImageView;
        private TextView topicAnswer;

        public BlankTopicViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
            this.editText = (EditText) itemView.findViewById(R.id.inputAnswer);
            this.roundButton = (QMUIRoundButton) itemView.findViewById(R.id.show_answer);
            this.roundButton.setVisibility(View.GONE);
            this.topicAnswer = (TextView) itemView.findViewById(R.id.topic_answer);
            this.topicAnswer.setVisibility(View.VISIBLE);
            this.mImageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * The second setText on the input replaces a null answer with an empty string, so a
         * recycled holder never keeps an earlier row's text. Making the input unfocusable and
         * clearing the hint keeps it display-only. The answer line reads "正确答案：" (correct answer)
         * followed by the answer, and String.format prints "null" when the answer is absent.
         * getRightFlag picks the check or wrong icon, and the icon is made visible on every bind.
         */
        public void setText(LineModel lineModel) {
            this.mTextView.setText(lineModel.getShowOrder() + ". " + lineModel.getShowText());
            this.topicAnswer.setText(String.format("正确答案：%s", lineModel.getTopicAnswer()));
            editText.setText(lineModel.getUserInput());
            editText.setFocusable(false);
            editText.setHint("");
            editText.setText(lineModel.getUserInput() != null ? lineModel.getUserInput() : "");
            if (lineModel.getRightFlag()) {
                this.mImageView.setImageResource(R.drawable.check_icon);
            } else {
                this.mImageView.setImageResource(R.drawable.wrong_icon);
            }
            this.mImageView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View itemView) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Shows a four-option choice row for review. The option texts come from a JSON object, a mark
     * appears beside the chosen option, and every button in the group is disabled.
     */
    public static class RadioTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperResultAdapter mAdapter;
        private TextView mTextView;
        private RadioButton optionA;
        private RadioButton optionB;
        private RadioButton optionC;
        private RadioButton optionD;
        public SpecialRadioGroup radioGroup;
        private QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView optionAText;
        private TextView optionBText;
        private TextView optionCText;
        private TextView optionDText;
        private LinearLayout optionDLine;
        private ImageView optionAImage;
        private ImageView optionBImage;
        private ImageView optionCImage;
        private ImageView optionDImage;

        public RadioTopicViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
            this.optionA = (RadioButton) itemView.findViewById(R.id.optionA);
            this.optionAText = (TextView) itemView.findViewById(R.id.optionA_text);
            this.optionB = (RadioButton) itemView.findViewById(R.id.optionB);
            this.optionBText = (TextView) itemView.findViewById(R.id.optionB_text);
            this.optionC = (RadioButton) itemView.findViewById(R.id.optionC);
            this.optionCText = (TextView) itemView.findViewById(R.id.optionC_text);
            this.optionD = (RadioButton) itemView.findViewById(R.id.optionD);
            this.optionDText = (TextView) itemView.findViewById(R.id.optionD_text);
            this.optionDLine = (LinearLayout) itemView.findViewById(R.id.optionD_line);
            this.radioGroup = (SpecialRadioGroup) itemView.findViewById(R.id.radioGroup);
            this.roundButton = (QMUIRoundButton) itemView.findViewById(R.id.show_answer);
            this.roundButton.setVisibility(View.GONE);
            this.topicAnswer = (TextView) itemView.findViewById(R.id.topic_answer);
            this.optionAImage = (ImageView) itemView.findViewById(R.id.optionA_image);
            this.optionBImage = (ImageView) itemView.findViewById(R.id.optionB_image);
            this.optionCImage = (ImageView) itemView.findViewById(R.id.optionC_image);
            this.optionDImage = (ImageView) itemView.findViewById(R.id.optionD_image);
            this.topicAnswer.setVisibility(View.VISIBLE);
        }

        public void setText(LineModel lineModel) {
            this.mTextView.setText(lineModel.getShowOrder() + ". " + lineModel.getShowText());
            // topicOption is parsed as a JSON object keyed by the letters A to D. Each option line
            // is built as letter, ". ", then that key's text.
            JSONObject topicOpt = JSON.parseObject(lineModel.getTopicOption());
            SpannableStringBuilder sbA = new SpannableStringBuilder();
            sbA.append("A").append(". ").append(topicOpt.getString("A"));
            this.optionAText.setText(sbA);
            this.optionAText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder sbB = new SpannableStringBuilder();
            sbB.append("B").append(". ").append(topicOpt.getString("B"));
            this.optionBText.setText(sbB);
            this.optionBText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder sbC = new SpannableStringBuilder();
            sbC.append("C").append(". ").append(topicOpt.getString("C"));
            this.optionCText.setText(sbC);
            this.optionCText.setMovementMethod(LinkMovementMethod.getInstance());
            // Only an empty string for D hides the D row. A missing D key gives null, which does
            // not equal "", so the D row is still shown.
            if (!"".equals(topicOpt.getString("D"))) {
                SpannableStringBuilder sbD = new SpannableStringBuilder();
                sbD.append("D").append(". ").append(topicOpt.getString("D"));
                this.optionDText.setText(sbD);
                this.optionDText.setMovementMethod(LinkMovementMethod.getInstance());
                this.optionDLine.setVisibility(View.VISIBLE);
            } else {
                this.optionDLine.setVisibility(View.GONE);
            }
            this.topicAnswer.setText(String.format("正确答案：%s", lineModel.getTopicAnswer()));

            // For a user answer of A to D, that option's button is checked and its image shows the
            // check or wrong icon from getRightFlag. The other three images are hidden, so exactly
            // one mark is visible.
            if ("A".equals(lineModel.getUserInput())) {
                this.radioGroup.check(R.id.optionA);
                if (lineModel.getRightFlag()) {
                    this.optionAImage.setImageResource(R.drawable.check_icon);
                } else {
                    this.optionAImage.setImageResource(R.drawable.wrong_icon);
                }
                this.optionAImage.setVisibility(View.VISIBLE);
                this.optionBImage.setVisibility(View.GONE);
                this.optionCImage.setVisibility(View.GONE);
                this.optionDImage.setVisibility(View.GONE);
            } else if ("B".equals(lineModel.getUserInput())) {
                this.radioGroup.check(R.id.optionB);
                if (lineModel.getRightFlag()) {
                    this.optionBImage.setImageResource(R.drawable.check_icon);
                } else {
                    this.optionBImage.setImageResource(R.drawable.wrong_icon);
                }
                this.optionAImage.setVisibility(View.GONE);
                this.optionBImage.setVisibility(View.VISIBLE);
                this.optionCImage.setVisibility(View.GONE);
                this.optionDImage.setVisibility(View.GONE);
            } else if ("C".equals(lineModel.getUserInput())) {
                this.radioGroup.check(R.id.optionC);
                if (lineModel.getRightFlag()) {
                    this.optionCImage.setImageResource(R.drawable.check_icon);
                } else {
                    this.optionCImage.setImageResource(R.drawable.wrong_icon);
                }
                this.optionAImage.setVisibility(View.GONE);
                this.optionBImage.setVisibility(View.GONE);
                this.optionCImage.setVisibility(View.VISIBLE);
                this.optionDImage.setVisibility(View.GONE);
            } else if ("D".equals(lineModel.getUserInput())) {
                this.radioGroup.check(R.id.optionD);
                if (lineModel.getRightFlag()) {
                    this.optionDImage.setImageResource(R.drawable.check_icon);
                } else {
                    this.optionDImage.setImageResource(R.drawable.wrong_icon);
                }
                this.optionAImage.setVisibility(View.GONE);
                this.optionBImage.setVisibility(View.GONE);
                this.optionCImage.setVisibility(View.GONE);
                this.optionDImage.setVisibility(View.VISIBLE);
            } else {
                this.radioGroup.clearCheck();
                // a recycled holder may still show the marks of a previous answer
                this.optionAImage.setVisibility(View.GONE);
                this.optionBImage.setVisibility(View.GONE);
                this.optionCImage.setVisibility(View.GONE);
                this.optionDImage.setVisibility(View.GONE);
            }
            // Disables every direct child of the group on every bind, so the saved answer can't be
            // changed on this screen.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }

        @Override
        public void onClick(View itemView) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Shows a writing row: the prompt, the user's text and, when the row asks for it, the answer
     * and its analysis.
     */
    public static class WritingTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperResultAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;

        public WritingTopicViewHolder(View itemView, PaperResultAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
            this.editText = (EditText) itemView.findViewById(R.id.inputAnswer);
            this.roundButton = (QMUIRoundButton) itemView.findViewById(R.id.show_answer);
            this.roundButton.setVisibility(View.GONE);
            this.topicAnswer = (TextView) itemView.findViewById(R.id.topic_answer);
            this.topicAnalyze = (TextView) itemView.findViewById(R.id.topic_analyze);
            this.topicAnalyze.setVisibility(View.GONE);
            this.topicAnswer.setVisibility(View.VISIBLE);
        }

        /**
         * Whether the answer and analysis lines show depends on getShowAnswer, and this overrides
         * the visible answer line set in the constructor. The prompt gets LinkMovementMethod so
         * any clickable spans in showText respond to taps.
         */
        public void setText(LineModel lineModel) {
            this.mTextView.setText(lineModel.getShowText());
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.topicAnswer.setText(lineModel.getTopicAnswer());
            this.topicAnalyze.setText(lineModel.getTopicAnalyze());
            if (lineModel.getShowAnswer()) {
                this.topicAnswer.setVisibility(View.VISIBLE);
                this.topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                this.topicAnswer.setVisibility(View.GONE);
                this.topicAnalyze.setVisibility(View.GONE);
            }
            editText.setText(lineModel.getUserInput());
        }

        @Override
        public void onClick(View itemView) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
