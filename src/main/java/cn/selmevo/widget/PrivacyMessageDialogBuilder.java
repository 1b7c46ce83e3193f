/*
 * Builds a QMUI dialog whose message is a SpannableStringBuilder, shown in a span-touch text view
 * with the default movement method so spans in the text can take taps. The base builder's scroll
 * container wraps that view. Padding follows QMUI's dialog styles: with no title the message takes
 * its style's top padding, and with no message the title takes its style's bottom padding.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.R;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class PrivacyMessageDialogBuilder extends QMUIDialogBuilder<PrivacyMessageDialogBuilder> {

    protected SpannableStringBuilder mMessage;

    public PrivacyMessageDialogBuilder(Context context) {
        super(context);
    }

    public PrivacyMessageDialogBuilder setMessage(SpannableStringBuilder message) {
        mMessage = message;
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog,
                                   QMUIDialogView parent, Context context) {
        // A null or empty message yields no content view, which is also the case onCreateTitle
        // checks before changing the title padding.
        if (mMessage == null || 0 == mMessage.length()) {
            return null;
        }
        QMUISpanTouchFixTextView messageTv = new QMUISpanTouchFixTextView(context);
        assignMessageTvWithAttr(messageTv, hasTitle(),
            R.attr.qmui_dialog_message_content_style);
        messageTv.setText(mMessage, TextView.BufferType.SPANNABLE);
        messageTv.setMovementMethodDefault();
        return wrapWithScroll(messageTv);
    }

    @Override
    protected View onCreateTitle(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        View view = super.onCreateTitle(dialog, parent, context);
        if (view != null && (mMessage == null || 0 == mMessage.length())) {
            // With a null attribute set, values come only from the theme's
            // qmui_dialog_title_style.
            TypedArray typedArray = context.obtainStyledAttributes(null,
                R.styleable.QMUIDialogTitleTvCustomDef,
                R.attr.qmui_dialog_title_style, 0);
            int indexCount = typedArray.getIndexCount();
            // getIndexCount counts only the entries the style defines, so the padding changes only
            // if the style sets the first styleable entry. The current bottom padding is the
            // fallback.
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                // bottom padding attribute of the title style
                if (index == 0) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(),
                        typedArray.getDimensionPixelSize(index, view.getPaddingBottom()));
                }
            }
            typedArray.recycle();
        }
        return view;
    }

    /**
     * Public and static, so it needs no builder instance. It applies the text style attribute,
     * then, only when there is no title, the style's top padding.
     */
    public static void assignMessageTvWithAttr(TextView tv, boolean hasTitle, int attr) {
        QMUIResHelper.assignTextViewWithAttr(tv, attr);
        if (!hasTitle) {
            TypedArray typedArray = tv.getContext().obtainStyledAttributes(
                null, R.styleable.QMUIDialogMessageTvCustomDef, attr, 0);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                // top padding attribute of the message style
                if (index == 0) {
                    tv.setPadding(tv.getPaddingLeft(), typedArray.getDimensionPixelSize(index, tv.getPaddingTop()),
                        tv.getPaddingRight(), tv.getPaddingBottom());
                }
            }
            typedArray.recycle();
        }
    }


}
