/*
 * Renders a question template as wrapped text in which each [blank_N] marker becomes a run of
 * non-breaking spaces, and lays a real EditText child over each run. setTopic stores the template
 * and details, builds a StaticLayout from the expanded text and creates one EditText per marker in
 * template order. Later, onMeasure, onSizeChanged and onLayout rebuild the layout when the width
 * changes, and layoutBlanks moves each EditText to the character offset where its padding starts.
 * Depending on the topic type, a blank takes typed text, a two-column option bubble, or a radio or
 * multi-choice popup, and each change reaches the listener through notifyEdit. Taps on plain text
 * are hit-tested against word regions and trigger a network dictionary lookup whose result is
 * shown in a dialog.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.selmevo.base.constant.OptionIds;
import cn.selmevo.enums.OptionType;
import cn.selmevo.enums.TopicType;
import cn.selmevo.model.topic.AdapterTopicDetail;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.StringUtil;

import com.qmuiteam.qmui.arch.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用 StaticLayout 支持文本+真实EditText混排的自定义视图
 * 空格通过填充不换行空格（NBSP）占位，EditText作为真实子View覆盖在空格位置上
 * 不画下划线，只用空格占位
 */
public class MixedTextLayout extends ViewGroup {

    /**
     * Draws the StaticLayout and also measures blank widths in sizeToAnswer, so its text size
     * decides both the text and the EditText sizes.
     */
    private TextPaint paint;
    /**
     * EditTexts in the order their markers appear in the template; a view's index here is the
     * fieldIndex sent to the listener, the order layoutBlanks places them in, and the order
     * getAnswers joins them in.
     */
    private List<EditText> blankViews = new ArrayList<>();
    private EditCompleteListener editCompleteListener;
    /**
     * Read again on every rebuild and by layoutBlanks, so it must stay unchanged between setTopic
     * calls.
     */
    private String template;  // 原始模板，含 [blank_xxx] 标记
    /**
     * Matched against the digits of each marker through getTopicOrder, taking the first detail
     * that matches.
     */
    private List<AdapterTopicDetail> topicDetails;
    /**
     * When false, every blank is disabled and shows a right or wrong icon instead of accepting
     * input.
     */
    private boolean editable = true;

    // StaticLayout 用于文本渲染和换行计算
    private StaticLayout layout;
    // 每个空格在布局中的行号
    private List<Integer> blankLineIndexes = new ArrayList<>();
    // 标记文本是否需要在布局后重建（view 宽度未知时先用假宽度构建）
    private boolean pendingMeasure = false;

    // 可点击的词语区域（查字典用）
    private List<WordRegion> wordRegions = new ArrayList<>();

    /**
     * Bounds are in layout coordinates, before the padding and vertical draw offset that onDraw
     * and onTouchEvent apply; start and end are offsets into the expanded text.
     */
    private static class WordRegion {
        String word;
        float left, right, top, bottom;
        int start, end; // 在展开文本中的起止位置

        WordRegion(String word, int start, int end) {
            this.word = word;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * fieldIndex is the position in blankViews and key is the topic order; optionKey is a letter
     * only when it comes from the radio popup, otherwise null.
     */
    public interface EditCompleteListener {
        void onEditComplete(EditText editText, int fieldIndex, String value, String key, String optionKey);
    }

    public MixedTextLayout(Context context) {
        super(context);
        initPaint();
    }

    public MixedTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MixedTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is what lets the text be drawn
     * at all; the text size is 16 dp converted to pixels.
     */
    private void initPaint() {
        setWillNotDraw(false);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(2131099947));
    }

    /**
     * 设置主题数据
     */
    public void setTopic(String template, List<AdapterTopicDetail> details, boolean editable) {
        // State is stored before building because expandBlanks and createBlankEditText read
        // template and topicDetails.
        this.template = template;
        this.topicDetails = details;
        this.editable = editable;

        // Clearing the children and both lists lets setTopic be called again without piling up
        // EditTexts from the previous topic.
        removeAllViews();
        blankViews.clear();
        blankLineIndexes.clear();
        pendingMeasure = true;

        // The layout is built before the EditTexts are created; if the view has no width yet,
        // buildLayout falls back to 600 px and keeps pendingMeasure set.
        buildLayout(expandBlanks(template));
        createBlankViews();

        requestLayout();
        // The posted second pass runs after the first layout, when the real width is known, so
        // blanks are repositioned against the rebuilt text.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * 将带标记的模板展开为真实文本（用于 StaticLayout 计算）
     */
    private String expandBlanks(String template) {
        // For example, "I [blank_1] go" with expected answer "am" becomes "I " plus 12
        // non-breaking spaces plus " go"; the offsets produced here are the ones layoutBlanks
        // recomputes.
        StringBuilder expanded = new StringBuilder();
        Pattern pattern = Pattern.compile("\\[blank_(\\d+)\\]");
        Matcher matcher = pattern.matcher(template);
        int lastEnd = 0;

        while (matcher.find()) {
            String order = matcher.group(1);
            int start = matcher.start();
            int end = matcher.end();

            // 添加前面的文本
            if (start > lastEnd) {
                expanded.append(template.substring(lastEnd, start));
            }

            // The padding width follows the expected answer for this order, not the user's input,
            // so a blank's size stays the same while typing.
            String answer = getAnswerForOrder(order);
            expanded.append(padBlank(answer));

            lastEnd = end;
        }

        // 添加最后的文本
        if (lastEnd < template.length()) {
            expanded.append(template.substring(lastEnd));
        }

        return expanded.toString();
    }

    /**
     * 根据答案内容填充一个合适宽度的占位字符串（用不换行空格）
     * 单位数为答案字符数加4，每个单位2个空格
     */
    private String padBlank(String answer) {
        // Non-breaking spaces keep a blank's run from being split across lines by StaticLayout. A
        // null or empty answer gives 12 spaces; otherwise the length is 2 × (answer length + 4),
        // so "cat" gives 7 units, which is 14 spaces.
        if (StringUtil.isEmpty(answer)) {
            return "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"; // 默认12个不换行空格
        }
        int answerLen = answer.length();
        int padCount = answerLen + 4;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < padCount; i++) {
            sb.append("\u00a0\u00a0"); // 每个单位 = 2个不换行空格
        }
        if (sb.length() < 10) {
            for (int i = sb.length(); i < 10; i++) {
                sb.append("\u00a0\u00a0");
            }
        }
        return sb.toString();
    }

    /**
     * 构建 StaticLayout 用于文本渲染（展开后含大空格占位的文本）
     */
    private void buildLayout(String expandedText) {
        // Empty text leaves the previous layout and word regions in place.
        if (expandedText == null || expandedText.isEmpty()) return;

        // The width comes from the current view width, not from a measure spec, so before the
        // first layout it is 0 or less.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            // 视图尚未布局，用假宽度。实际宽度在 onLayout 中修正
            pendingMeasure = true;
            width = 600;
        } else {
            pendingMeasure = false;
        }

        // The spacing multiplier 1.4 and extra 8 px per line are also used by the fallback line
        // height in layoutBlanks.
        layout = new StaticLayout(expandedText, paint, width,
            Layout.Alignment.ALIGN_NORMAL, 1.4f, 8, false);

        // 计算可点击词语区域
        computeWordRegions(expandedText);
    }

    /**
     * 计算可点击的词语区域（基于展开文本中的位置）
     */
    private void computeWordRegions(String expandedText) {
        // Java's \w matches only ASCII letters, digits and underscore by default, so only such
        // runs become clickable and the non-breaking padding never does.
        wordRegions.clear();
        if (layout == null || expandedText == null) return;

        // 匹配文本中的词语，只保留不跨行的词语
        Pattern wordPattern = Pattern.compile("\\b[\\w]+\\b");
        Matcher wordMatcher = wordPattern.matcher(expandedText);

        while (wordMatcher.find()) {
            String word = wordMatcher.group();
            int start = wordMatcher.start();
            int end = wordMatcher.end();

            WordRegion region = new WordRegion(word, start, end);

            // A word whose offsets the layout rejects is skipped; it is simply not clickable.
            try {
                int lineStart = layout.getLineForOffset(start);
                int lineEnd = layout.getLineForOffset(end);
                // Words that wrap onto two lines are dropped, because a single rectangle could not
                // cover them.
                if (lineStart == lineEnd) {
                    region.left = layout.getPrimaryHorizontal(start);
                    region.right = layout.getPrimaryHorizontal(end);
                    region.top = layout.getLineTop(lineStart);
                    region.bottom = layout.getLineBottom(lineStart);
                    wordRegions.add(region);
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    /**
     * 根据 order 获取答案
     */
    private String getAnswerForOrder(String order) {
        // For a radio topic, the answer is the option text for the first key in the answer array.
        // Other types return the raw answer, and an order with no detail returns "", which falls
        // back to the default 12-space padding.
        for (AdapterTopicDetail detail : topicDetails) {
            if (detail.getTopicOrder().equals(order)) {
                if (TopicType.RADIO.getType().equals(detail.getTopicType())) {
                    return detail.getTopicOption().get(detail.getTopicAnswerArr().get(0));
                }
                return detail.getTopicAnswer();
            }
        }
        return "";
    }

    /**
     * 为模板中的每个空格创建EditText视图
     */
    private void createBlankViews() {
        // Uses the same marker pattern as expandBlanks, so the number and order of EditTexts match
        // the padded runs; a repeated marker gets its own EditText bound to the same detail.
        if (template == null) return;

        // 扫描模板找到所有空格
        Pattern pattern = Pattern.compile("\\[blank_(\\d+)\\]");
        Matcher matcher = pattern.matcher(template);

        while (matcher.find()) {
            String order = matcher.group(1);
            EditText et = createBlankEditText(order);
            blankViews.add(et);
            addView(et);
        }
    }

    /**
     * 创建单个空格编辑框
     * 根据题型绑定输入、选项气泡或单选弹窗；不可编辑时显示对错图标
     */
    private EditText createBlankEditText(final String order) {
        final EditText et = new AppCompatEditText(getContext());
        et.setHint("");
        et.setEnabled(editable);
        et.setBackground(ContextCompat.getDrawable(getContext(), 2131230824));
        et.setGravity(Gravity.CENTER);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        final AdapterTopicDetail detail = findTopicDetail(order);

        // A blank already marked right stays disabled even when the view is editable; this
        // overrides the setEnabled call made above.
        boolean editField = editable && !detail.isRightFlag();
        et.setEnabled(editField);
        String val = detail.getUserInput();
        // Hint blanks show the stored input and open the option bubble when editable.
        if (TopicType.HINT_BLANK.getType().equals(detail.getTopicType())) {
            et.setText(val);
            if (editField) {
                bindPopupBlank(et, detail, order);
            } else if (!editable) {
                setResultIcon(et, detail.isRightFlag());
            }
        } else if (TopicType.RADIO.getType().equals(detail.getTopicType())) {
            // Not focusable, so a tap goes to the click listener and opens the popup instead of
            // the keyboard; the stored key is shown as its option text.
            et.setClickable(true);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
            if (StringUtil.isNotEmpty(val)) {
                et.setText(detail.getTopicOption().get(val));
            }
            if (editField) {
                et.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRadioPopup(et, detail);
                    }
                });
            } else if (!editable) {
                setResultIcon(et, detail.isRightFlag());
            }
        } else {
            // All other types are free-text blanks.
            et.setText(val);
            if (editField) {
                bindEditListeners(et, order);
            } else if (!editable) {
                setResultIcon(et, detail.isRightFlag());
            }
        }

        // 最小高度为字号的1.5倍
        int minHeightPx = (int) (paint.getTextSize() * 1.5);
        et.setMinimumHeight(minHeightPx);

        // The width is taken from the same answer text that padBlank used, so the EditText fits
        // inside its padded run.
        String answer = detail.getTopicAnswer();
        if (TopicType.RADIO.getType().equals(detail.getTopicType())) {
            answer = detail.getTopicOption().get(detail.getTopicAnswerArr().get(0));
        }
        if (StringUtil.isNotEmpty(answer)) {
            sizeToAnswer(et, answer);
        } else {
            // With no answer, the width may range from 60 dp to 200 dp.
            et.setMinimumWidth(toPx(60));
            et.setMaxWidth(toPx(200));
        }

        return et;
    }

    /**
     * The listener is reached three ways: on losing focus, on Done, Next or Enter, and on every
     * text change, so it fires on each keystroke as well.
     */
    private void bindEditListeners(final EditText et, final String order) {
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    notifyEdit((EditText) v, order, null);
                } else {
                    // Gaining focus is turned into a click so that focus and a tap behave the
                    // same.
                    v.performClick();
                }
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    notifyEdit((EditText) v, order, null);
                    return true;
                }
                return false;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            private Timer t = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyEdit(et, order, null);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * One bubble is created per blank and reused on each show; rootView is captured once, here.
     */
    private void bindPopupBlank(final EditText et, final AdapterTopicDetail detail, final String order) {
        final QMUIPopup bp = createOptionPopup(detail, et, order);
        final View rootView = getRootView();  // 视图树的根视图

        // GlobalLayoutListener 监听键盘弹出/收起，重新显示气泡以调整位置
        final ViewTreeObserver.OnGlobalLayoutListener ogl = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardShown = false;
            @Override
            public void onGlobalLayout() {
                if (bp == null) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The keyboard is inferred from the hidden part of the window. For example, with a
                // 2000 px root and a visible bottom of 1200, 800 is more than 300 (15 percent), so
                // the keyboard counts as shown.
                int keypadHeight = screenHeight - r.bottom;
                boolean isKyb = keypadHeight > screenHeight * 0.15;
                // The bubble is re-anchored only when the keyboard state flips while this blank
                // has focus and the bubble is on screen.
                if (keyboardShown != isKyb && et.hasFocus() && bp.getDecorView() != null && bp.getDecorView().isShown()) {
                    keyboardShown = isKyb;
                    bp.dismiss();
                    bp.show(et);
                }
            }
        };

        // Losing focus closes the bubble and removes the layout listener, so a hidden blank no
        // longer reacts to keyboard changes.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    bp.dismiss();
                    // 移除 GlobalLayoutListener
                    View root = getRootView();
                    if (root.getViewTreeObserver().isAlive()) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(ogl);
                    }
                    notifyEdit((EditText) v, order, null);
                } else {
                    v.performClick();
                }
            }
        });

        // Removing before adding keeps repeated taps from registering the same listener more than
        // once.
        et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.show(et);
                // 注册 GlobalLayoutListener 检测键盘弹出
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(ogl);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(ogl);
            }
        });

        // Both typed text and option picks report through here on every change.
        et.addTextChangedListener(new TextWatcher() {
            private Timer t = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyEdit(et, order, null);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 创建多选项常规文字气泡
     * 两列排列，关闭按钮居中
     */
    private QMUIPopup createOptionPopup(AdapterTopicDetail detail, final EditText et, final String order) {
        // Options are paired into rows of two. For example, 5 options give 3 rows, and the last
        // row gets a blank placeholder so its single option keeps half the width.
        int p = toPx(10);
        final LinearLayout cl = new LinearLayout(getContext());
        cl.setOrientation(LinearLayout.VERTICAL);
        cl.setPadding(p, p, p, 0);

        // Entries are copied in the map's iteration order, which decides the on-screen order.
        java.util.List<Map.Entry<String,String>> items = new java.util.ArrayList<>(detail.getTopicOption().entrySet());

        for (int idx = 0; idx < items.size(); idx += 2) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            // 左列
            final TextView left = createOptionView(items.get(idx), detail);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, -2);
            lp1.weight = 1;
            left.setLayoutParams(lp1);
            row.addView(left);

            // 右列（可能为空）
            if (idx + 1 < items.size()) {
                final TextView right = createOptionView(items.get(idx + 1), detail);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, -2);
                lp2.weight = 1;
                right.setLayoutParams(lp2);
                row.addView(right);
            } else {
                // 空占位，保持两列布局对齐
                View placeholder = new View(getContext());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, -2);
                lp2.weight = 1;
                lp2.height = QMUIDisplayHelper.dp2px(getContext(), 14);
                placeholder.setLayoutParams(lp2);
                row.addView(placeholder);
            }

            // The close button is added after all rows and must stay the last child, because
            // bindOptionClicks skips the final child.
            cl.addView(row);
        }

        // 关闭按钮
        QMUIRoundButton dismissBtn = new QMUIRoundButton(getContext());
        dismissBtn.setText("关闭");
        dismissBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(-2, -2);
        btnLp.gravity = Gravity.CENTER_HORIZONTAL;
        dismissBtn.setLayoutParams(btnLp);
        cl.addView(dismissBtn);

        // The bubble is 300 dp wide and not focusable, so the EditText keeps focus and the
        // keyboard. It ignores outside touches and closes only through the close button, an option
        // tap, or losing focus.
        final QMUIPopup bp = QMUIPopups.popup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 300))
            .preferredDirection(0)
            .view(cl)
            .edgeProtection(QMUIDisplayHelper.dp2px(getContext(), 20))
            .animStyle(3)
            .skinManager(QMUISkinManager.defaultInstance(getContext()))
            .setFocusable(false)
            .dismissIfOutsideTouch(false);

        // Bound after all rows exist, because it walks the children of cl.
        bindOptionClicks(cl, et, order, bp);

        dismissBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bp != null) bp.dismiss();
            }
        });

        return bp;
    }

    /**
     * 创建单个选项文字
     */
    private TextView createOptionView(Map.Entry<String,String> item, AdapterTopicDetail detail) {
        // With WITH_PREFIX, the label reads like "A. text"; that full label is what an option tap
        // writes into the blank.
        TextView tv = new TextView(getContext());
        String val = item.getValue();
        String display = OptionType.WITH_PREFIX.getType().equals(detail.getOptionType())
            ? item.getKey() + ". " + val : val;
        tv.setText(display);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int pp = toPx(6);
        tv.setPadding(pp, pp, pp, pp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 绑定选项点击事件
     */
    private void bindOptionClicks(LinearLayout cl,
                                   final EditText et,
                                   final String order,
                                   final QMUIPopup bp) {
        // 遍历所有行和列，绑定点击
        int rowCount = cl.getChildCount() - 1; // -1 排除最后的关闭按钮
        // Only rows are walked; the placeholder is a plain View, so it gets no click listener.
        for (int ri = 0; ri < rowCount; ri++) {
            View rowView = cl.getChildAt(ri);
            if (rowView instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) rowView;
                for (int ci = 0; ci < row.getChildCount(); ci++) {
                    View colView = row.getChildAt(ci);
                    if (colView instanceof TextView) {
                        final TextView optTv = (TextView) colView;
                        optTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The label text, including any prefix, becomes the blank's value.
                                String val = optTv.getText().toString();
                                et.setText(val);
                                et.setSelection(val.length());
                                if (bp != null) bp.dismiss();
                                notifyEdit(et, order, null);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 按答案的占位宽度设置EditText宽度
     */
    private void sizeToAnswer(EditText et, String text) {
        // The min and max width are set to the same value, which fixes the width to the padded run
        // measured by paint minus 6 dp. For example, "cat" is measured as 14 non-breaking spaces.
        if (et == null) return;
        int minW = toPx(20);
        // 让宽度略小于填充宽度，EditText不会超出空格范围
        String padded = padBlank(text);
        int pw = (int) (paint.measureText(padded) - MixedTextLayout.this.toPx(6));
        et.setMinimumWidth(pw);
        et.setMaxWidth(pw);
    }

    /**
     * Each button takes the full width of the group and uses the given id, which the change
     * listener later maps back to a letter.
     */
    private void addRadioOption(FlexibleChoiceGroup group, String text, int id) {
        RadioButton radioButton = new RadioButton(group.getContext());
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));
        group.addView(radioButton);
    }

    /**
     * A new group and popup are built on every tap, so no selection survives from one opening to
     * the next.
     */
    private void showRadioPopup(final EditText et, final AdapterTopicDetail detail) {
        FlexibleChoiceGroup tl = new FlexibleChoiceGroup(getContext());
        // Choice mode 1 is used for multi-check topics and 0 for everything else.
        if (TopicType.MULTI_CHECK.getType().equals(detail.getTopicType())) {
            tl.setChoiceMode(1);
        } else {
            tl.setChoiceMode(0);
        }
        tl.clearChoices();
        tl.removeAllViews();
        for (Map.Entry<String, String> entry : detail.getTopicOption().entrySet()) {
            String value = entry.getValue();
            if (OptionType.WITH_PREFIX.getType().equals(detail.getOptionType())) {
                value = entry.getKey() + ". " + value;
            }
            // Button ids come from OptionIds.VIEW_IDS keyed by option key; the switch below maps
            // ids back to letters.
            addRadioOption(tl, value, OptionIds.VIEW_IDS.get(entry.getKey()));
        }
        int padding = QMUIDisplayHelper.dp2px(getContext(), 6);
        tl.setPadding(padding, padding, padding, padding);
        final QMUIPopup bp = QMUIPopups.popup(getContext(),QMUIDisplayHelper.dp2px(getContext(),300))
            .preferredDirection(1)
            .view(tl).edgeProtection(QMUIDisplayHelper.dp2px(getContext(),20)).animStyle(3).skinManager(QMUISkinManager.defaultInstance(getContext()));
        bp.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The checked id is turned into a letter, and ids not listed fall back to "A". A radio
        // topic writes the option text and any other type writes the letter. The letter is passed
        // as optionKey, and then the popup closes.
        tl.setOnCheckedChangeListener(new FlexibleChoiceGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlexibleChoiceGroup group, int checkedId) {
                // 根据选中按钮的 id 得到选项字母
                String answer = "A";
                switch (checkedId) {
                    case 2131297102:
                        answer = "B";
                        break;
                    case 2131297103:
                        answer = "C";
                        break;
                    case 2131297104:
                        answer = "D";
                        break;
                    case 2131297105:
                        answer = "E";
                        break;
                    case 2131297106:
                        answer = "F";
                        break;
                    case 2131297107:
                        answer = "G";
                        break;
                    case 2131297108:
                        answer = "H";
                        break;
                    case 2131297109:
                        answer = "I";
                        break;
                    case 2131297110:
                        answer = "J";
                        break;
                    default:
                        break;
                }
                if (TopicType.RADIO.getType().equals(detail.getTopicType())) {
                    String val = detail.getTopicOption().get(answer);
                    et.setText(val);
                } else {
                    et.setText(answer); // 填充选项字母
                }
                notifyEdit(et, detail.getTopicOrder(), answer);
                bp.dismiss();
            }
        });
        bp.show(et);
    }

    /**
     * 通知编辑完成
     */
    private void notifyEdit(EditText et, String order, String optionKey) {
        // The index comes from blankViews, so an EditText left over from an earlier setTopic is
        // not reported; the value is the text shown at the time of the call.
        if (editCompleteListener != null) {
            int index = blankViews.indexOf(et);
            if (index >= 0) {
                editCompleteListener.onEditComplete(et, index, et.getText().toString(), order, optionKey);
            }
        }
    }

    /**
     * 查找题目详情
     */
    private AdapterTopicDetail findTopicDetail(String order) {
        // Returns the first detail whose topic order equals order, or null.
        for (AdapterTopicDetail detail : topicDetails) {
            if (detail.getTopicOrder().equals(order)) return detail;
        }
        return null;
    }

    /**
     * 设置正确/错误图标
     */
    private void setResultIcon(EditText et, boolean isCorrect) {
        // The bounds must be set because setCompoundDrawables uses the drawable's own bounds; the
        // icon is 16 dp square and sits on the left.
        Drawable icon;
        if (isCorrect) {
            icon = ContextCompat.getDrawable(getContext(), 2131230835);
        } else {
            icon = ContextCompat.getDrawable(getContext(), 2131231044);
        }
        if (icon != null) {
            int iconSize = toPx(16);
            icon.setBounds(0, 0, iconSize, iconSize);
            et.setCompoundDrawables(icon, null, null, null);
            et.setCompoundDrawablePadding(toPx(0));
        }
    }

    /**
     * 获取所有答案（逗号分隔）
     */
    public String getAnswers() {
        // Joined in blank order, so empty blanks keep their place; "a", "" and "c" give "a,,c".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < blankViews.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(blankViews.get(i).getText().toString());
        }
        return sb.toString();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EditText> getEditTextList() {
        return blankViews;
    }

    /**
     * 设置编辑完成监听器
     */
    public void setOnEditCompleteListener(EditCompleteListener listener) {
        this.editCompleteListener = listener;
    }

    /**
     * Takes effect the next time onDraw runs.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 查字典
     */
    public void lookupWord(final String keyword) {
        // Builds the request headers and runs the search through the shared RxSchedulers
        // transformer. On success it opens a dialog with the word or, if none is returned, a
        // not-found message; both cases also receive the result URL.
        Map<String,String> headers = HeaderUtil.generateHeaders(getContext());
        HttpClient.getTopicService().searchWord(headers, keyword)
            .compose(RxSchedulers.compose())
            .subscribe(new BaseObserver<WordSearchResultModel>(getContext()) {
                @Override
                protected void onHandleSuccess(WordSearchResultModel result) {
                    WordInfoModel word = result.getWord();
                    WordInfoDialog wordInfoDialog = new WordInfoDialog(MixedTextLayout.this.getContext());
                    if (word == null) {
                        wordInfoDialog.setNotFoundContent(keyword, "暂无该词释义，请使用其他方式查询", result.getUrl());
                    } else {
                        wordInfoDialog.setWordContent(word, result.getUrl());
                    }
                    wordInfoDialog.create(R.style.QMUI_Dialog).show();
                }
            });
    }

    // ---------- Layout & Measurement ----------

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 所有EditText视图 layout 到 (0,0)
        // 重新计算布局中空格的实际位置并偏移
        for (int i = 0; i < getChildCount(); i++) {
            // Every EditText is first placed at the origin, and layoutBlanks then moves the ones
            // it matches to their blank positions.
            View child = getChildAt(i);
            if (child instanceof EditText) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }

        // 重新计算布局中的空格行号和位置
        if (layout != null && !blankViews.isEmpty()) {
            layoutBlanks();
        }

        // After the first layout with a real width, the text is rebuilt from the 600 px fallback
        // and a new pass is requested so that blanks follow the rewrapped lines.
        if (pendingMeasure && getWidth() > 0) {
            pendingMeasure = false;
            if (template != null) {
                buildLayout(expandBlanks(template));
                requestLayout();
            }
        }
    }

    /**
     * 根据新布局结果重新定位空格（EditText）的位置
     * 文本在 StaticLayout 中的偏移必须与创建时使用的展开文本一致
     */
    private void layoutBlanks() {
        // Offsets are recomputed from the template instead of stored. For "A[blank_1]BC[blank_2]",
        // the first blank starts at 1. The second starts at 1 + padding + 2, because the text
        // between the markers includes the previous marker, which replaceAll removes.
        if (template == null || layout == null) return;

        int yOffset = 0;

        Pattern pattern = Pattern.compile("\\[blank_(\\d+)\\]");
        Matcher matcher = pattern.matcher(template);

        blankLineIndexes.clear();
        int blankIndex = 0;
        int textOffset = 0;  // 在展开文本中的累计偏移量
        int lastEnd = 0;     // 上一个空格标记在原始模板中的起始位置

        while (matcher.find() && blankIndex < blankViews.size()) {
            String order = matcher.group(1);
            String answer = getAnswerForOrder(order);
            String padded = padBlank(answer);

            // 计算:累加前面文本的展开长度 + 当前空格填充长度
            int startInTemplate = matcher.start();

            // 累加前面（上一个空格 → 当前空格开始）文本的展开长度，去掉其中的空格标记
            String textBetween = template.substring(lastEnd, startInTemplate);
            String expandedBetween = textBetween.replaceAll("\\[blank_\\d+\\]", "");
            textOffset += expandedBetween.length();
            int offsetStart = textOffset;  // 空格填充在展开文本中的起始偏移

            // 然后加上当前空格的填充长度
            textOffset += padded.length();
            // lastEnd is set to the start of the current marker, not its end, which is why the
            // marker is stripped from textBetween on the next loop.
            lastEnd = startInTemplate;

            float blankLeft = 0;
            yOffset = 0;

            if (layout != null && layout.getLineCount() > 0) {
                try {
                    // The line index is clamped to the last line for offsets at or past the end of
                    // the text.
                    int lineNum = Math.min(layout.getLineCount() - 1,
                        layout.getLineForOffset(offsetStart));
                    blankLineIndexes.add(lineNum);
                    // The 2 dp nudge keeps the EditText just inside the padded run.
                    blankLeft = layout.getPrimaryHorizontal(offsetStart) + toPx(2);
                    yOffset = layout.getLineTop(lineNum) + toPx(2);
                } catch (Exception e) {
                    // fallback: 用字符偏移估算
                    int maxWidth = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
                    float approxWidth = offsetStart * paint.getTextSize() * 0.6f;
                    blankLeft = approxWidth % maxWidth;
                    float lineH = paint.getTextSize() * 1.4f + 8;
                    yOffset = (int) ((int) (approxWidth / maxWidth) * lineH);
                }
            }

            EditText et = blankViews.get(blankIndex);
            // Only padding is added here, not the vertical offset that onDraw applies to the text.
            int left = getPaddingLeft() + (int) blankLeft;
            int top = getPaddingTop() + yOffset;
            int right = left + et.getMeasuredWidth();
            int bottom = top + et.getMeasuredHeight();
            et.layout(left, top, right, bottom);

            blankIndex++;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text is rebuilt only when the width actually changes.
        if (w != oldw && template != null && w > 0) {
            buildLayout(expandBlanks(template));
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs, so each EditText's own min and max widths
        // decide its size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 测量所有子视图
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // A width that is not exact is capped at 600 px plus padding. For example, AT_MOST 1080
        // with 16 px padding on each side gives 632.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize :
            Math.min(widthSize, 600) + getPaddingLeft() + getPaddingRight();

        // 构建布局
        if (template != null && width > 0) {
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            // buildLayout reads getWidth(), not the width computed here, so this rebuild uses the
            // width from the last layout pass, or 600 px before the first one.
            if (layout == null || layout.getWidth() != availableWidth) {
                buildLayout(expandBlanks(template));
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The height adds 40 px beyond the text and padding; with no layout it is 200 px.
            height = layout != null ? layout.getHeight() + getPaddingTop() + getPaddingBottom() + 40 : 200;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is shifted down by half the text size minus 5 px. For example, a 48 px text
        // size gives 19 px, and onTouchEvent subtracts the same offset.
        super.onDraw(canvas);

        if (layout == null) return;

        canvas.save();

        int dx = getPaddingLeft();
        int dy = getPaddingTop() + (int) (paint.getTextSize() * 0.5) - 5; // 文本的纵向绘制偏移
        canvas.translate(dx, dy);

        layout.draw(canvas);

        canvas.restore();
    }

    // ---------- Touch ----------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is examined; returning true for other actions, including ACTION_DOWN, is
        // what keeps the UP event coming to this view.
        if (layout == null) return super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 调整偏移量以匹配 onDraw 中的绘制偏移
            float touchX = event.getX() - getPaddingLeft();
            // This converts the touch to layout coordinates using the same offset as onDraw, so it
            // can be compared with the word regions.
            float touchY = event.getY() - getPaddingTop() - ((int)(paint.getTextSize() * 0.5) - 5);

            // 先判断是否点击了某个EditText，有的话跳过词语查询
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof EditText) {
                    if (touchX >= child.getLeft() && touchX <= child.getRight()
                        && touchY >= child.getTop() && touchY <= child.getBottom()) {
                        // A tap that lands on a blank is left to the default handling instead of
                        // starting a lookup.
                        return super.onTouchEvent(event);
                    }
                }
            }

            // 检查是否点击了词语
            for (WordRegion region : wordRegions) {
                if (touchX >= region.left && touchX <= region.right
                    && touchY >= region.top && touchY <= region.bottom) {
                    // The first region that contains the tap wins.
                    lookupWord(region.word);
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * The result is truncated, not rounded; for example, 10 dp at density 2.75 gives 27 px.
     */
    private int toPx(int dp) {
        float d = getResources().getDisplayMetrics().density;
        return (int) (dp * d);
    }
}
