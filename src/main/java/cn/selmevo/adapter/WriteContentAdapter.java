/*
 * Renders a question sheet as a mixed list. Heading lines appear as plain text. Fill-in-the-blank
 * questions appear as an editable answer field, with the answer and analysis hidden and a button
 * that opens the answer in a dialog. getItemViewType maps each LineModel's show type and topic
 * type to a TEXT_TYPE ordinal, and onCreateViewHolder builds either a title holder or a blank
 * holder from it, so anything that is not a blank question falls back to the title layout. Typed
 * text is written straight back into the LineModel at the holder's position; that is how answers
 * survive recycling and how getItems exposes them. Opening the answer dialog sets useAnswerFlag.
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
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.widget.WordAnswerDialogBuilder;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class WriteContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Dialog theme passed to WordAnswerDialogBuilder.create in createWordDialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Set by doUseAnswer when the answer button is pressed. No method here resets it, so it
     * records whether any answer was revealed since this adapter was created.
     */
    private boolean useAnswerFlag = false;

    enum TEXT_TYPE {TITLE,BLANK_TOPIC,RADIO_TOPIC,ARTICLE};

    private List<LineModel> mItems = new ArrayList<>();

    /**
     * Supplies the Context for the answer dialog in createWordDialog.
     */
    private BaseFragment mFragment;

    public WriteContentAdapter(BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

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
        // RADIO_TOPIC and ARTICLE have no layout of their own, so they render as title rows that
        // show only the line text.
        view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
        return new TitleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineModel item = mItems.get(position);
        // Dispatch goes by holder class rather than by view type, because several types share
        // TitleViewHolder.
        if(holder instanceof BlankTopicViewHolder) {
            ((BlankTopicViewHolder) holder).setText(item);
        } else if(holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        LineModel lineModel = mItems.get(position);
        // Show types 0 and 1 are headings. Show type 2 is chosen by topic type, and an unknown
        // topic type leaves this chain and reaches return 0. Example: showType 2 with topicType
        // "radio" yields 2, which onCreateViewHolder turns into a title row.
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
        // 0 equals TITLE's ordinal, so any line not matched above renders as a heading.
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
        // Replaces the line in place and throws IndexOutOfBoundsException for a position outside
        // 0..size-1. It redraws every row, not just this one.
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    public void addItem(LineModel item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public List<LineModel> getItems() {
        // Returns the live list, not a copy. Callers read the user's answers from it, and any
        // change they make to it shows after the next refresh.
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
        private WriteContentAdapter mAdapter;
        private TextView mTextView;

        public TitleViewHolder(View itemView, WriteContentAdapter adapter) {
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
        private WriteContentAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;
        private ImageView mImageView;


        public BlankTopicViewHolder(View itemView, WriteContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            editText = (EditText) itemView.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton) itemView.findViewById(R.id.show_answer);
            topicAnswer = (TextView) itemView.findViewById(R.id.topic_answer);
            topicAnalyze = (TextView) itemView.findViewById(R.id.topic_analyze);
            // The answer, the analysis and the result icon start hidden. setText decides the
            // answer and analysis visibility per item.
            topicAnalyze.setVisibility(View.GONE);

            // The watcher is attached once per holder, so it keeps firing for whichever item the
            // recycled holder is later bound to.
            editText.addTextChangedListener(new TextSwitcher(this));
            topicAnswer.setVisibility(View.GONE);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            mImageView.setVisibility(View.GONE);

            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 展示正确答案
                    adapter.createWordDialog(topicAnswer.getText().toString());
                    adapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel item) {
            // Prefixes the question number, so show order 3 gives a label starting with "3. ".
            // LinkMovementMethod makes any link spans in the question text clickable.
            this.mTextView.setText(item.getShowOrder() + ". " + item.getShowText());
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // This runs before the visibility below. setText fires TextSwitcher, which copies the
            // text into the model and sets both answer views to GONE.
            editText.setText(item.getUserInput());
            topicAnswer.setText(item.getTopicAnswer());
            topicAnalyze.setText(item.getTopicAnalyze());
            // Visibility is set last, so the item's showAnswer flag wins over the hiding done by
            // the text watcher.
            if(item.getShowAnswer()) {
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }



        public void setUserInput(String text) {
            // Writes into the model at the holder's current adapter position, so getItems sees the
            // answer without a separate save. The holder must be bound to a position whenever its
            // text changes.
            mAdapter.getItem(getAdapterPosition()).setUserInput(text);
        }

        class TextSwitcher implements TextWatcher{
            private BlankTopicViewHolder mHolder;

            public TextSwitcher(BlankTopicViewHolder mHolder) {
                this.mHolder = mHolder;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including programmatic ones from setText, so the model
                // always mirrors the field.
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

    public void createWordDialog(String commonText) {
        // The dialog is built from the fragment's context, so the fragment needs to be attached
        // when the answer button is pressed.
        final WordAnswerDialogBuilder builder = new WordAnswerDialogBuilder(mFragment.getContext());

        builder.setMessage(commonText);
        builder.create(mCurrentDialogStyle).show();
    }
}
