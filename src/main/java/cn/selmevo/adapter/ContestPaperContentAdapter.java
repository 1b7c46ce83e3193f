/*
 * Renders a contest paper as a RecyclerView list: each LineModel becomes a title, blank, radio,
 * writing or article row, chosen from its show type and topic type, and one extra footer row with
 * a submit button always follows the last item. Question and option text pass through generateSp,
 * which splits it into tappable words; tapping one looks the word up over HTTP and shows its
 * definition in a dialog. Blank, writing and radio rows write the user's answer straight back into
 * their LineModel, so the item list holds the answer state that callers read through getItems. Row
 * clicks, answer events and the submit click go to listeners the host registers, while title and
 * article buttons post PaperMessage events on the default EventBus.
 */
package cn.selmevo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.WordInfoModel;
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
 * topic adapter
 *
 */
public class ContestPaperContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constant's ordinal is the int view type passed between getItemViewType and
     * onCreateViewHolder, so reordering the constants changes that mapping. TITLE must stay at
     * ordinal 0, because getItemViewType starts from 0 and returns it for any item it does not
     * recognise.
     */
    enum TEXT_TYPE {
        TITLE, BLANK_TOPIC, RADIO_TOPIC, ARTICLE, WRITING,FOOTER
    }

    /**
     * Set by doUseAnswer when a help button opens an answer sheet; nothing in this class clears
     * it, so it records whether answers were viewed at least once during the adapter's life.
     */
    private boolean useAnswerFlag = false;

    private QMUIFragment mFragment;
    private List<LineModel> mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ContestPaperContentAdapter.OnSubmitButtonClickListener mOnSubmitButtonClickListener;
    private ContestPaperContentAdapter.OnFirstTopicClickListener mOnFirstTopicClickListener;
    /**
     * Theme passed to WordSearchDialogBuilder.create for the word definition dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Request headers built once in the constructor from the fragment's context and reused for
     * every word lookup.
     */
    private Map<String, String> headerMap = null;

    /**
     * Starts with an empty item list, so until setItems is called the list shows only the footer
     * row.
     */
    public ContestPaperContentAdapter(BaseFragment fragment) {
        mItems = new ArrayList<>();
        mFragment = fragment;
        headerMap = HeaderUtil.generateHeaders(fragment.getContext());
    }

    /**
     * Only the first call changes the flag; later calls leave it true.
     */
    public void doUseAnswer() {
        if(!useAnswerFlag) {
            useAnswerFlag = true;
        }
    }

    public boolean getUseAnswerFlag() {
        return useAnswerFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        RecyclerView.ViewHolder holder;
        // Compares the incoming int with enum ordinals, matching what getItemViewType returns;
        // each branch inflates the row layout and wraps it in the holder that binds that kind of
        // row.
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_bottom_item,
                    parent, false);
            holder = new ContestPaperContentAdapter.FooterViewHolder(view, this);
        }else if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_title_item,
                    parent, false);
            holder = new ContestPaperContentAdapter.TitleViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.ARTICLE.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_article_item,
                    parent, false);

            holder = new ContestPaperContentAdapter.ArticleViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.RADIO_TOPIC.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_radio_item,
                    parent, false);

            holder = new ContestPaperContentAdapter.RadioTopicViewHolder(view, this);
        } else if (viewType == TEXT_TYPE.BLANK_TOPIC.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_blank_item,
                    parent, false);

            holder = new ContestPaperContentAdapter.BlankTopicViewHolder(view, this);
        }else if (viewType == TEXT_TYPE.WRITING.ordinal()) {
            view = inflater.inflate(R.layout.recycler_view_topic_writing_item,
                    parent, false);

            holder = new ContestPaperContentAdapter.WritingTopicViewHolder(view, this);
        }else {
            // Unknown view types fall back to a title row.
            view = inflater.inflate(R.layout.recycler_view_topic_title_item,
                    parent, false);
            holder = new ContestPaperContentAdapter.TitleViewHolder(view, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has no backing LineModel, because its position equals mItems.size(), so it is
        // skipped to avoid reading past the end of the list.
        if(holder instanceof  ContestPaperContentAdapter.FooterViewHolder){

        }else {
            // Every other row maps onto mItems at the same position. An article row also receives
            // the status of the item just before it, so an article must not be the first item:
            // position 0 would read index -1.
            LineModel itemData = mItems.get(position);
            if (holder instanceof ContestPaperContentAdapter.BlankTopicViewHolder) {
                ((ContestPaperContentAdapter.BlankTopicViewHolder) holder).setText(itemData);
            } else if (holder instanceof ContestPaperContentAdapter.RadioTopicViewHolder) {
                // Restores the radio selection from the stored answer before the text is bound,
                // because holders are recycled and may still show another row's choice; a null
                // answer clears any check.
                if (itemData.getUserInput() == null) {
                    if (((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.getCheckedRadioButtonId() != -1) {
                        ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.clearCheck();
                    }
                } else {
                    // Only the letters A to D select an option; any other stored value leaves the
                    // group as it is. If SpecialRadioGroup reports check calls to its listener as
                    // RadioGroup does, this writes the same letter back to the item.
                    if ("A".equals(itemData.getUserInput())) {
                        ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.check(R.id.optionA);
                    } else if ("B".equals(itemData.getUserInput())) {
                        ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.check(R.id.optionB);
                    } else if ("C".equals(itemData.getUserInput())) {
                        ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.check(R.id.optionC);
                    } else if ("D".equals(itemData.getUserInput())) {
                        ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).radioGroup.check(R.id.optionD);
                    }
                }
                ((ContestPaperContentAdapter.RadioTopicViewHolder) holder).setText(itemData);
            } else if (holder instanceof ContestPaperContentAdapter.ArticleViewHolder) {
                ((ContestPaperContentAdapter.ArticleViewHolder) holder).setText(itemData,mItems.get(position-1).getStatus());
            } else if(holder instanceof ContestPaperContentAdapter.TitleViewHolder){
                ((ContestPaperContentAdapter.TitleViewHolder) holder).setText(itemData);
            }else if (holder instanceof ContestPaperContentAdapter.WritingTopicViewHolder) {
                ((ContestPaperContentAdapter.WritingTopicViewHolder) holder).setText(itemData);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count, for the trailing footer row; for example 10 items give 11
        // rows, with the footer at position 10.
        return mItems.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // The last position is always the footer, and it is checked first because mItems has no
        // entry there.
        if(position == getItemCount()-1){
            viewType = TEXT_TYPE.FOOTER.ordinal();
        }else {
            LineModel model = mItems.get(position);
            // Show types 0 and 1 are titles, 3 is an article, and 2 is a topic whose row depends
            // on its topic type, with readRadio and articleBlank shown as article rows. Show type
            // 2 with any other topic type, or any other show type, keeps the initial 0, which is
            // the TITLE ordinal.
            if (model.getShowType() == 0 || 1 == model.getShowType()) {
                viewType = TEXT_TYPE.TITLE.ordinal();
            }  else if (2 == model.getShowType()) {
                if("blank".equals(model.getTopicType())){
                    viewType = TEXT_TYPE.BLANK_TOPIC.ordinal();
                }else if("radio".equals(model.getTopicType())){
                    viewType = TEXT_TYPE.RADIO_TOPIC.ordinal();
                }else if("writing".equals(model.getTopicType())){
                    viewType = TEXT_TYPE.WRITING.ordinal();
                }else if("readRadio".equals(model.getTopicType())|| "articleBlank".equals(model.getTopicType())){
                    viewType = TEXT_TYPE.ARTICLE.ordinal();
                }
            } else if (3 == model.getShowType().intValue()) {
                viewType = TEXT_TYPE.ARTICLE.ordinal();
            }
        }
        return viewType;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row. The caller's list
     * is not kept, but the LineModel objects are shared, so answers typed later land in the
     * caller's objects too.
     */
    public void setItems(List<LineModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Takes an item index, not a row index; the footer position has no item.
     */
    public LineModel getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live list holding the answers the rows have written; changes made through it are
     * not shown until the caller notifies the adapter.
     */
    public  List<LineModel> getItems(){
        return mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Forwards a row click in AdapterView.OnItemClickListener form, with a null parent, the
     * holder's current adapter position and its item id; nothing happens when no listener is set.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnSubmitButtonClickListener(ContestPaperContentAdapter.OnSubmitButtonClickListener onSubmitButtonListener) {
        this.mOnSubmitButtonClickListener = onSubmitButtonListener;
    }

    /**
     * Same forwarding as onItemHolderClick, for the footer's submit button; the position passed is
     * the footer's, one past the last item.
     */
    private void onSubmitButtonClick(RecyclerView.ViewHolder holder) {
        if (mOnSubmitButtonClickListener != null) {
            mOnSubmitButtonClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnFirstTopicClickListener(ContestPaperContentAdapter.OnFirstTopicClickListener onItemClickListener) {
        this.mOnFirstTopicClickListener = onItemClickListener;
    }

    /**
     * Called by blank, radio and writing rows whenever a non-empty answer is stored, not only on
     * the first answer, so the listener must tolerate repeated calls.
     */
    private void onFirstTopicClick(RecyclerView.ViewHolder holder) {
        if (mOnFirstTopicClickListener != null) {
            mOnFirstTopicClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * 生成spanable string
     */
    public SpannableStringBuilder generateSp(String str){
        // Builds the text word by word. Each space-separated token becomes a clickable span that
        // opens the word dialog, and any trailing punctuation is split off as plain text. Escaped
        // u-tag markers in the input decide underlining and are removed from the output.
        SpannableStringBuilder content = new SpannableStringBuilder();
        // Turns the two-character sequence backslash-n, as stored in the text, into a real line
        // break before splitting.
        str = str.replace("\\n", "\n");
        // Splitting on single spaces keeps runs of spaces as empty tokens, which are written back
        // as spaces below, so inner spacing survives; Java's split drops trailing empty tokens.
        // For example "a  b" gives a, an empty token and b, and builds "a  b " because a space
        // follows each word.
        String[] strArr = str.split(" ");
        // underLineFlag covers only the current token; calculateFlag stays set across tokens while
        // an underline run opened by a start marker is still open.
        boolean underLineFlag = false;
        boolean calculateFlag = false;

        for(String data : strArr){
            if(data.length() == 0){//如果是空串默认分割的结果
                content.append(" ");
                continue;
            }
            // Both markers in one token underline just that word and leave any open run unchanged.
            if(data.indexOf("&lt;u&gt;") > -1 && data.indexOf("&lt;/u&gt;") > -1){
                data = data.replaceAll("&lt;u&gt;", "");
                data = data.replaceAll("&lt;/u&gt;", "");
                underLineFlag = true;
            }else if(data.indexOf("&lt;u&gt;") > -1){
                data = data.replaceAll("&lt;u&gt;", "");
                underLineFlag = true;
                calculateFlag = true;
            }else if(data.indexOf("&lt;/u&gt;") > -1){
                data = data.replaceAll("&lt;/u&gt;", "");
                underLineFlag = true;
                calculateFlag = false;
            }else{
                underLineFlag = false;
            }
            // Only the first mark found, checked in the order comma, period, semicolon, question
            // mark, parenthesis, brace, bracket, is used, and only when it is not the first
            // character; everything from it onward becomes plain trailing text. For example "end."
            // gives the word end and the text ".", "a.b,c" gives a.b and ",c" because commas are
            // checked first, and "(word" stays whole.
            String other = null;
            if(data.indexOf(",") > 0){
                int index = data.indexOf(",");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf(".") > 0){
                int index = data.indexOf(".");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf(";") > 0){
                int index = data.indexOf(";");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf("?") > 0){
                int index = data.indexOf("?");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf("(") > 0){
                int index = data.indexOf("(");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf("{") > 0){
                int index = data.indexOf("{");
                other = data.substring(index);
                data = data.substring(0, index);
            }else if(data.indexOf("[") > 0){
                int index = data.indexOf("[");
                other = data.substring(index);
                data = data.substring(0, index);
            }
            final  String finalData = data;
            // A word is underlined either because it carries a marker or because it sits inside an
            // open run.
            final boolean finalUnderLineFlag = calculateFlag || underLineFlag;
            SpannableString span = new SpannableString(data);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Straight and curly quotes are stripped so the lookup gets the bare word, for
                    // example a tapped “word” searches for word, while the quotes stay visible in
                    // the text.
                    String returnData = finalData;
                    if(returnData.indexOf("\"") >= 0){
                        returnData = returnData.replace("\"", "");
                    }
                    if(returnData.indexOf("“") >= 0){
                        returnData = returnData.replace("“", "");
                    }
                    if(returnData.indexOf("”") >= 0){
                        returnData = returnData.replace("”", "");
                    }
                    if(returnData.indexOf("'") >= 0){
                        returnData = returnData.replace("'", "");
                    }
                    if(returnData.indexOf("‘") >= 0){
                        returnData = returnData.replace("‘", "");
                    }
                    if(returnData.indexOf("’") >= 0){
                        returnData = returnData.replace("’", "");
                    }
                    createWordDialog(returnData);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#49505A"));//设置链接的颜色
                    // Set explicitly both ways because the base ClickableSpan draw state
                    // underlines links, which plain words must not show.
                    if(finalUnderLineFlag) {
                        ds.setUnderlineText(true);
                    }else{
                        ds.setUnderlineText(false);
                    }
                }
            };
            // The span covers only the word, so the split-off punctuation appended next is not
            // clickable.
            span.setSpan(clickableSpan, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(span);
            if(other != null){
                content.append(other);
            }
            // Inside an open run, the separating space is wrapped in a clickable span that does
            // nothing, only so it draws an underline and the run looks unbroken; outside a run a
            // plain space is used.
            if(calculateFlag) {
                SpannableString posicalBlank = new SpannableString(" ");
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {

                    }
                };
                posicalBlank.setSpan(clickable, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append(posicalBlank);
            }else{
                content.append(" ");
            }
        }
        return content;
    }

    /**
     * Sends the word and the stored headers to the topic service's search endpoint and, on a
     * reply, shows a WordSearchDialogBuilder dialog. When the reply carries no word entry, the
     * dialog shows the searched word with a fixed Chinese message saying no definition is
     * available, plus the reply's URL. Failures are only printed as a stack trace and no dialog
     * appears.
     */
    public void createWordDialog(String word){
        HttpClient.getTopicService().searchWord(headerMap, word)
                .compose(RxSchedulers.compose())
                .subscribe(model -> {
                    WordInfoModel m = model.getWord();
                    // The reply may arrive after the fragment has lost its activity; returning
                    // here avoids building a dialog with no activity to show it.
                    if (mFragment.getActivity() == null) {
                        return;
                    }
                    // Building and showing the dialog is posted to the UI thread, since views may
                    // only be touched there.
                    mFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WordSearchDialogBuilder dialogBuilder = new WordSearchDialogBuilder(mFragment.getContext());
                            if(m == null){
                                dialogBuilder.setMessage(word, "暂无该词释义，请使用其他方式查询", model.getUrl());
                            }else {
                                dialogBuilder.setMessage(m, model.getUrl());
                            }

                            Dialog dialog = dialogBuilder.create(mCurrentDialogStyle);
                            dialog.show();

                        }
                    });

                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Opens a bottom sheet built by BottomTopicAnswerSheetBuilder from the analysis text; called
     * by the help buttons of blank, radio and writing rows.
     */
    public void createWordAnswerSheet(String answer, String analyze){
        BottomTopicAnswerSheetBuilder dialogBuilder = new BottomTopicAnswerSheetBuilder(mFragment.getContext());
        dialogBuilder.setContent(null, analyze);
        Dialog dialog = dialogBuilder.build();
        dialog.show();

    }

    /**
     * Row for a fill-in-the-blank topic: numbered question text, an input box whose contents
     * become the item's answer, a help button, and answer and analysis labels that show only when
     * the item asks for them.
     */
    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;

        private TextView mTextView;

        private EditText editText;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        public QMUIRoundButton roundButton;

        public BlankTopicViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            editText =  (EditText)view.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton)view.findViewById(R.id.show_answer);
            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            // Answer and analysis start hidden; setText then decides for each item.
            topicAnalyze.setVisibility(View.GONE);
            // The watcher is added once per holder, so it stays attached across rebinding and
            // writes to whichever item the holder currently shows, found by adapter position.
            editText.addTextChangedListener(new TextSwitcher(BlankTopicViewHolder.this));
            topicAnswer.setVisibility(View.GONE);
            // The help button opens the bottom sheet from the labels' current texts and marks
            // answer use on the adapter.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowOrder()+". "+data.getShowText()));
            // Without LinkMovementMethod the clickable spans are drawn but taps never reach them.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Setting the text fires TextSwitcher, which writes the same value back to this item
            // through setUserInput. A non-empty value also notifies the first-topic listener. It
            // hides the answer too, so it runs before the visibility below.
            editText.setText(data.getUserInput());
            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());
            // Visibility is set on every bind because the holder may be recycled from a row that
            // showed its answer.
            if(data.getShowAnswer()){
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            }else{
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

        /**
         * Stores the text on the item at this holder's current adapter position and notifies the
         * first-topic listener whenever the value is non-empty; clearing the box stores the empty
         * string without notifying.
         */
        public void setUserInput(String s){
            mAdapter.getItem(getAdapterPosition()).setUserInput(s);
            if(s == null || "".equals(s)) {
            }else if(s != null){
                mAdapter.onFirstTopicClick(BlankTopicViewHolder.this);
            }
        }

        /**
         * Watches the input box; each change, from typing or from setText during binding, is saved
         * at once.
         */
        class TextSwitcher implements TextWatcher{
            private BlankTopicViewHolder mHolder;

            public TextSwitcher(BlankTopicViewHolder holder){
                mHolder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the answer and analysis again.
                mHolder.setUserInput(s.toString());
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Row for a multiple-choice topic whose options A to D come from the item's JSON option
     * string; the chosen letter is saved to the item.
     */
    public static class RadioTopicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;
        private TextView mTextView;
        private RadioButton optionA;
        private TextView optionAText;
        private RadioButton optionB;
        private TextView optionBText;
        private RadioButton optionC;
        private TextView optionCText;
        private RadioButton optionD;
        private TextView optionDText;

        private LinearLayout optionDLine;

        public SpecialRadioGroup radioGroup;

        public QMUIRoundButton roundButton;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        public RadioTopicViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            optionA = (RadioButton)view.findViewById(R.id.optionA);
            optionAText = (TextView)view.findViewById(R.id.optionA_text);
            optionB = (RadioButton)view.findViewById(R.id.optionB);
            optionBText = (TextView)view.findViewById(R.id.optionB_text);
            optionC = (RadioButton)view.findViewById(R.id.optionC);
            optionCText = (TextView)view.findViewById(R.id.optionC_text);
            optionD = (RadioButton)view.findViewById(R.id.optionD);
            optionDText = (TextView)view.findViewById(R.id.optionD_text);
            optionDLine = (LinearLayout)view.findViewById(R.id.optionD_line);
            radioGroup =(SpecialRadioGroup)view.findViewById(R.id.radioGroup);

            roundButton = (QMUIRoundButton)view.findViewById(R.id.show_answer);

            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            topicAnswer.setVisibility(View.GONE);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);
            // Any selection change hides the revealed answer, then stores the letter of the
            // checked button; any other id stores null.
            radioGroup.setOnCheckedChangeListener(new SpecialRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SpecialRadioGroup group, int checkedId) {
                    topicAnswer.setVisibility(View.GONE);
                    topicAnalyze.setVisibility(View.GONE);
                    switch(checkedId) {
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
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });

        }

        /**
         * Same rule as the blank row: null clears the answer silently, while a letter also
         * notifies the first-topic listener.
         */
        public void setUserInput(String s){
            mAdapter.getItem(getAdapterPosition()).setUserInput(s);
            if(s == null || "".equals(s)) {
            }else if(s != null){
                mAdapter.onFirstTopicClick(RadioTopicViewHolder.this);
            }
        }

        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowOrder() +". "+data.getShowText()));
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The option string is parsed as a JSON object with keys A, B, C and D; each option is
            // prefixed with its letter and passed through generateSp, so its words are tappable
            // too.
            JSONObject obj = JSON.parseObject(data.getTopicOption());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("A").append(". ").append(mAdapter.generateSp(obj.getString("A")));
            optionAText.setText(ssb);
            optionAText.setMovementMethod(LinkMovementMethod.getInstance());

            ssb = new SpannableStringBuilder();
            ssb.append("B").append(". ").append(mAdapter.generateSp(obj.getString("B")));
            optionBText.setText(ssb);
            optionBText.setMovementMethod(LinkMovementMethod.getInstance());

            ssb = new SpannableStringBuilder();
            ssb.append("C").append(". ").append(mAdapter.generateSp(obj.getString("C")));
            optionCText.setText(ssb);
            optionCText.setMovementMethod(LinkMovementMethod.getInstance());

            // An empty D hides the fourth option row for three-option topics; the row is shown
            // again when a recycled holder binds a four-option item.
            if(!"".equals(obj.getString("D"))){
                ssb = new SpannableStringBuilder();
                ssb.append("D").append(". ").append(mAdapter.generateSp(obj.getString("D")));
                optionDText.setText(ssb);
                optionDText.setMovementMethod(LinkMovementMethod.getInstance());

                optionDLine.setVisibility(View.VISIBLE);
            }else{
                optionDLine.setVisibility(View.GONE);
            }
            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());
            if(data.getShowAnswer()){
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            }else{
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

    }

    /**
     * Row for passage text; a listen button appears only for listening topics.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;
        public ArticleViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            button = (QMUIRoundButton)view.findViewById(R.id.listen_article);
        }

        private TextView mTextView;
        private QMUIRoundButton button;


        /**
         * status is the status of the preceding item, passed from onBindViewHolder; the text is
         * hidden only when this item is hidden and that status is 0.
         */
        public void setText(LineModel data, int status) {
            if(data.isHidden() && status == 0){
                mTextView.setVisibility(View.GONE);
            }else{
                mTextView.setVisibility(View.VISIBLE);
            }
            if(data.getTopicType() != null && "listening".equals(data.getTopicType())){
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so the posted VIEW_TRANSLATION event carries
            // the topic id of the item now shown, not of one bound earlier to this recycled
            // holder.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(),
                            String.valueOf(data.getTopicId())));
                }
            });
            // readRadio passages put the show order on its own line above the text; other passages
            // show the text alone.
            if("readRadio".equals(data.getTopicType())){
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(data.getShowOrder()).append("\n").append(mAdapter.generateSp(data.getShowText()));
                mTextView.setText(ssb);
            }else{
                mTextView.setText(mAdapter.generateSp(data.getShowText()));
            }
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Row for section titles; the text is set as plain text, so title words are not tappable, and
     * the button appears only when the item is hidden.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;

        public TitleViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            button = (QMUIRoundButton)view.findViewById(R.id.show_full);
        }

        private TextView mTextView;
        private QMUIRoundButton button;

        public void setText(LineModel data) {
            mTextView.setText(data.getShowText());
            if(data.isHidden()){
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
            // A click posts a PaperMessage with code 5 and the topic id, then flips the label
            // between the Chinese labels for collapse and expand, choosing from the label it shows
            // now.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(PaperMessage.getInstance(5,
                            String.valueOf(data.getTopicId())));
                    if("收起".equals(button.getText())){
                        button.setText("展开");
                    }else{
                        button.setText("收起");
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Row for a writing topic; it works like the blank row, but its text has no order prefix.
     */
    public static class WritingTopicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;

        private TextView mTextView;

        private EditText editText;

        public QMUIRoundButton roundButton;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        public WritingTopicViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            editText =  (EditText)view.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton)view.findViewById(R.id.show_answer);
            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);
            editText.addTextChangedListener(new TextSwitcher(WritingTopicViewHolder.this));
            topicAnswer.setVisibility(View.GONE);
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowText()));
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // As in the blank row, this setText fires TextSwitcher and writes the same value back
            // to the item, so it runs before the visibility below.
            editText.setText(data.getUserInput());
            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());
            if(data.getShowAnswer()){
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            }else{
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

        /**
         * Same rule as the blank row: only non-empty text notifies the first-topic listener.
         */
        public void setUserInput(String s){
            mAdapter.getItem(getAdapterPosition()).setUserInput(s);
            if(s == null || "".equals(s)) {
            }else if(s != null){
                mAdapter.onFirstTopicClick(WritingTopicViewHolder.this);
            }
        }

        /**
         * Saves each edit of the writing box at once and hides the revealed answer.
         */
        class TextSwitcher implements TextWatcher {
            private WritingTopicViewHolder mHolder;

            public TextSwitcher(WritingTopicViewHolder holder){
                mHolder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mHolder.setUserInput(s.toString());
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Trailing row holding the submit button; it is never bound to an item.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ContestPaperContentAdapter mAdapter;

        public FooterViewHolder(View view, ContestPaperContentAdapter adapter) {
            super(view);
            mAdapter = adapter;
            button = (QMUIRoundButton)view.findViewById(R.id.submit_button);
            // Only the button takes clicks; unlike the other rows, the footer view itself has no
            // row click listener.
            button.setOnClickListener(this);
        }

        private QMUIRoundButton button;

        @Override
        public void onClick(View v) {
            mAdapter.onSubmitButtonClick(this);
        }
    }

    /**
     * Receives answer events from blank, radio and writing rows; parent is always null when called
     * from this adapter.
     */
    public interface OnFirstTopicClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Receives the footer's submit click; parent is always null and position is the footer's.
     */
    public interface OnSubmitButtonClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
