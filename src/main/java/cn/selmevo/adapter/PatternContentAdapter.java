/*
 * Shows an exercise page as a RecyclerView list, with one row per LineModel and one extra footer
 * row that holds a submit button. getItemViewType picks a layout for each row from showType and
 * topicType, and each view holder binds its row's text, options and hidden answer. Blank, writing
 * and radio holders write what the user enters back into the model at their adapter position and
 * report through optional listeners. generateSp splits text into words and makes each one a
 * clickable span that looks the word up through HttpClient and shows the result in a dialog. When
 * noAnswer is TRUE, text stays plain, the answer buttons are hidden and no answer sheet opens.
 */
package cn.selmevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.IndexApplication;
import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.widget.BottomTopicAnswerSheetBuilder;
import cn.selmevo.widget.SpecialRadioGroup;
import cn.selmevo.widget.WordSearchDialogBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is shared by every holder, so holders call its private callbacks and read its
 * noAnswer field directly. The listener fields start null, and each callback does nothing until
 * its setter has been called.
 */
public class PatternContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;
    private OnInputListener mOnInputListener;
    private OnFirstTopicClickListener mOnFirstTopicClickListener;
    private QMUIFragment mFragment;
    /**
     * This is a nullable Boolean, and every check uses Boolean.TRUE.equals, so null behaves like
     * false and turns on answer buttons and clickable words.
     */
    private Boolean noAnswer;
    /**
     * This is a one-way latch: doUseAnswer sets it the first time any holder's answer button is
     * tapped, and nothing in this class clears it.
     */
    private boolean useAnswerFlag = false;
    /**
     * The style is handed to WordSearchDialogBuilder.create for every word lookup dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * The headers are built once in the constructor and reused for every word lookup request in
     * createWordDialog.
     */
    private Map<String, String> headerMap = null;

    /**
     * The BaseFragment is stored in a QMUIFragment field, so it must be one. It supplies the
     * context for the headers now, and later the activity and context for dialogs.
     */
    public PatternContentAdapter(BaseFragment baseFragment,Boolean noAnswer) {
        this.mFragment = baseFragment;
        this.noAnswer = noAnswer;
        this.headerMap = HeaderUtil.generateHeaders(baseFragment.getContext());
    }

    /**
     * Calling this again has no effect. The flag only changes from false to true.
     */
    public void doUseAnswer() {
        if (!useAnswerFlag) {
            this.useAnswerFlag = true;
        }
    }

    public boolean getUseAnswerFlag() {
        return this.useAnswerFlag;
    }

    /**
     * The ordinals of these constants are the view type ids, which are produced in getItemViewType
     * and matched in onCreateViewHolder. A new constant needs a branch in both methods.
     */
    enum TEXT_TYPE {
        TITLE,
        BLANK_TOPIC,
        RADIO_TOPIC,
        ARTICLE,
        WRITING,
        FOOTER
    };

    /**
     * This list holds only the real rows. The footer sits at position mItems.size(), which has no
     * entry here.
     */
    private List<LineModel> mItems = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer is checked first. Its position has no LineModel, so every other branch can
        // assume a model exists.
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_bottom_item, parent, false);
            return new FooterViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_pattern_title_item, parent, false);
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
        } else if (viewType == TEXT_TYPE.WRITING.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_topic_writing_item, parent, false);
            return new WritingTopicViewHolder(view, this);
        } else {
            // Any type id other than the six ordinals inflates the generic title layout and still
            // binds it as a title row.
            View view = inflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(view, this);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer position equals mItems.size(), so returning here keeps the mItems.get below
        // from going out of range.
        if (holder instanceof FooterViewHolder) {
            return;
        }
        // An article row is bound with the status of the row just before it, which decides whether
        // the article text is hidden. So the order of items matters.
        LineModel model = mItems.get(position);
        if (holder instanceof BlankTopicViewHolder) {
            ((BlankTopicViewHolder) holder).setText(model);
        }else if (holder instanceof RadioTopicViewHolder) {
            // Recycled radio holders still show the previous row's selection. When this row has no
            // input, the check is cleared, and only if some button is actually checked.
            if (model.getUserInput() == null) {
                RadioTopicViewHolder topicViewHolder = (RadioTopicViewHolder)holder;
                if (topicViewHolder.radioGroup.getCheckedRadioButtonId() != -1) {
                    topicViewHolder.radioGroup.clearCheck();
                }
            } else if ("A".equals(model.getUserInput())) {
                ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionA);
            }else if ("B".equals(model.getUserInput())) {
                ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionB);
            }else if ("C".equals(model.getUserInput())) {
                ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionC);
            }else if ("D".equals(model.getUserInput())){
                ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionD);
            }
            ((RadioTopicViewHolder) holder).setText(model);
        }else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).setText(model,mItems.get(position - 1).getStatus());
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(model);
        } else if (holder instanceof WritingTopicViewHolder) {
            ((WritingTopicViewHolder) holder).setText(model);
        }
    }

    /**
     * The extra item is the submit footer. An empty list still gives a count of 1, with only the
     * footer showing.
     */
    @Override
    public int getItemCount() {
        //后面加一个提交TEIM
        return this.mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //注意这里返回的类型号 要从0开始 已经给定好规则的ORDINAL
        if (position == getItemCount() - 1) {
            return TEXT_TYPE.FOOTER.ordinal();
        }

        LineModel lineModel = mItems.get(position);

        // showType 0 or 1 gives a title, 3 gives an article, and 2 is decided by topicType. For
        // example, showType 2 with topicType "listening" matches no branch and drops through to
        // the title type at the end.
        if (0 == lineModel.getShowType() || 1 == lineModel.getShowType()) {
            return TEXT_TYPE.TITLE.ordinal();
        }

        if (2 == lineModel.getShowType()) {
            if ("blank".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.BLANK_TOPIC.ordinal();
            } else if ("radio".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.RADIO_TOPIC.ordinal();
            } else if ("writing".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.WRITING.ordinal();
            } else if("readRadio".equals(lineModel.getTopicType()) || "articleBlank".equals(lineModel.getTopicType())) {
                return TEXT_TYPE.ARTICLE.ordinal();
            }
        } else if (3 == lineModel.getShowType()) {
            return TEXT_TYPE.ARTICLE.ordinal();
        }

        return TEXT_TYPE.TITLE.ordinal();
    }

    /**
     * The given list's contents are copied into the adapter's own list, and then every row is
     * rebound.
     */
    public void setItems(List<LineModel> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * There is no bounds check. The position must be below mItems.size(), and the footer position
     * is not valid.
     */
    public LineModel getItem(int position) {
        return  mItems.get(position);
    }

    /**
     * This returns the live internal list. Changing it does not refresh the views until the
     * adapter is notified.
     */
    public List<LineModel> getItems() {
        return mItems;
    }

    /**
     * 设置监听器
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * item点击回调方法
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener mOnItemClickListener) {
        this.mOnSubmitButtonClickListener = mOnItemClickListener;
    }

    /**
     * Only the footer's button calls this, so the reported position is the last item, one past the
     * data rows.
     */
    private void onSubmitButtonClick(RecyclerView.ViewHolder holder) {
        if (mOnSubmitButtonClickListener != null) {
            mOnSubmitButtonClickListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnInputListener(OnInputListener mOnInputListener) {
        this.mOnInputListener = mOnInputListener;
    }

    /**
     * This passes on the focus flag and the view that changed focus, in addition to the usual row
     * details.
     */
    private void onInput(RecyclerView.ViewHolder holder, boolean hasFocus, View view) {
        if (mOnInputListener != null) {
            mOnInputListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId(), hasFocus,view);
        }
    }

    public void setOnFirstTopicClickListener(OnFirstTopicClickListener mOnFirstTopicClickListener) {
        this.mOnFirstTopicClickListener = mOnFirstTopicClickListener;
    }

    /**
     * Holders call this from setUserInput whenever a non-empty answer is stored, during a bind as
     * well as during user input.
     */
    private void onFirstTopicClick(RecyclerView.ViewHolder holder) {
        if (mOnFirstTopicClickListener != null) {
            mOnFirstTopicClickListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Tapping anywhere on a title row goes to the general item click listener.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;
        private TextView mTextView;
        private TextView translationView;

        public TitleViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = ((TextView) itemView.findViewById(R.id.textView));
            this.translationView = ((TextView) itemView.findViewById(R.id.translationView));
        }

        public void setText(LineModel data){
            this.mTextView.setText(data.getShowText());
            this.translationView.setText(data.getTitleMemo());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Holds a fill-in-the-blank row: a numbered prompt with clickable words, a text field, an
     * answer button, and hidden answer and analysis views.
     */
    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;

        /**
         * Holders are recycled, so this flag makes sure the global layout listener below is added
         * once per holder rather than on every focus change.
         */
        private boolean keyboardListenerAdded = false;

        public BlankTopicViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = ((TextView) itemView.findViewById(R.id.textView));
            this.editText = itemView.findViewById(R.id.inputAnswer);
            this.roundButton = itemView.findViewById(R.id.show_answer);
            this.topicAnswer = itemView.findViewById(R.id.topic_answer);
            this.topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            this.topicAnalyze.setVisibility(View.GONE);

            // The watcher is attached once when the holder is created. Binding the holder again
            // reuses it and does not stack up more watchers.
            this.editText.addTextChangedListener(new TextSwitcher(this));

            this.topicAnswer.setVisibility(View.GONE);

            // The answer sheet shows the answer and analysis text from the last setText, even
            // though those views may be hidden, and then records that an answer was used.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(),topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
            
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // This stops the system keyboard from opening when the field gains focus.
                    // Input is expected to come from elsewhere, with the OnInputListener told
                    // about focus.
                    editText.setShowSoftInputOnFocus(false);
                    //取消掉键盘
                    if (!keyboardListenerAdded) {
                    keyboardListenerAdded = true;
                    // After this, every layout pass of the view tree hides the keyboard for this
                    // field's window. The listener is never removed in this class.
                    editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // If the application context is not available, there is nothing to get
                            // the InputMethodManager from, so this layout pass is skipped.
                            if (null == IndexApplication.getContext()) {
                                return;
                            }

                            InputMethodManager inputMethodManager = (InputMethodManager) IndexApplication.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    });
                    }

                    // Focus changes are passed on every time, with the focus state, including the
                    // first time when the layout listener is added.
                    mAdapter.onInput(BlankTopicViewHolder.this, b,view);
                }
            });
        }

        /**
         * Binds the row, and the order of steps matters: the help button visibility is decided
         * first, and the answer visibility is set last.
         */
        public void setText(LineModel data){
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            } else {
                roundButton.setVisibility(View.VISIBLE);
            }

            this.mTextView.setText(this.mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText()));
            // Setting the text fires TextSwitcher. It writes the same text back into the model at
            // this holder's adapter position and hides the answer and analysis, so it runs before
            // their visibility is set.
            editText.setText(data.getUserInput());
            // A LinkMovementMethod is needed before the ClickableSpans made by generateSp can
            // receive taps.
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.topicAnswer.setText(data.getTopicAnswer());
            this.roundButton.setText(data.getHelpButtonText());
            this.topicAnalyze.setText(data.getTopicAnalyze());

            // The answer and analysis are shown only when the model's flag asks for it. Any edit
            // or selection later hides them again.
            if (data.getShowAnswer()) {
                this.topicAnswer.setVisibility(View.VISIBLE);
                this.topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                this.topicAnswer.setVisibility(View.GONE);
                this.topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

        /**
         * The row is found again by getAdapterPosition on every change, so the answer goes to
         * whatever model is bound there now. The listener fires on every non-empty change, such as
         * each keystroke, and not for empty or null text.
         */
        public void setUserInput(String userInput) {
            //设置用户输入
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);

            if (userInput != null  && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        /**
         * This is an inner class, so besides mHolder it can reach the enclosing holder's answer
         * views. mHolder is that same holder.
         */
        class TextSwitcher implements TextWatcher {
            private BlankTopicViewHolder mHolder;

            public TextSwitcher(BlankTopicViewHolder holder) {
                mHolder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs for typing and also for editText.setText during a bind, so binding
                // writes the model's own value back and hides the answer.
                mHolder.setUserInput(s.toString());
                //编辑后隐藏答案
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Holds an essay row. It works like the blank row, but the prompt has no number prefix, and it
     * neither suppresses the keyboard nor reports focus changes.
     */
    public static class WritingTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;

        public WritingTopicViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = ((TextView) itemView.findViewById(R.id.textView));
            this.editText = itemView.findViewById(R.id.inputAnswer);
            this.roundButton = itemView.findViewById(R.id.show_answer);
            this.topicAnswer = itemView.findViewById(R.id.topic_answer);
            this.topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            this.topicAnalyze.setVisibility(View.GONE);

            this.editText.addTextChangedListener(new TextSwitcher(this));

            this.topicAnswer.setVisibility(View.GONE);

            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(),topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel data){
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            } else {
                roundButton.setVisibility(View.VISIBLE);
            }

            // Unlike blank and radio rows, the text is shown without the showOrder prefix.
            this.mTextView.setText(this.mAdapter.generateSp(data.getShowText()));
            // This triggers the TextSwitcher, which stores the text again and hides the answer
            // views. The visibility lines further down then set the final state for this bind.
            editText.setText(data.getUserInput());
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.topicAnswer.setText(data.getTopicAnswer());
            this.roundButton.setText(data.getHelpButtonText());
            this.topicAnalyze.setText(data.getTopicAnalyze());

            if (data.getShowAnswer()) {
                this.topicAnswer.setVisibility(View.VISIBLE);
                this.topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                this.topicAnswer.setVisibility(View.GONE);
                this.topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

        /**
         * This works like the blank holder: it stores the text on the model at the current adapter
         * position and reports each non-empty value.
         */
        public void setUserInput(String userInput) {
            //设置用户输入
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);

            if (userInput != null  && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        class TextSwitcher implements TextWatcher {
            private WritingTopicViewHolder mHolder;

            public TextSwitcher(WritingTopicViewHolder holder) {
                mHolder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mHolder.setUserInput(s.toString());
                //编辑后隐藏答案
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Holds a multiple-choice row with options A to D. The D line can be hidden, and the checked
     * button is mirrored into the model as a letter.
     */
    public static class RadioTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;

        private TextView mTextView;
        private RadioButton optionA;
        private RadioButton optionB;
        private RadioButton optionC;
        private RadioButton optionD;
        public SpecialRadioGroup radioGroup;
        public QMUIRoundButton roundButton;
        private TextView topicAnswer;
        private TextView topicAnalyze;
        private TextView optionAText;
        private TextView optionBText;
        private TextView optionCText;
        private TextView optionDText;
        private LinearLayout optionDLine;

        public RadioTopicViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = ((TextView) itemView.findViewById(R.id.textView));

            this.optionA = itemView.findViewById(R.id.optionA);
            this.optionAText = itemView.findViewById(R.id.optionA_text);
            this.optionB = itemView.findViewById(R.id.optionB);
            this.optionBText = itemView.findViewById(R.id.optionB_text);
            this.optionC = itemView.findViewById(R.id.optionC);
            this.optionCText = itemView.findViewById(R.id.optionC_text);
            this.optionD = itemView.findViewById(R.id.optionD);
            this.optionDText = itemView.findViewById(R.id.optionD_text);
            this.optionDLine = itemView.findViewById(R.id.optionD_line);

            this.radioGroup = itemView.findViewById(R.id.radioGroup);
            this.roundButton = itemView.findViewById(R.id.show_answer);
            this.topicAnswer = itemView.findViewById(R.id.topic_answer);
            this.topicAnswer.setVisibility(View.GONE);
            this.topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            this.topicAnalyze.setVisibility(View.GONE);

            // Any change in selection hides the answer and analysis first. The checked id is then
            // turned into a letter, and any id that is not one of the four buttons stores null.
            this.radioGroup.setOnCheckedChangeListener(new SpecialRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SpecialRadioGroup group, @IdRes int checkedId) {
                    topicAnswer.setVisibility(View.GONE);
                    topicAnalyze.setVisibility(View.GONE);

                    switch (checkedId) {
                        case R.id.optionA:
                            setUserInput("A");
                            break;
                        case R.id.optionB:
                            setUserInput("B");
                            break;
                        case R.id.optionC:
                            setUserInput("C");
                            break;
                        case R.id.optionD:
                            setUserInput("D");
                            break;
                        default:
                            setUserInput(null);
                            break;
                    }
                }
            });

            // As in the other holders, the answer text from the last bind opens the bottom sheet,
            // and the answer-used latch is set.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(),topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        /**
         * Stores the chosen letter at this holder's current position. Only a non-null, non-empty
         * letter reaches onFirstTopicClick.
         */
        public void setUserInput(String userInput) {
            //设置用户输入
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);

            if (userInput != null  && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        public void setText(LineModel data){
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            } else {
                roundButton.setVisibility(View.VISIBLE);
            }

            //当前显示文案处理
            this.mTextView.setText(
                    mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText())
            );
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // topicOption is parsed as a JSON object keyed by option letter. For example,
            // {"A":"go","B":"goes","C":"went","D":""} shows three options and hides the D line.
            JSONObject jsonObject = JSON.parseObject(data.getTopicOption());
            SpannableStringBuilder spannableStringBuilderA = new SpannableStringBuilder();
            // Only the option text goes through generateSp. The "A. " prefix stays plain and
            // cannot be clicked.
            spannableStringBuilderA.append("A").append(". ").append(mAdapter.generateSp(jsonObject.getString("A")));
            this.optionAText.setText(spannableStringBuilderA);
            this.optionAText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder spannableStringBuilderB = new SpannableStringBuilder();
            spannableStringBuilderB.append("B").append(". ").append(mAdapter.generateSp(jsonObject.getString("B")));
            this.optionBText.setText(spannableStringBuilderB);
            this.optionBText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder spannableStringBuilderC = new SpannableStringBuilder();
            spannableStringBuilderC.append("C").append(". ").append(mAdapter.generateSp(jsonObject.getString("C")));
            this.optionCText.setText(spannableStringBuilderC);
            this.optionCText.setMovementMethod(LinkMovementMethod.getInstance());

            // Options A to C are always drawn. D is shown only when it is present and not empty,
            // so three-option questions hide its whole line.
            if (jsonObject.getString("D") != null && !"".equals(jsonObject.getString("D"))) {
                SpannableStringBuilder spannableStringBuilderD = new SpannableStringBuilder();
                spannableStringBuilderD.append("D").append(". ").append(mAdapter.generateSp(jsonObject.getString("D")));
                this.optionDText.setText(spannableStringBuilderD);
                this.optionDText.setMovementMethod(LinkMovementMethod.getInstance());
                this.optionDLine.setVisibility(View.VISIBLE);
            } else {
                this.optionDLine.setVisibility(View.GONE);
            }

            this.topicAnswer.setText(data.getTopicAnswer());
            this.roundButton.setText(data.getHelpButtonText());
            this.topicAnalyze.setText(data.getTopicAnalyze());

            if (data.getShowAnswer()) {
                this.topicAnswer.setVisibility(View.VISIBLE);
                this.topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                this.topicAnswer.setVisibility(View.GONE);
                this.topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Holds a reading or listening passage. It can be hidden based on the previous row and has a
     * listen button for listening topics.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;
        private TextView mTextView;
        private QMUIRoundButton button;

        public ArticleViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            this.mTextView = ((TextView) itemView.findViewById(R.id.textView));
            this.button = itemView.findViewById(R.id.listen_article);
        }

        /**
         * The text is hidden only when the row is marked hidden and lastStatus is 0. For example,
         * isHidden true with lastStatus 1 still shows the text.
         */
        public void setText(LineModel data, int lastStatus){
            //隐藏状态处理
            if (data.isHidden() && lastStatus == 0) {
                this.mTextView.setVisibility(View.GONE);
            } else {
                this.mTextView.setVisibility(View.VISIBLE);
            }

            // The listen button is shown only for topicType "listening". Every other row,
            // including readRadio, hides it.
            if (data.getTopicType() != null && "listening".equals(data.getTopicType())) {
                this.button.setVisibility(View.VISIBLE);
            } else {
                this.button.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so that it uses the current row's topicId. It
            // posts a VIEW_TRANSLATION PaperMessage on the default EventBus and does not handle
            // the click itself.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(PaperMessage.getInstance(
                            EventCodeEnum.VIEW_TRANSLATION.getCode(),
                            String.valueOf(data.getTopicId())
                    ));
                }
            });

            // A readRadio passage starts with its showOrder on a line of its own. For example,
            // showOrder "2" gives "2", a newline, then the clickable passage.
            if ("readRadio".equals(data.getTopicType())) {
                SpannableStringBuilder showText = new SpannableStringBuilder();
                showText.append(data.getShowOrder()).append("\n").
                        append(mAdapter.generateSp(data.getShowText()));
                this.mTextView.setText(showText);
            } else {
                this.mTextView.setText(this.mAdapter.generateSp(data.getShowText()));
            }
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Only the submit button is clickable. Unlike the other holders, the footer's item view gets
     * no click listener.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PatternContentAdapter mAdapter;
        private QMUIRoundButton button;

        public FooterViewHolder(View itemView, PatternContentAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            this.button = itemView.findViewById(R.id.submit_button);
            this.button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onSubmitButtonClick(this);
        }
    }

    /**
     * 提交按钮点击的回调接口
     */
    public interface OnSubmitButtonClickListener {
        /**
         * 点击回调
         *
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Blank rows call this whenever their input field gains or loses focus.
     */
    public interface OnInputListener {
        /**
         * 点击回调
         *
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, boolean focus, View focusedView);
    }

    /**
     * Blank, writing and radio holders call this each time they store a non-empty answer, not only
     * for the first one.
     */
    public interface OnFirstTopicClickListener {
        /**
         * 点击回调
         *
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * When noAnswer is TRUE, the text is wrapped as it is, with no spans and no newline fix.
     * Otherwise baseContent must not be null, because the replace call comes first. An empty
     * string splits to one empty piece, so the result is a single space.
     */
    public SpannableStringBuilder generateSp(String baseContent) {
        if (Boolean.TRUE.equals(noAnswer)) {
            return new SpannableStringBuilder(baseContent);
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        //判断中换行出现的不正确转义字符。
        baseContent = baseContent.replace("\\n", "\n");
        // The text is split on single spaces only, so a newline inside a piece stays in it. For
        // example, "end.\nNext" is one piece whose "\nNext" ends up after the punctuation, where
        // it cannot be clicked.
        String[] split = baseContent.split(" ");
        // count marks a word that carries an underline marker itself. underLineFlag stays true
        // from an opening marker until a closing one, so the words in between are underlined too.
        int count = 0;
        boolean underLineFlag = false;

        for (String content : split) {
            // An empty piece comes from two spaces in a row. It becomes one plain space, so runs
            // of spaces are kept.
            if (content.length() ==0 ) {
                spannableString.append(" ");
                continue;
            }

            // The markers are the HTML-escaped forms of the u tags. For "&lt;u&gt;big
            // red&lt;/u&gt; dog.", "big" opens the run, "red" closes it, and "dog" carries no
            // marker, so "big" and "red" are underlined and "dog" is not.
            if (content.indexOf("&lt;u&gt;")> -1 && content.indexOf("&lt;/u&gt;")> -1) {
                //单独被划线的词
                count = 1;
                content = content.replaceAll("&lt;u&gt;","");
                content = content.replaceAll("&lt;/u&gt;","");
            } else if (content.indexOf("&lt;u&gt;")> -1) {
                //最前面的词
                content = content.replaceAll("&lt;u&gt;","");
                underLineFlag = true;
                count = 1;
            } else if (content.indexOf("&lt;/u&gt;")> -1){
                //末尾的词
                content = content.replaceAll("&lt;/u&gt;","");
                underLineFlag = false;
                count = 1;
            } else {
                count = 0;
            }

            // dealDot gets everything from the first matching symbol onward. The symbols are
            // checked in the order comma, period, semicolon, question mark, then brackets. For
            // example, "Hi,there." gives the clickable word "Hi" and the plain text ",there.".
            String dealDot = null;

            // Each check needs an index above 0, so a symbol at the start of a piece stays inside
            // the clickable word. For example, ",and" is clicked as ",and".
            if (content.indexOf(",") > 0) {
                int commaIndex = content.indexOf(",");
                dealDot = content.substring(commaIndex);
                content = content.substring(0,commaIndex);
            } else if (content.indexOf(".") > 0) {
                int dotIndex = content.indexOf(".");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            } else if (content.indexOf(";") > 0) {
                int dotIndex = content.indexOf(";");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            } else if (content.indexOf("?") > 0) {
                int dotIndex = content.indexOf("?");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            } else if (content.indexOf("(") > 0) {
                int dotIndex = content.indexOf("(");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            } else if (content.indexOf("{") > 0) {
                int dotIndex = content.indexOf("{");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            } else if (content.indexOf("[") > 0) {
                int dotIndex = content.indexOf("[");
                dealDot = content.substring(dotIndex);
                content = content.substring(0, dotIndex);
            }

            // These are copies that stay the same for the span's anonymous class to use.
            // finalUnderLineFlag is true inside an open run or for a word that carries a marker.
            String finalData = content;
            SpannableString subSpannableStr = new SpannableString(content);
            boolean finalUnderLineFlag = underLineFlag || count != 0;

            subSpannableStr.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Straight and curly quotes are removed before the lookup. For
                            // example, a click on “Hello” searches for Hello. Other characters are
                            // sent unchanged.
                            String clickStr = finalData;
                            //去除引号后进行被点击查询。
                            if (clickStr.indexOf("\"") >= 0) {
                                clickStr = clickStr.replace("\"","");
                            }
                            if (clickStr.indexOf("\u201c") >= 0) {
                                clickStr = clickStr.replace("\u201c","");
                            }
                            if (clickStr.indexOf("\u201d") >= 0) {
                                clickStr = clickStr.replace("\u201d","");
                            }
                            if (clickStr.indexOf("'") >= 0) {
                                clickStr = clickStr.replace("'","");
                            }
                            if (clickStr.indexOf("\u2018") >= 0) {
                                clickStr = clickStr.replace("\u2018","");
                            }
                            if (clickStr.indexOf("\u2019") >= 0) {
                                clickStr = clickStr.replace("\u2019","");
                            }
                            createWordDialog(clickStr);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // This runs after the default link styling, so it replaces the link
                            // color with a fixed gray and sets the underline only for underlined
                            // words.
                            ds.setColor(Color.parseColor("#49505A"));

                            if (finalUnderLineFlag) {
                                ds.setUnderlineText(true);
                            } else {
                                ds.setUnderlineText(false);
                            }
                        }
                    },
                    0,
                    content.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            );

            // The span covers only the word. The trailing punctuation and the space after it are
            // added without a click handler.
            spannableString.append(subSpannableStr);

            if (dealDot != null) {
                spannableString.append(dealDot);
            }

            // Inside an open underline run, the space between words gets its own underline span,
            // so the line continues across the gap. After the closing word, a plain space is used.
            if (underLineFlag) {
               SpannableString subSpannableStr2 = new SpannableString(" ");

                // The empty onClick means tapping an underlined space does nothing. The span is
                // there only so the space is drawn underlined.
                subSpannableStr2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableString.append(subSpannableStr2);
            } else {
                // A space follows every word, including the last one, so the result always ends
                // with a space.
                spannableString.append(" ");
            }
        }

        return spannableString;
    }

    /**
     * Sends the word and the stored headers to the search service, passing the request through
     * RxSchedulers.compose. Failures are only printed, so a failed lookup shows nothing to the
     * user.
     */
    public void createWordDialog(String word) {
        HttpClient.getTopicService().searchWord(
                this.headerMap,
                word
        ).compose(RxSchedulers.compose())
         .subscribe((WordSearchResultModel valueVo) -> {
                // The word info may be null, and that case gets a fallback message below instead
                // of the entry.
                WordInfoModel wordInfo = valueVo.getWord();

                Activity activity = mFragment.getActivity();
                // If the fragment no longer has an activity, the result is dropped and no dialog
                // is shown.
                if (activity == null) {
                    return;
                }
                // The dialog is built inside runOnUiThread, which runs it on the activity's UI
                // thread whichever thread delivers the result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final WordSearchDialogBuilder builder = new WordSearchDialogBuilder(mFragment.getContext());
                        // With no word info, the dialog shows the searched word, a fixed "no
                        // definition" message, and the URL returned by the service.
                        if (null == wordInfo) {
                            builder.setMessage(
                                    word,
                                    "暂无该词释义，请使用其他方式查询",
                                    valueVo.getUrl()
                            );
                        } else {
                            builder.setMessage(wordInfo, valueVo.getUrl());
                        }
                        builder.create(mCurrentDialogStyle).show();
                    }
                });
        }, (Throwable throwable) -> throwable.printStackTrace());
    }

    /**
     * Holders already hide the answer button when noAnswer is TRUE. This check still blocks the
     * sheet if the method is called some other way.
     */
    public void createWordAnswerSheet(String answer, String content) {
        if (Boolean.TRUE.equals(this.noAnswer)) {
            return;
        }

        final BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(mFragment.getContext());
        builder.setContent(answer,content);
        builder.build()
                .show();
    }
}
