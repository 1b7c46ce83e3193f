/*
 * Dialog builder for a QMUI dialog that shows an answer string in an inflated layout. setMessage
 * must run before the dialog is built, because onCreateContent reads the stored answer and renders
 * it with tappable links. When no answer was set, onCreateTitle replaces the title's bottom
 * padding with a value from the dialog title style. The static helper sets the top padding of a
 * message TextView in the same way.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.R;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

public class WordAnswerDialogBuilder extends QMUIDialogBuilder<WordAnswerDialogBuilder> {

    /**
     * Text shown in the content view; null means the builder creates no content view.
     */
    private String wordAnswer;

    public WordAnswerDialogBuilder(Context context) {
        super(context);
    }

    public WordAnswerDialogBuilder setMessage(String answer) {
        wordAnswer = answer;
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        if (wordAnswer != null) {
            View baseRootView = LayoutInflater.from(context).inflate(R.layout.dialog_view_topic_answer, null);
            TextView tv = baseRootView.findViewById(R.id.answer_item);
            tv.setText(wordAnswer);
            // Without LinkMovementMethod, clickable spans inside the answer would not react to
            // taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            return baseRootView;
        } else {
            return null;
        }
    }

    @Override
    protected View onCreateTitle(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        View titleView = super.onCreateTitle(dialog, rootView, context);
        // The bottom padding is taken from the title style only when there is no answer.
        if (titleView != null && wordAnswer == null) {
            TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.QMUIDialogTitleTvCustomDef, R.attr.qmui_dialog_title_style, 0);
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                // getIndex returns a position in the styleable array, so 0 selects its first
                // attribute; that dimension replaces the bottom padding and falls back to the
                // current one.
                if (attr == 0) {
                    titleView.setPadding(titleView.getPaddingLeft(),
                            titleView.getPaddingTop(),
                            titleView.getPaddingRight(),
                            typedArray.getDimensionPixelSize(attr, titleView.getPaddingBottom()));
                }
            }
            // TypedArray instances are pooled and must be recycled after reading.
            typedArray.recycle();
        }
        return titleView;
    }

    public static void assignMessageTvWithAttr(TextView messageTv, boolean changeMovementMethod, int attr) {
        QMUIResHelper.assignTextViewWithAttr(messageTv, attr);

        // Top padding is read from the message style only when the movement method is left
        // unchanged; index 0 again picks the styleable's first entry.
        if (!changeMovementMethod) {
            TypedArray typedArray = messageTv.getContext()
                    .obtainStyledAttributes(null, R.styleable.QMUIDialogMessageTvCustomDef, attr, 0);
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attrMessage = typedArray.getIndex(i);
                if (attrMessage == 0) {
                    messageTv.setPadding(messageTv.getPaddingLeft(),
                            typedArray.getDimensionPixelSize(attrMessage, messageTv.getPaddingTop()),
                            messageTv.getPaddingRight(),
                            messageTv.getPaddingBottom());
                }
            }
            typedArray.recycle();
        }
    }
}
