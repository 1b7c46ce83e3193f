/*
 * Renders an exam paper as one scrolling list: each LineModel row becomes a title, article,
 * single-choice, fill-in or writing view, and one extra footer row with a submit button always
 * follows the items. getItemViewType maps each row's showType and topicType to a TEXT_TYPE
 * ordinal, onCreateViewHolder inflates the matching layout, and onBindViewHolder pushes the row
 * into that holder. Holders write the learner's answers straight back into the shared LineModel
 * list, so the list from getItems carries them, and they report row clicks, stored answers, input
 * focus and submit through listeners the host sets. Body text goes through generateSp, which turns
 * each word into a tappable span that looks the word up over HTTP and opens a definition dialog
 * with a speech URL built from a token fetched at construction.
 */
package cn.selmevo.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.SystemUtil;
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
 * RecyclerView 适配器
 */
public class PaperContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host fragment; its context builds headers, dialogs and sheets, and a null activity from it
     * makes the network callbacks return without showing anything.
     */
    QMUIFragment mFragment;

    /**
     * 点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Receives taps on the footer's submit button; while it is null those taps do nothing.
     */
    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;

    /**
     * Fired whenever a holder stores a non-empty answer, which also happens when binding replays a
     * saved answer into an EditText, because that setText runs the text watcher.
     */
    private OnFirstTopicClickListener mOnFirstTopicClickListener;

    private OnInputListener mOnInputListener;

    /**
     * 不显示答案（帮助按钮隐藏）
     */
    private Boolean noAnswer;

    /**
     * 显示类型
     */
    enum TEXT_TYPE {
        /**
         * 标题
         */
        TITLE,

        /**
         * 填空题
         */
        BLANK_TOPIC,

        /**
         * 单选
         */
        RADIO_TOPIC,

        /**
         * 阅读材料
         */
        ARTICLE,

        /**
         * 写作题
         */
        WRITING,

        /**
         * 尾部
         */
        FOOTER
    }

    /**
     * Becomes true the first time any answer sheet is opened and stays true; nothing in this
     * adapter resets it, so it records whether help was used at all during the adapter's life.
     */
    private boolean useAnswerFlag = false;

    /**
     * Theme for the word-definition dialog only; the answer sheet is built without it.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Request headers built once in the constructor from the fragment's context and reused for
     * every word lookup.
     */
    private Map<String, String> headerMap = null;

    /**
     * 数据源
     */
    private List<LineModel> mItems = new ArrayList<>();


    /**
     * Builds the headers and starts the token lookup right away, so the fragment must already have
     * a context; noAnswer stays null here, which the holders treat as false.
     */
    public PaperContentAdapter(BaseFragment fragment) {
        this.mFragment = fragment;
        this.headerMap = HeaderUtil.generateHeaders(fragment.getContext());
        getBaiduAccessToken();
    }

    public PaperContentAdapter(BaseFragment fragment, Boolean noAnswer) {
        // Delegates first, then sets noAnswer; holders read it only when onCreateViewHolder
        // creates them, after construction, so they see this value.
        this(fragment);
        this.noAnswer = noAnswer;
    }


    /**
     * Repeated calls just leave the flag true.
     */
    public void doUseAnswer() {
        if (!useAnswerFlag) {
            useAnswerFlag = true;
        }
    }

    public boolean getUseAnswerFlag() {
        return this.useAnswerFlag;
    }

    /**
     * viewType is a TEXT_TYPE ordinal from getItemViewType; each branch inflates without attaching
     * to parent, as RecyclerView requires, and any unmatched value falls back to the title layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // 结尾
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_bottom_item, parent, false);
            // Each holder keeps the adapter so its clicks and edits can reach the adapter's
            // private dispatch methods and its noAnswer setting.
            return new FooterViewHolder(itemView, this);
        }

        // 标题
        else if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(itemView, this);
        }

        // 阅读材料
        else if (viewType == TEXT_TYPE.ARTICLE.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_article_item, parent, false);
            return new ArticleViewHolder(itemView, this);
        }

        // 单选
        else if (viewType == TEXT_TYPE.RADIO_TOPIC.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_radio_item, parent, false);
            return new RadioTopicViewHolder(itemView, this);
        }

        // 填空题
        else if (viewType == TEXT_TYPE.BLANK_TOPIC.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_blank_item, parent, false);
            return new BlankTopicViewHolder(itemView, this);
        }

        // 写作题
        else if (viewType == TEXT_TYPE.WRITING.ordinal()) {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_writing_item, parent, false);
            return new WritingTopicViewHolder(itemView, this);
        } else {
            View itemView = layoutInflater.inflate(R.layout.recycler_view_topic_title_item, parent, false);
            return new TitleViewHolder(itemView, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no backing item: its position equals mItems.size(), so reading mItems for
        // it would be out of range.
        if (holder instanceof FooterViewHolder) {
            return;
        }

        // Rows before the footer map one to one onto mItems indexes.
        LineModel data = mItems.get(position);


        if (holder instanceof BlankTopicViewHolder) {
            ((BlankTopicViewHolder) holder).setText(data);
        } else if (holder instanceof RadioTopicViewHolder) {

            // Holders are recycled, so the radio state is restored from the stored answer on each
            // bind; a null answer clears any check left over from the previous row.
            if (data.getUserInput() == null) {
                if (((RadioTopicViewHolder) holder).radioGroup.getCheckedRadioButtonId() != -1) {
                    ((RadioTopicViewHolder) holder).radioGroup.clearCheck();
                }

            } else {

                // Only the letters "A" to "D" select a button; any other stored value leaves the
                // group as it was.
                if ("A".equals(data.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionA);
                } else if ("B".equals(data.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionB);

                } else if ("C".equals(data.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionC);

                } else if ("D".equals(data.getUserInput())) {
                    ((RadioTopicViewHolder) holder).radioGroup.check(R.id.optionD);
                }
            }
            ((RadioTopicViewHolder) holder).setText(data);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).setText(data);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(data);
        } else if (holder instanceof WritingTopicViewHolder) {
            ((WritingTopicViewHolder) holder).setText(data);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the footer, so an empty list still shows the footer
        // alone.
        return mItems.size() + 1;
    }

    /**
     * showType 0 or 1 gives a title, 2 chooses by topicType, 3 gives an article; e.g. showType 2
     * with topicType "radio" gives RADIO_TOPIC, and "readRadio" or "articleBlank" give ARTICLE.
     */
    @Override
    public int getItemViewType(int position) {
        // 结尾
        if (position == getItemCount() - 1) {
            return TEXT_TYPE.FOOTER.ordinal();
        }

        LineModel data = mItems.get(position);
        // 标题
        if (data.getShowType() == 0 || 1 == data.getShowType()) {
            return TEXT_TYPE.TITLE.ordinal();
        }
        else if (2 == data.getShowType()) {
            // 填空题
            if ("blank".equals(data.getTopicType())) {
                return TEXT_TYPE.BLANK_TOPIC.ordinal();
            }
            // 选择题
            else if ("radio".equals(data.getTopicType())) {
                return TEXT_TYPE.RADIO_TOPIC.ordinal();
            }
            // 写作题
            else if ("writing".equals(data.getTopicType())) {
                return TEXT_TYPE.WRITING.ordinal();
            }
            // 阅读材料
            else if ("readRadio".equals(data.getTopicType())
                    || "articleBlank".equals(data.getTopicType())) {
                return TEXT_TYPE.ARTICLE.ordinal();
            }
        }
        // 阅读题
        else if (3 == data.getShowType()) {
            return TEXT_TYPE.ARTICLE.ordinal();
        }

        // Reached for any other showType, or showType 2 with another topicType; 0 is TITLE's
        // ordinal, so such rows render as plain titles.
        return 0;
    }


    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * show here; the LineModel objects themselves are shared, and the full refresh rebinds every
     * visible row.
     */
    public void setItems(List<LineModel> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Position is an index into mItems; the footer position has no item and would throw.
     */
    public LineModel getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live internal list, whose items carry the answers holders wrote; changing it
     * directly doesn't refresh the RecyclerView.
     */
    public List<LineModel> getItems() {
        return mItems;
    }

    // event

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Parent is always null since there is no AdapterView; the position comes from
     * getAdapterPosition, and the id is whatever RecyclerView reports, as this adapter doesn't
     * override getItemId.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }


    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener listener) {
        mOnSubmitButtonClickListener = listener;
    }


    private void onSubmitButtonClick(RecyclerView.ViewHolder holder) {
        if (mOnSubmitButtonClickListener != null) {
            // Called only by the footer, so the position passed is mItems.size().
            mOnSubmitButtonClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }


    public void setOnFirstTopicClickListener(OnFirstTopicClickListener listener) {
        mOnFirstTopicClickListener = listener;
    }

    private void onFirstTopicClick(RecyclerView.ViewHolder holder) {
        if (mOnFirstTopicClickListener != null) {
            // Position is the row whose answer was just stored.
            mOnFirstTopicClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    /**
     * Forwards focus changes of a fill-in EditText; hasFocus becomes the listener's showQuestion
     * argument and view is that EditText.
     */
    private void onInput(RecyclerView.ViewHolder holder, boolean hasFocus, View editText) {
        if (mOnInputListener != null) {
            mOnInputListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId(), hasFocus, editText);
        }
    }


    /**
     * 将文本拆成可点击查词的单词，并处理 &lt;u&gt; 下划线标记
     */
    public SpannableStringBuilder generateSp(String text) {
        // Works token by token: each word becomes its own clickable span, followed by any trailing
        // punctuation as plain text and then one space, so the result always ends with a space.
        // Example: "Hi, all" becomes span "Hi", plain ",", space, span "all", space.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The two-character sequence backslash-n becomes a real newline before splitting, and the
        // split is on single spaces only, so "end.\nNext" stays one token and, after the
        // punctuation split below, "Next" lands in the plain tail rather than its own span.
        String data[] = text
                .replace("\\n", "\n")
                .split(" ");
        // 下划线跨越多个单词时，标记当前仍在下划线范围内
        boolean lastAddUnderLineFlag = false;
        for (String item : data) {
            // Consecutive spaces yield empty tokens; each adds one plain space, keeping the
            // original spacing ("a  b" gives "a  b "), and skips the underline handling, so that
            // space is never underlined.
            if (item.length() == 0) {
                builder.append(" ");
                continue;
            }
            boolean underLineFlag = false;

            // A token holding both the escaped opening and closing u tags is underlined alone and
            // leaves the running flag untouched.
            if (item.indexOf("&lt;u&gt;") > -1 && item.indexOf("&lt;/u&gt;") > -1) {
                item = item.replaceAll("&lt;u&gt;", "").replaceAll("&lt;/u&gt;", "");
                underLineFlag = true;
            } else if (item.indexOf("&lt;u&gt;") > -1) {
                item = item.replaceAll("&lt;u&gt;", "");
                lastAddUnderLineFlag = true;
                underLineFlag = true;
            } else if (item.indexOf("&lt;/u&gt;") > -1) {
                // The closing token is still underlined itself, but the flag is cleared first, so
                // the space after it is plain. For "&lt;u&gt;big red&lt;/u&gt; dog", "big" and the
                // space after it are underlined, "red" is underlined, and the space before "dog"
                // is not.
                item = item.replaceAll("&lt;/u&gt;", "");
                lastAddUnderLineFlag = false;
                underLineFlag = true;
            }


            String otherData = null;

            // Only the first kind found, in this order of checks, splits the token, and only when
            // it is not at index 0; e.g. "U.S.," splits at the comma into "U.S." and ",", "word)."
            // splits at the period into "word)" and ".", while "(word)" stays whole.
            if (item.indexOf(",") > 0) {
                int pos = item.indexOf(",");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf(".") > 0) {
                int pos = item.indexOf(".");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf(";") > 0) {
                int pos = item.indexOf(";");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf("?") > 0) {
                int pos = item.indexOf("?");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf("(") > 0) {
                int pos = item.indexOf("(");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf("{") > 0) {
                int pos = item.indexOf("{");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            } else if (item.indexOf("[") > 0) {
                int pos = item.indexOf("[");
                otherData = item.substring(pos);
                item = item.substring(0, pos);
            }

            // item is reassigned above, so effectively-final copies are taken for the anonymous
            // span; a token is underlined if it carried a tag itself or sits inside a run opened
            // earlier.
            SpannableString spannableString = new SpannableString(item);
            String finalItem = item;
            boolean finalUnderLineFlag = underLineFlag || lastAddUnderLineFlag;

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Straight and curly quotes are removed only for the lookup, not from the
                    // shown text, so tapping “Hello” looks up Hello.
                    String searchWord = finalItem;
                    if (searchWord.indexOf("\"") >= 0) {
                        searchWord = searchWord.replace("\"", "");
                    }
                    if (searchWord.indexOf("“") >= 0) {
                        searchWord = searchWord.replace("“", "");
                    }
                    if (searchWord.indexOf("”") >= 0) {
                        searchWord = searchWord.replace("”", "");
                    }
                    if (searchWord.indexOf("\'") >= 0) {
                        searchWord = searchWord.replace("\'", "");
                    }
                    if (searchWord.indexOf("‘") >= 0) {
                        searchWord = searchWord.replace("‘", "");
                    }
                    if (searchWord.indexOf("’") >= 0) {
                        searchWord = searchWord.replace("’", "");
                    }
                    createWordDialog(searchWord);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link styling; the color and underline set after it
                    // override that, so words look like body text and are underlined only when
                    // tagged.
                    super.updateDrawState(ds);

                    // 修改单词的颜色
                    ds.setColor(Color.parseColor("#49505A"));
                    if (finalUnderLineFlag) {
                        ds.setUnderlineText(true);
                    } else {
                        ds.setUnderlineText(false);
                    }
                }

            }, 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            // Trailing punctuation goes after the span, so it is neither clickable nor underlined.
            if (otherData != null) {
                builder.append(otherData);
            }

            // Inside a run the separating space is a span as well, so the underline continues
            // across the gap; its click does nothing.
            if (lastAddUnderLineFlag) {
                SpannableString string = new SpannableString(" ");

                string.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(string);
            } else {
                builder.append(" ");
            }
        }
        return builder;
    }

    /**
     * Looks the word up on the topic service with the stored headers; the result is shown through
     * runOnUiThread and errors are only printed. If the fragment has no activity when the reply
     * arrives, nothing is shown.
     */
    public void createWordDialog(String data) {
        HttpClient.getTopicService()
                .searchWord(headerMap, data)
                .compose(RxSchedulers.compose()).subscribe(obj -> {
            final WordInfoModel wordInfo = obj.getWord();
            if (mFragment.getActivity() == null) {
                return;
            }

            mFragment.getActivity().runOnUiThread(() -> {
                WordSearchDialogBuilder builder = new WordSearchDialogBuilder(mFragment.getContext());
                // A null word still opens the dialog, with a fixed not-found message and the
                // speech URL for the raw text.
                if (wordInfo == null) {
                    builder.setMessage(data, "暂无该词释义，请使用其他方式查询", getSpeakUrl(data));
                } else {
                    builder.setMessage(wordInfo, getSpeakUrl(data));
                }
                Dialog dialog = builder.create(mCurrentDialogStyle);
                dialog.show();
            });
        }, throwable -> throwable.printStackTrace());
    }

    /**
     * Shows the answer and analysis in a bottom sheet; each caller marks help as used right after
     * opening it.
     */
    public void createWordAnswerSheet(String answer, String analyze) {
        BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(mFragment.getContext());
        builder.setContent(answer, analyze);
        Dialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Token handed to BaiduSpeakerUtil.getSpeakUrl; null until the util's cache or the network
     * reply supplies one.
     */
    String baiduAccessToken;

    /**
     * Asks BaiduSpeakerUtil for a cached token first and sends a client_credentials request only
     * when that returns null. The reply is applied on the UI thread, setting this field and saving
     * the token with an absolute expiry in seconds: a clock of 1,000,000,000 ms and expiresIn 3600
     * give 1,000,000 + 3600 = 1,003,600.
     */
    private void getBaiduAccessToken() {
        baiduAccessToken = BaiduSpeakerUtil.getAccessToken(mFragment.getContext());
        if (baiduAccessToken == null) {
            HttpClient.getSpeakService().getBaiduAccessToken("client_credentials", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
                    .compose(RxSchedulers.compose())
                    .subscribe(bar -> {
                        if (mFragment.getActivity() == null) {
                            return;
                        }
                        mFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Long expireTime = System.currentTimeMillis() / 1000 + bar.getExpiresIn();
                            baiduAccessToken = bar.getAccessToken();
                            PreferenceManager.getInstance(mFragment.getContext())
                                    .setBaiduAuthInfo(bar.getAccessToken(), expireTime);
                        }
                    });
                    }, throwable -> throwable.printStackTrace());
        }
    }

    private String getSpeakUrl(String data) {
        // A null or empty token starts a new fetch, but the fetch is asynchronous, so the URL
        // built on this call still uses the current value; only later calls see the new token.
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            getBaiduAccessToken();
        }

        return BaiduSpeakerUtil.getSpeakUrl(data, SystemUtil.getFullDeviceId(mFragment.getContext()), baiduAccessToken);
    }

    /**
     * 填空题
     */
    public static class BlankTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextView;

        private EditText editText;

        public QMUIRoundButton roundButton;


        private PaperContentAdapter mAdapter;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        /**
         * Wires views once per holder: the whole row reports item clicks, the text watcher writes
         * each edit back to the bound LineModel, and the help button opens the answer sheet with
         * the texts setText last put in the hidden answer views.
         */
        public BlankTopicViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;

            mTextView = itemView.findViewById(R.id.textView);
            editText = itemView.findViewById(R.id.inputAnswer);
            roundButton = itemView.findViewById(R.id.show_answer);
            topicAnswer = itemView.findViewById(R.id.topic_answer);
            topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            // Answer and analysis start hidden; setText decides their visibility for each row it
            // binds.
            topicAnalyze.setVisibility(View.GONE);

            editText.addTextChangedListener(new TextSwitcher(this));

            topicAnswer.setVisibility(View.GONE);
            roundButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                            mAdapter.doUseAnswer();
                        }
                    }
            );
            // noAnswer is read once at creation; null counts as false, so the help button shows
            // unless the adapter was built with true.
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            }
            // 输入框获得或失去焦点时通知输入监听
            editText.setOnFocusChangeListener((view, hasFocus) -> mAdapter.onInput(this, hasFocus, view));
        }

        /**
         * Prefixes the order number, e.g. order 3 and text "Fill in" give "3. Fill in" before the
         * word spans are built; LinkMovementMethod is what lets the ClickableSpans react to taps.
         */
        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText()));
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // This setText runs the watcher, which stores the same value again and hides the
            // answer views, so visibility has to be decided after it or a shown answer would be
            // hidden again.
            editText.setText(data.getUserInput());

            topicAnswer.setText(data.getTopicAnswer());

            topicAnalyze.setText(data.getTopicAnalyze());

            if (data.getShowAnswer()) {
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
         * Writes into the item at the holder's current adapter position, so it relies on the
         * holder being bound; any non-empty value, on every keystroke, fires the first-topic
         * listener.
         */
        public void setUserInput(String data) {
            this.mAdapter.getItem(this.getAdapterPosition()).setUserInput(data);
            if (data != null && !"".equals(data)) {
                mAdapter.onFirstTopicClick(this);
            }
        }


        /**
         * Inner rather than static so it can reach the holder's answer views; mHolder is the same
         * holder it is created in.
         */
        class TextSwitcher implements TextWatcher {
            private BlankTopicViewHolder mHolder;

            public TextSwitcher(BlankTopicViewHolder holder) {
                this.mHolder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, typed or from setText, stores the full text and hides the answer
                // and analysis.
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
     * Works like the fill-in holder, but the prompt has no order prefix and no focus listener is
     * set, so OnInputListener never hears from writing rows.
     */
    public static class WritingTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextView;

        private EditText editText;

        public QMUIRoundButton roundButton;


        private PaperContentAdapter mAdapter;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        public WritingTopicViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;

            mTextView = itemView.findViewById(R.id.textView);
            editText = itemView.findViewById(R.id.inputAnswer);
            roundButton = itemView.findViewById(R.id.show_answer);
            topicAnswer = itemView.findViewById(R.id.topic_answer);
            topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);

            editText.addTextChangedListener(new TextSwitcher(this));

            topicAnswer.setVisibility(View.GONE);
            roundButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                            mAdapter.doUseAnswer();
                        }
                    }
            );
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            }
        }

        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowText()));
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // As in the fill-in holder, this setText runs the watcher before the visibility below
            // is decided.
            editText.setText(data.getUserInput());

            topicAnswer.setText(data.getTopicAnswer());

            topicAnalyze.setText(data.getTopicAnalyze());

            if (data.getShowAnswer()) {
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
         * Same write-back and listener rule as the fill-in holder.
         */
        public void setUserInput(String data) {
            this.mAdapter.getItem(this.getAdapterPosition()).setUserInput(data);
            if (data != null && !"".equals(data)) {
                mAdapter.onFirstTopicClick(this);
            }
        }


        class TextSwitcher implements TextWatcher {
            private WritingTopicViewHolder mHolder;

            public TextSwitcher(WritingTopicViewHolder holder) {
                this.mHolder = holder;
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
     * 阅读题
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperContentAdapter mAdapter;

        private TextView mTextView;

        private QMUIRoundButton button;

        public ArticleViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;

            mTextView = itemView.findViewById(R.id.textView);
            button = itemView.findViewById(R.id.listen_article);
        }

        /**
         * The listen button shows only for topicType "listening", and its listener is replaced on
         * every bind so that it posts the current row's topic id.
         */
        public void setText(LineModel data) {
            if (data.getTopicType() != null
                    && "listening".equals(data.getTopicType())) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 4：开始听力
                    EventBus.getDefault().post(PaperMessage.getInstance(
                            4,
                            String.valueOf(data.getTopicId())));
                }
            });
            // readRadio rows put the order on its own line above the passage; other article rows
            // show the text alone.
            if ("readRadio".equals(data.getTopicType())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(data.getShowOrder())
                        .append("\n")
                        .append(mAdapter.generateSp(data.getShowText()));
                mTextView.setText(builder);
            } else {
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
     * Single-choice row: the option RadioButtons sit in a SpecialRadioGroup, while the option
     * texts are separate TextViews so their words can be lookup spans.
     */
    public static class RadioTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperContentAdapter mAdapter;

        public SpecialRadioGroup radioGroup;

        private TextView mTextView;

        private RadioButton optionA;

        private TextView optionAText;

        private RadioButton optionB;

        private TextView optionBText;

        private RadioButton optionC;

        private TextView optionCText;

        private RadioButton optionD;

        private LinearLayout optionDLine;

        private TextView optionDText;

        public QMUIRoundButton roundButton;

        private TextView topicAnswer;

        private TextView topicAnalyze;

        public RadioTopicViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;

            mTextView = itemView.findViewById(R.id.textView);
            optionA = itemView.findViewById(R.id.optionA);
            optionAText = itemView.findViewById(R.id.optionA_text);
            optionB = itemView.findViewById(R.id.optionB);
            optionBText = itemView.findViewById(R.id.optionB_text);
            optionC = itemView.findViewById(R.id.optionC);
            optionCText = itemView.findViewById(R.id.optionC_text);
            optionD = itemView.findViewById(R.id.optionD);
            optionDText = itemView.findViewById(R.id.optionD_text);

            optionDLine = itemView.findViewById(R.id.optionD_line);

            radioGroup = itemView.findViewById(R.id.radioGroup);

            roundButton = itemView.findViewById(R.id.show_answer);
            topicAnswer = itemView.findViewById(R.id.topic_answer);
            topicAnswer.setVisibility(View.GONE);
            topicAnalyze = itemView.findViewById(R.id.topic_analyze);
            topicAnalyze.setVisibility(View.GONE);

            // Any change of selection hides the answer and analysis and stores the chosen letter;
            // an id other than the four options stores null.
            radioGroup.setOnCheckedChangeListener(new SpecialRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SpecialRadioGroup group, int checkedId) {
                    topicAnswer.setVisibility(View.GONE);
                    topicAnalyze.setVisibility(View.GONE);
                    switch (checkedId) {
                        case R.id.optionA: {
                            setUserInput("A");
                            break;
                        }
                        case R.id.optionB: {
                            setUserInput("B");
                            break;
                        }
                        case R.id.optionC: {
                            setUserInput("C");
                            break;
                        }
                        case R.id.optionD: {
                            setUserInput("D");
                            break;
                        }
                        default: {
                            setUserInput(null);
                        }
                    }
                }
            });

            roundButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAdapter.createWordAnswerSheet(topicAnswer.getText().toString(), topicAnalyze.getText().toString());
                            mAdapter.doUseAnswer();
                        }
                    }
            );
            if (Boolean.TRUE.equals(mAdapter.noAnswer)) {
                roundButton.setVisibility(View.GONE);
            }
        }

        /**
         * Same write-back as the other holders; a null or empty answer doesn't fire the
         * first-topic listener.
         */
        public void setUserInput(String data) {
            this.mAdapter.getItem(this.getAdapterPosition()).setUserInput(data);
            if (data != null && !"".equals(data)) {
                mAdapter.onFirstTopicClick(this);
            }
        }


        public void setText(LineModel data) {
            mTextView.setText(mAdapter.generateSp(data.getShowOrder() + ". " + data.getShowText()));
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // topicOption is parsed as a JSON object on each bind, with option texts under keys
            // "A" to "D"; e.g. {"A":"cat","B":"dog","C":"cow","D":""} shows three options and
            // hides the D row.
            JSONObject json = JSON.parseObject(data.getTopicOption());


            SpannableStringBuilder builderA = new SpannableStringBuilder();
            builderA.append("A")
                    .append(". ")
                    .append(mAdapter.generateSp(json.getString("A")));
            optionAText.setText(builderA);
            optionAText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builderB = new SpannableStringBuilder();
            builderB.append("B")
                    .append(". ")
                    .append(mAdapter.generateSp(json.getString("B")));
            optionBText.setText(builderB);
            optionBText.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builderC = new SpannableStringBuilder();
            builderC.append("C")
                    .append(". ")
                    .append(mAdapter.generateSp(json.getString("C")));
            optionCText.setText(builderC);
            optionCText.setMovementMethod(LinkMovementMethod.getInstance());

            // An empty D text marks a three-option question, and the whole D line is hidden.
            if (!"".equals(json.getString("D"))) {
                SpannableStringBuilder builderD = new SpannableStringBuilder();
                builderD.append("D")
                        .append(". ")
                        .append(mAdapter.generateSp(json.getString("D")));
                optionDText.setText(builderD);
                optionDText.setMovementMethod(LinkMovementMethod.getInstance());
                optionDLine.setVisibility(View.VISIBLE);
            } else {
                optionDLine.setVisibility(View.GONE);
            }


            topicAnswer.setText(data.getTopicAnswer());

            topicAnalyze.setText(data.getTopicAnalyze());

            if (data.getShowAnswer()) {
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
     * 标题
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperContentAdapter mAdapter;

        private TextView mTextView;

        public TitleViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;

            mTextView = itemView.findViewById(R.id.textView);
        }


        /**
         * Titles are set as plain text, so unlike the other rows their words are not lookup spans.
         */
        public void setText(LineModel data) {
            mTextView.setText(data.getShowText());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

    }

    /**
     * 结尾
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperContentAdapter mAdapter;

        private QMUIRoundButton button;

        /**
         * Only the submit button is clickable; unlike the other holders, the row itself reports no
         * item click.
         */
        public FooterViewHolder(View itemView, PaperContentAdapter adapter) {
            super(itemView);
            mAdapter = adapter;

            button = itemView.findViewById(R.id.submit_button);

            button.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            mAdapter.onSubmitButtonClick(this);
        }

    }

    /**
     * Same shape as AdapterView.OnItemClickListener; this adapter always passes null as parent.
     */
    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Fired from setUserInput each time a non-empty answer is stored, not only the first time.
     */
    public interface OnFirstTopicClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Called when a blank's input gains or loses focus, with that input.
     */
    public interface OnInputListener {
        /**
         * showQuestion carries the EditText's hasFocus value, and editText is the input that
         * gained or lost focus.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id, boolean showQuestion, View editText);
    }
}
