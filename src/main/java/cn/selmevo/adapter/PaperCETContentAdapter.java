/*
 * Shows the rows of an exam paper in a RecyclerView: titles, articles, radio, blank and writing
 * questions, plus a final submit row. getItemViewType maps each LineModel's showType and topicType
 * to a TEXT_TYPE ordinal, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the holder from the item. The holders write answers straight back into the shared item
 * list through getItem(getAdapterPosition()), so the list the adapter holds is also the answer
 * store. generateSp turns text into per-word ClickableSpans whose taps run a word lookup and show
 * a definition dialog. Help buttons open an answer sheet and set a flag that the caller can read.
 */
package cn.selmevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The item count is the list size plus one; the extra last position is the footer, which has no
 * LineModel behind it.
 */
public class PaperCETContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: setItems copies into it, and holders store user answers on its
     * elements, so getItems exposes those answers.
     */
    private List<LineModel> mItems;
    /**
     * Each of the three listeners is optional; the forwarding methods do nothing while one is
     * null.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;
    private OnFirstTopicClickListener mOnFirstTopicClickListener;
    /**
     * Gives the context and activity for the word dialog and answer sheet.
     */
    private QMUIFragment mFragment;
    /**
     * 当前使用的 Dialog 样式
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Becomes true the first time any help button is pressed; no shown code resets it.
     */
    private boolean useAnswerFlag = false;
    /**
     * Built once from the fragment's context and reused for every word lookup request.
     */
    private Map<String, String> headerMap = null;

    /**
     * The BaseFragment is stored as a QMUIFragment field, so BaseFragment must be a QMUIFragment
     * subtype for this to compile.
     */
    public PaperCETContentAdapter(BaseFragment fragment) {
        mItems = new ArrayList<>();
        this.mFragment = fragment;
        this.headerMap = HeaderUtil.generateHeaders(fragment.getContext());
    }

    /**
     * Only moves the flag from false to true; further calls change nothing.
     */
    public void doUseAnswer() {
        if(!useAnswerFlag) {
            useAnswerFlag = true;
        }
    }

    public boolean getUseAnswerFlag() {
        return useAnswerFlag;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_bottom_item, parent, false);
            // Return a new holder instance
            FooterViewHolder viewHolder = new FooterViewHolder(mView, this);
            return viewHolder;

        } else if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_title_item, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(mView, this);
            return viewHolder;

        } else if (viewType == TEXT_TYPE.ARTICLE.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_article_item, parent, false);
            ArticleViewHolder viewHolder = new ArticleViewHolder(mView, this, parent.getContext());
            return viewHolder;

        } else if (viewType == TEXT_TYPE.RADIO_TOPIC.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_radio_item, parent, false);
            RadioTopicViewHolder viewHolder = new RadioTopicViewHolder(mView, this);
            return viewHolder;

        } else if (viewType == TEXT_TYPE.BLANK_TOPIC.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_blank_item, parent, false);
            BlankTopicViewHolder viewHolder = new BlankTopicViewHolder(mView, this);
            return viewHolder;

        } else if (viewType == TEXT_TYPE.WRITING.ordinal()) {
            View mView = inflater.inflate(R.layout.recycler_cet_topic_writing_item, parent, false);
            WritingTopicViewHolder viewHolder = new WritingTopicViewHolder(mView, this, parent.getContext());
            return viewHolder;
        }

        // Any view type not matched above falls back to the title layout and holder.
        View mView = inflater.inflate(R.layout.recycler_cet_topic_title_item, parent, false);
        TitleViewHolder viewHolder = new TitleViewHolder(mView, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no item behind it, and its submit listener is set when it is created, so
        // there is nothing to bind.
        if(holder instanceof FooterViewHolder) {
            return;
        }

        LineModel item = mItems.get(position);
        if (holder instanceof BlankTopicViewHolder) {
            ((BlankTopicViewHolder) holder).setText(item);
        } else if (holder instanceof RadioTopicViewHolder) {
            // A recycled holder still shows the previous row's choice, so the group is reset to
            // match this item's saved answer; clearCheck is skipped when nothing is checked.
            if(item.getUserInput() == null) {
                if(((RadioTopicViewHolder) holder).radioGroup.getCheckedRadioButtonId() != -1) {
                    ((RadioTopicViewHolder) holder).radioGroup.clearCheck();
                }
            } else {
                // Only the letters A to D are mapped to option buttons; any other saved value
                // leaves the group as it already is.
                if("A".equals(item.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionA);
                } else if("B".equals(item.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionB);
                } else if("C".equals(item.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionC);
                } else if("D".equals(item.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionD);
                }
            }
            ((RadioTopicViewHolder) holder).setText(item);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).setText(item, mItems.get(position - 1).getStatus());
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(item);
        } else if (holder instanceof WritingTopicViewHolder) {
            ((WritingTopicViewHolder) holder).setText(item);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 makes room for the footer at index mItems.size().
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Tested first because the footer's index equals mItems.size(), where mItems.get would
        // throw.
        if (position == getItemCount() - 1) {
            return TEXT_TYPE.FOOTER.ordinal();
        }

        LineModel model = mItems.get(position);
        // Show types 0 and 1 both render as titles; for show type 2, topicType chooses the holder.
        if(model.getShowType() == 0 || 1 == model.getShowType()) {
            return TEXT_TYPE.TITLE.ordinal();
        } else if(2 == model.getShowType()) {//选择题或者填空题
            if("blank".equals(model.getTopicType())) {//填空题
                return TEXT_TYPE.BLANK_TOPIC.ordinal();
            } else if("radio".equals(model.getTopicType())) {//选择题
                return TEXT_TYPE.RADIO_TOPIC.ordinal();
            } else if("writing".equals(model.getTopicType())) {//写作题
                return TEXT_TYPE.WRITING.ordinal();
            } else if("readRadio".equals(model.getTopicType()) || "articleBlank".equals(model.getTopicType())) {
                return TEXT_TYPE.ARTICLE.ordinal();
            }
        } else if(3 == model.getShowType()) {//文章
            return TEXT_TYPE.ARTICLE.ordinal();
        }

        // Any unmatched row, for example showType 2 with topicType "listening", returns 0, which
        // is TITLE's ordinal, so it is shown as a title.
        return 0;
    }

    /**
     * Copies the elements instead of keeping the caller's list, then rebinds every row.
     */
    public void setItems(List<LineModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holders call this with getAdapterPosition to write answers into the item shown in that row.
     */
    public LineModel getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live list, not a copy, so callers read the answers the holders stored.
     */
    public List<LineModel> getItems() {
        return this.mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Passes a null parent and the holder's current adapter position; the footer uses a separate
     * route.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener l) {
        mOnSubmitButtonClickListener = l;
    }

    /**
     * Called only by the footer, so position is the last index, which has no item.
     */
    private void onSubmitButtonClick(RecyclerView.ViewHolder holder) {
        if (mOnSubmitButtonClickListener != null) {
            mOnSubmitButtonClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnFirstTopicClickListener(OnFirstTopicClickListener l) {
        mOnFirstTopicClickListener = l;
    }

    /**
     * Called from every holder's setUserInput whenever a non-empty answer is stored, not only for
     * the first one.
     */
    private void onFirstTopicClick(RecyclerView.ViewHolder holder) {
        if (mOnFirstTopicClickListener != null) {
            mOnFirstTopicClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }


    /**
     * Builds clickable text one space-separated token at a time: each word gets its own
     * ClickableSpan, trailing punctuation is split off and appended plain, and a space follows
     * every token. For example "Hello, world." gives span "Hello", ",", " ", span "world", ".", "
     * ", so the result ends with a space.
     */
    public SpannableStringBuilder generateSp(String data) {

        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Turns the two-character escape backslash-n into real newlines first; split(" ") then
        // drops trailing empty tokens but keeps inner ones from repeated spaces.
        String[] temps = data.replace("\\n", "\n").split(" ");
        // Carries an open underline run across tokens, unlike underLine, which is reset for each
        // token.
        boolean underLineFlag = false;

        for(String str : temps) {
            // An empty token comes from two spaces in a row; it becomes one plain space with no
            // span.
            if(str.length() == 0) {
                sp.append(" ");
                continue;
            }

            boolean underLine = false;
            // The underline tags arrive HTML-escaped. A token holding both tags is underlined
            // alone. An opening tag starts a run that carries into later tokens through
            // underLineFlag, and the token holding the closing tag ends it. For example,
            // "&lt;u&gt;in" "the" "end&lt;/u&gt;" underlines all three words.
            if(str.indexOf("&lt;u&gt;") > -1 && str.indexOf("&lt;/u&gt;") > -1) {
                str = str.replaceAll("&lt;u&gt;", "").replaceAll("&lt;/u&gt;", "");
                underLine = true;
            } else if(str.indexOf("&lt;u&gt;") > -1) {
                str = str.replaceAll("&lt;u&gt;", "");
                underLine = true;
                underLineFlag = true;
            } else if(str.indexOf("&lt;/u&gt;") > -1) {
                str = str.replaceAll("&lt;/u&gt;", "");
                underLine = true;
                underLineFlag = false;
            }

            // Captured by the click span so a tap looks up this token's word part.
            final String finalData;
            String other = null;
            // Splits at the first mark of the first kind found, checked in this order; the index
            // must be above 0, so a leading mark stays in the word. For "U.S.," the comma at index
            // 4 wins, giving "U.S." and ",". For "(see" nothing is split.
            if(str.indexOf(",") > 0) {
                int index = str.indexOf(",");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf(".") > 0) {
                int index = str.indexOf(".");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf(";") > 0) {
                int index = str.indexOf(";");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf("?") > 0) {
                int index = str.indexOf("?");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf("(") > 0) {
                int index = str.indexOf("(");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf("{") > 0) {
                int index = str.indexOf("{");
                other = str.substring(index);
                str = str.substring(0, index);
            } else if(str.indexOf("[") > 0) {
                int index = str.indexOf("[");
                other = str.substring(index);
                str = str.substring(0, index);
            }

            // The span covers only the word part, so tapping the split-off punctuation does
            // nothing.
            SpannableString ss = new SpannableString(str);
            finalData = str;

            // Underlined when this token carried a tag or falls inside an open run.
            final boolean finalUnderLineFlag = underLine || underLineFlag;
            CharacterStyle clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Quote marks are removed before the lookup, so a tap on “Stop yields the
                    // lookup word Stop.
                    String fullData = finalData;

                    if(fullData.indexOf("\"") >= 0) {//英文引号
                        fullData = fullData.replace("\"", "");
                    }
                    if(fullData.indexOf("“") >= 0) {//中文引号
                        fullData = fullData.replace("“", "");
                    }
                    if(fullData.indexOf("”") >= 0) {//中文引号
                        fullData = fullData.replace("”", "");
                    }
                    if(fullData.indexOf("'") >= 0) {//英文单引号
                        fullData = fullData.replace("'", "");
                    }
                    if(fullData.indexOf("‘") >= 0) {//中文单引号
                        fullData = fullData.replace("‘", "");
                    }
                    if(fullData.indexOf("’") >= 0) {//中文单引号
                        fullData = fullData.replace("’", "");
                    }

                    createWordDialog(fullData);
                }


                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(Color.parseColor("#49505A"));
                    if(finalUnderLineFlag) {
                        paint.setUnderlineText(true);
                    } else {
                        paint.setUnderlineText(false);
                    }
                }
            };

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the word from joining its span.
            ss.setSpan(clickSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sp.append(ss);
            // A non-null other always starts with the split mark, so the length test only guards
            // the null case.
            if(other != null  && other.length() > 0) {
                sp.append(other);
            }


            // While a run is open, the separating space gets its own underlined span with an empty
            // click, so the underline runs unbroken between words. After the closing token the
            // flag is false and a plain space follows.
            if(underLineFlag) {
                CharacterStyle clickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {

                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setUnderlineText(true);
                    }
                };

                SpannableString spaceSpan = new SpannableString(" ");
                spaceSpan.setSpan(clickSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(spaceSpan);

            } else {
                sp.append(" ");
            }
        }

        return sp;
    }

    /**
     * 点击单词出现模态框
     * @param data
     */
    public void createWordDialog(String data) {
        HttpClient.getTopicService().searchWord(this.headerMap, data)
                .compose(RxSchedulers.compose())
                .subscribe(wordSearchResultModel -> {
                    WordInfoModel model = wordSearchResultModel.getWord();
                    // Dialog creation and show are posted to the UI thread, so they do not depend
                    // on the thread the subscription delivers on. Nothing is shown once the
                    // fragment has left its activity.
                    if (mFragment.getActivity() == null) {
                        return;
                    }
                    mFragment.getActivity().runOnUiThread(() -> {
                        WordSearchDialogBuilder builder = new WordSearchDialogBuilder(mFragment.getContext());
                        // With no word model in the result, the dialog shows the looked-up word, a
                        // fixed no-definition notice and the result's URL.
                        if(model == null) {
                            builder.setMessage(data, "暂无该词释义，请使用其他方式查询", wordSearchResultModel.getUrl());
                        } else {
                            builder.setMessage(model, wordSearchResultModel.getUrl());
                        }
                        // Uses the dialog style held in mCurrentDialogStyle.
                        builder.create(mCurrentDialogStyle).show();
                    });
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * 答案解析弹框
     * @param topic
     * @param analyze
     */
    public void createWordAnswerSheet(String topic, String analyze) {
        BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(mFragment.getContext());
        builder.setContent(topic, analyze);
        builder.build().show();
    }


    /**
     * ---------------------------------- ViewHolder --------------------------------------------
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Every holder keeps the adapter so its clicks and answers go through the adapter's
         * private forwarding methods and item list.
         */
        private PaperCETContentAdapter mAdapter;
        private TextView mTextView;
        private QMUIRoundButton button;

        public TitleViewHolder(View view, PaperCETContentAdapter adapter) {
            super(view);
            // A tap anywhere on the row goes to the adapter's item click listener.
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            button = (QMUIRoundButton) view.findViewById(R.id.show_full);
        }

        public void setText(LineModel data) {
            mTextView.setText(data.getShowText());
            if(data.isHidden()) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.GONE);
            }

            // Set on every bind so the click posts the topic ID of the row now shown, replacing
            // the listener from an earlier bind.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击按钮逻辑
                    EventBus.getDefault().post(PaperMessage.getInstance(5, String.valueOf(data.getTopicId())));

                    // Toggles between the collapse and expand labels; any other starting label
                    // becomes the collapse label.
                    if("收起".equals(button.getText())) {
                        button.setText("展开");
                    } else {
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
     * Only the submit button listens; taps elsewhere on the footer reach no listener.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperCETContentAdapter mAdapter;
        private QMUIRoundButton button;


        public FooterViewHolder(View view, PaperCETContentAdapter adapter) {
            super(view);
            mAdapter = adapter;
            button = (QMUIRoundButton) view.findViewById(R.id.submit_button);

            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onSubmitButtonClick(this);
        }
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperCETContentAdapter mAdapter;
        private TextView mTextView;
        private QMUIRadiusImageView2 imageView;
        private QMUIRoundButton button;
        /**
         * Used for Glide, which ties the image request to this context.
         */
        private Context mContext;

        public ArticleViewHolder(View view, PaperCETContentAdapter adapter, Context context) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            imageView = (QMUIRadiusImageView2) view.findViewById(R.id.imageView);
            button = (QMUIRoundButton) view.findViewById(R.id.listen_article);
            mContext = context;
        }

        /**
         * status is the status of the row just above, as passed by onBindViewHolder, so an article
         * row must never be at position 0. The text is hidden only when the item is hidden and
         * that status is 0.
         */
        public void setText(LineModel data, int status) {
            if(data.isHidden() && status == 0) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }

            // The listen button shows only for listening topics; its click posts the
            // view-translation event with this row's topic ID.
            if(data.getTopicType() != null && "listening".equals(data.getTopicType())) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发起一个全局事件，查看翻译
                    EventBus.getDefault().post(PaperMessage.getInstance(EventCodeEnum.VIEW_TRANSLATION.getCode(), String.valueOf(data.getTopicId())));
                }
            });

            // Reading-radio articles get the show order and a newline before the clickable text;
            // other articles show only the text.
            if("readRadio".equals(data.getTopicType())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(data.getShowOrder())
                        .append("\n")
                        .append(mAdapter.generateSp(data.getShowText()));
                mTextView.setText(builder);
            } else {
                mTextView.setText(mAdapter.generateSp(data.getShowText()));
            }


            // A null or empty URL hides the image.
            if(data.getUrl() == null || "".equals(data.getUrl())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);


                // Scales the image to the view's current width while keeping its aspect ratio. The
                // 0.1 factors cancel and only force double division; for a 1000-pixel-wide view
                // and a 500x300 bitmap the ratio is 2.0 and the height becomes 600.
                SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if(bitmap != null) {
                            int trueWidth = bitmap.getWidth();
                            int trueHeight = bitmap.getHeight();

                            // 根据系数来设置
                            double division = imageView.getWidth()*0.1/(trueWidth*0.1);
                            float divisionF = (float)division;
                            int toHeight = (int)(trueHeight * divisionF);

                            // The new height goes into the layout params and takes effect when
                            // setLayoutParams applies them.
                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            para.height = toHeight;
                            imageView.setImageBitmap(bitmap);
                            imageView.setLayoutParams(para);
                        }

                    }
                };

                Glide.with(mContext)
                        .asBitmap()
                        .load(data.getUrl())
                        .into(simpleTarget);
            }

            // Without LinkMovementMethod, taps would not reach the ClickableSpans built by
            // generateSp.
            mTextView.setMovementMethod (LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    public static class RadioTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperCETContentAdapter mAdapter;
        private TextView mTextView;
        private RadioButton optionA;
        private TextView optionAText;
        private RadioButton optionB;
        private TextView optionBText;
        private RadioButton optionC;
        private TextView optionCText;
        private RadioButton optionD;
        private TextView optionDText;
        /**
         * Public because onBindViewHolder reaches into it to restore the saved choice.
         */
        public SpecialRadioGroup radioGroup;
        /**
         * Wraps option D so the whole line can be hidden when D has no text.
         */
        private LinearLayout optionDLine;

        private TextView topicAnswer;
        private TextView topicAnalyze;
        public QMUIRoundButton roundButton;

        public RadioTopicViewHolder(View view, PaperCETContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);

            optionA = (RadioButton) view.findViewById(R.id.optionA);
            optionAText = (TextView) view.findViewById(R.id.optionA_text);
            optionB = (RadioButton) view.findViewById(R.id.optionB);
            optionBText = (TextView) view.findViewById(R.id.optionB_text);
            optionC = (RadioButton) view.findViewById(R.id.optionC);
            optionCText = (TextView) view.findViewById(R.id.optionC_text);
            optionD = (RadioButton) view.findViewById(R.id.optionD);
            optionDText = (TextView) view.findViewById(R.id.optionD_text);
            optionDLine = (LinearLayout) view.findViewById(R.id.optionD_line);

            radioGroup = (SpecialRadioGroup) view.findViewById(R.id.radioGroup);

            roundButton = (QMUIRoundButton) view.findViewById(R.id.show_answer);

            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            // Answer and analysis start hidden; setText later shows them only when the item asks.
            topicAnswer.setVisibility(View.GONE);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);

            //单选事件
            radioGroup.setOnCheckedChangeListener(new SpecialRadioGroup.OnCheckedChangeListener() {
                // Any check change hides the answer again and stores the chosen letter; an ID
                // other than the four options, such as after a cleared group, stores null.
                @Override
                public void onCheckedChanged(SpecialRadioGroup group, int checkedId) {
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
                    }

                }
            });

            // Opens the answer sheet from the texts bound in setText, then marks that answers have
            // been used.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });

        }

        /**
         * Writes into the item at the holder's current adapter position, then notifies the
         * first-topic listener for any non-empty value.
         */
        public void setUserInput(String userInput) {
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);
            if(userInput != null && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        public void setText(LineModel data) {
            // The question gets its show order and ". " in front, and the whole line goes through
            // generateSp, so the order is clickable too.
            mTextView.setText(mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText()));
            mTextView.setMovementMethod (LinkMovementMethod.getInstance());

            // topicOption is parsed as a JSON object keyed by the letters A to D.
            JSONObject option = JSON.parseObject(data.getTopicOption());

            SpannableStringBuilder builderA = new SpannableStringBuilder();
            builderA.append("A")
                    .append(". ")
                    .append(mAdapter.generateSp(option.getString("A")));
            optionAText.setText(builderA);
            optionAText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builderB = new SpannableStringBuilder();
            builderB.append("B")
                    .append(". ")
                    .append(mAdapter.generateSp(option.getString("B")));
            optionBText.setText(builderB);
            optionBText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builderC = new SpannableStringBuilder();
            builderC.append("C")
                    .append(". ")
                    .append(mAdapter.generateSp(option.getString("C")));
            optionCText.setText(builderC);
            optionCText.setMovementMethod(LinkMovementMethod.getInstance());

            // Option D's line is hidden when its text is the empty string, leaving three choices.
            if(!"".equals(option.getString("D"))) {
                SpannableStringBuilder builderD = new SpannableStringBuilder();
                builderD.append("D")
                        .append(". ")
                        .append(mAdapter.generateSp(option.getString("D")));
                optionDText.setText(builderD);
                optionDText.setMovementMethod(LinkMovementMethod.getInstance());

                optionDLine.setVisibility(View.VISIBLE);
            } else {
                optionDLine.setVisibility(View.GONE);
            }

            // Answer and analysis text are set even while hidden, because the help button reads
            // them from these views.
            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());

            // The item's showAnswer setting decides whether answer and analysis are visible after
            // a rebind.
            if(data.getShowAnswer()) {
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            } else {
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
     * Free-text question row: what is typed is stored on the item as the user's answer.
     */
    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperCETContentAdapter mAdapter;
        private TextView mTextView;
        private EditText editText;
        public QMUIRoundButton roundButton;

        private TextView topicAnswer;
        private TextView topicAnalyze;

        public BlankTopicViewHolder(View view, PaperCETContentAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            editText = (EditText) view.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton) view.findViewById(R.id.show_answer);

            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            // Hidden at creation; the same holds for the answer view below.
            topicAnalyze.setVisibility(View.GONE);

            //输入事件
            editText.addTextChangedListener(new TextSwitcher(this));

            topicAnswer.setVisibility(View.GONE);
            // Same help action as the radio holder: opens the answer sheet and marks answers as
            // used.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel data) {
            // Same question line as the radio holder: order, ". " and text, with clickable words.
            mTextView.setText(mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText()));
            mTextView.setMovementMethod (LinkMovementMethod.getInstance());

            // Programmatic setText also fires the TextWatcher. That writes the same value back
            // through setUserInput and hides the answer, so it runs before the visibility below.
            editText.setText(data.getUserInput());

            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());
            if(data.getShowAnswer()) {
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

        /**
         * Stores the typed text on the item at the current adapter position; any non-empty text
         * notifies the first-topic listener.
         */
        public void setUserInput(String userInput) {
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);
            if(userInput != null && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        /**
         * An inner class, so besides mHolder it reaches the holder's answer views directly.
         */
        class TextSwitcher implements TextWatcher {
            private BlankTopicViewHolder mHolder;

            public TextSwitcher (BlankTopicViewHolder holder) {
                mHolder = holder;
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //输入之前的字符串
            }


            /**
             * Runs on every change, user edits and programmatic setText alike, storing the whole
             * current text and hiding the answer.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //在输入中的字符串
                mHolder.setUserInput(charSequence.toString());
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入字符串之后

            }
        }
    }

    /**
     * Essay row: free-text input like the blank holder, plus an optional image scaled like the
     * article's.
     */
    public static class WritingTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperCETContentAdapter mAdapter;
        private TextView mTextView;
        private QMUIRadiusImageView2 imageView;
        private EditText editText;
        public QMUIRoundButton roundButton;
        private Context mContext;

        private TextView topicAnswer;
        private TextView topicAnalyze;

        public WritingTopicViewHolder(View view, PaperCETContentAdapter adapter, Context mContext) {
            super(view);
            view.setOnClickListener(this);
            this.mContext = mContext;
            mAdapter = adapter;
            mTextView = (TextView) view.findViewById(R.id.textView);
            imageView = (QMUIRadiusImageView2) view.findViewById(R.id.imageView);
            editText = (EditText) view.findViewById(R.id.inputAnswer);
            roundButton = (QMUIRoundButton) view.findViewById(R.id.show_answer);

            topicAnswer = (TextView)view.findViewById(R.id.topic_answer);
            topicAnalyze = (TextView)view.findViewById(R.id.topic_analyze);
            // Hidden at creation; the answer view is hidden a few lines below.
            topicAnalyze.setVisibility(View.GONE);

            //输入事件
            editText.addTextChangedListener(new TextSwitcher(this));

            topicAnswer.setVisibility(View.GONE);
            // Same help action as the other question holders.
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                    mAdapter.doUseAnswer();
                }
            });
        }

        public void setText(LineModel data) {
            // Unlike the blank and radio rows, no show order is put before the text.
            mTextView.setText(mAdapter.generateSp(data.getShowText()));
            mTextView.setMovementMethod (LinkMovementMethod.getInstance());

            // Like the blank holder, this runs the TextWatcher, which stores the value, hides the
            // answer and posts event 30.
            editText.setText(data.getUserInput());

            topicAnswer.setText(data.getTopicAnswer());
            roundButton.setText(data.getHelpButtonText());
            topicAnalyze.setText(data.getTopicAnalyze());
            if(data.getShowAnswer()) {
                topicAnswer.setVisibility(View.VISIBLE);
                topicAnalyze.setVisibility(View.VISIBLE);
            } else {
                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);
            }

            // A null or empty URL hides the image; otherwise it is loaded and scaled as in the
            // article holder.
            if(data.getUrl() == null || "".equals(data.getUrl())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);

                // Same width-based scaling as the article image: height = bitmap height × view
                // width ÷ bitmap width.
                SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if(bitmap != null) {
                            int trueWidth = bitmap.getWidth();
                            int trueHeight = bitmap.getHeight();

                            // 根据系数来设置
                            double division = imageView.getWidth()*0.1/(trueWidth*0.1);
                            float divisionF = (float)division;
                            int toHeight = (int)(trueHeight * divisionF);

                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            para.height = toHeight;
                            imageView.setImageBitmap(bitmap);
                            imageView.setLayoutParams(para);
                        }

                    }
                };

                Glide.with(mContext)
                        .asBitmap()
                        .load(data.getUrl())
                        .into(simpleTarget);
            }

        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }


        /**
         * Same write-back as the blank holder: the item at the current adapter position gets the
         * text, and non-empty text notifies the first-topic listener.
         */
        public void setUserInput(String userInput) {
            mAdapter.getItem(getAdapterPosition()).setUserInput(userInput);
            if(userInput != null && !"".equals(userInput)) {
                mAdapter.onFirstTopicClick(this);
            }
        }

        class TextSwitcher implements TextWatcher {
            private WritingTopicViewHolder mHolder;

            public TextSwitcher (WritingTopicViewHolder holder) {
                mHolder = holder;
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //输入之前的字符串
            }


            /**
             * Besides storing the text and hiding the answer, every change posts event 30 with no
             * payload.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //在输入中的字符串
                mHolder.setUserInput(charSequence.toString());

                topicAnswer.setVisibility(View.GONE);
                topicAnalyze.setVisibility(View.GONE);

                EventBus.getDefault().post(PaperMessage.getInstance(30, null));

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入字符串之后

            }
        }
    }

    /**
     * Same signature as AdapterView.OnItemClickListener; this adapter always passes null as
     * parent.
     */
    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }


    /**
     * Called with the same arguments as the submit listener, but from the question holders.
     */
    public interface OnFirstTopicClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Ordinals serve as view types, so TITLE must stay first: getItemViewType's fallback 0 relies
     * on it, and reordering would change which holder each row gets.
     */
    enum TEXT_TYPE {
        /**
         * 标题
         */
        TITLE,
        /**
         * 填空题目
         */
        BLANK_TOPIC,
        /**
         * 选择题目
         */
        RADIO_TOPIC,
        /**
         * 文章
         */
        ARTICLE,
        /**
         * 写作
         */
        WRITING,
        /**
         * 尾部元素
         */
        FOOTER
    }
}
