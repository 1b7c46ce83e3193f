/*
 * Renders a finished question sheet for review. Headings appear as plain text. Fill-in-the-blank
 * questions show the user's answer locked in a non-focusable field, the correct answer, and a
 * check or cross icon taken from each line's right flag. Item typing and holder creation follow
 * the same show-type and topic-type rules as the editable sheet, so every non-blank type is drawn
 * as a title row. The blank holder still carries a text watcher that writes the field's text back
 * into the LineModel, so binding stores the displayed input into each line (a null input becomes
 * an empty string). For the same reason, the answer view has to be made visible again after the
 * text is set.
 */
package cn.selmevo.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.topic.LineModel;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class WriteResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private boolean useAnswerFlag = false;

    enum TEXT_TYPE {TITLE,BLANK_TOPIC,RADIO_TOPIC,ARTICLE};

    private List<LineModel> mItems = new ArrayList<>();



    public void doUseAnswer() {
        if(! useAnswerFlag) {
            useAnswerFlag = true;
        }
    }


    public boolean getUseAnswerFlag() {
        return useAnswerFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if(viewType == TEXT_TYPE.TITLE.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(view, this);
        } else if(viewType == TEXT_TYPE.BLANK_TOPIC.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_write_item, parent, false);
            return new BlankTopicViewHolder(view, this);
        }
        // Only TITLE and BLANK_TOPIC have dedicated holders; ordinals 2 and 3 reuse the title
        // layout.
        view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
        return new TitleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineModel item = mItems.get(position);
        // Checked by class, because several view types share TitleViewHolder.
        if(holder instanceof BlankTopicViewHolder) {
            ((BlankTopicViewHolder) holder).setText(item);
        } else if(holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        LineModel lineModel = mItems.get(position);
        // Show types 0 and 1 are headings. Show type 2 is chosen by topic type and falls through
        // to 0 for unknown topic types. Show type 3 is an article. Example: showType 3 yields 3,
        // which onCreateViewHolder builds as a title row.
        if(lineModel.getShowType() == 0 || 1 == lineModel.getShowType()) {
            return TEXT_TYPE.TITLE.ordinal();
        } else if(2 == lineModel.getShowType()) {
            if("blank".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.BLANK_TOPIC.ordinal();
            } else if("radio".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.RADIO_TOPIC.ordinal();
            } else if("readRadio".equals(lineModel.getTopicType()) || "articleBlank".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.ARTICLE.ordinal();
            }
        } else if(3 == lineModel.getShowType()) {
            return TEXT_TYPE.ARTICLE.ordinal();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<LineModel> lines) {
        mItems.clear();
        mItems.addAll(lines);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setItem(int position,LineModel item) {
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    public void addItem(LineModel item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public List<LineModel> getItems() {
        // Returns the live list, not a copy, so it includes the user input that the watchers wrote
        // back.
        return mItems;
    }

    public LineModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WriteResultAdapter mAdapter;
        private TextView mTextView;

        public TitleViewHolder(View itemView, WriteResultAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setText(LineModel item) {
            this.mTextView.setText(item.getShowText());
        }



        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WriteResultAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;
        private ImageView mImageView;


        public BlankTopicViewHolder(View itemView, WriteResultAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            editText = (EditText) itemView.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton) itemView.findViewById(R.id.show_answer);
            topicAnswer = (TextView) itemView.findViewById(R.id.topic_answer);
            // The answer starts visible and the analysis hidden. Only the answer is shown again on
            // each bind.
            topicAnswer.setVisibility(View.VISIBLE);
            topicAnalyze = (TextView) itemView.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);

            editText.addTextChangedListener(new WriteResultAdapter.BlankTopicViewHolder.TextSwitcher(this));
            // Results are read-only, so the reveal-answer button is taken out of the layout.
            roundButton.setVisibility(View.GONE);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setText(LineModel item) {
            this.mTextView.setText(item.getShowOrder() + ". " + item.getShowText());
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            topicAnswer.setText(item.getTopicAnswer());
            topicAnalyze.setText(item.getTopicAnalyze());
            // The hint is cleared and focus is disabled so the field reads as a fixed answer and
            // the keyboard does not open for it.
            editText.setHint("");
            editText.setFocusable(false);
            // A null input is shown as empty. This fires TextSwitcher, which stores the shown text
            // back into the model and hides both the answer and the analysis.
            editText.setText(item.getUserInput() != null ? item.getUserInput() : "");
            // getRightFlag picks the icon: a right line gets the check and every other line gets
            // the cross.
            if(item.getRightFlag()) {
                mImageView.setImageResource(R.drawable.check_icon);
            } else {
                mImageView.setImageResource(R.drawable.wrong_icon);
            }
            mImageView.setVisibility(View.VISIBLE);

            // This must come after the setText above, whose watcher set the answer to GONE. The
            // analysis stays hidden because of that same watcher.
            topicAnswer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }



        public void setUserInput(String text) {
            // Updates the model at the holder's current adapter position, so getItems and getItem
            // return the text shown in the field.
            mAdapter.getItem(getAdapterPosition()).setUserInput(text);
        }

        class TextSwitcher implements TextWatcher {
            private WriteResultAdapter.BlankTopicViewHolder mHolder;

            public TextSwitcher(WriteResultAdapter.BlankTopicViewHolder mHolder) {
                this.mHolder = mHolder;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs for programmatic setText during binding as well as for any typing.
                mHolder.setUserInput(charSequence.toString());
                // 隐藏答案
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }

    }

}
