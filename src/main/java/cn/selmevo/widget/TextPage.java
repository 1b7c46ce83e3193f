/*
 * A read-only EditText that turns a press-and-drag into a text selection. A down event stores the
 * touched character offset in off and places the caret there, and move and up events select from
 * off to the offset under the finger. Every touch event is consumed without calling super, so
 * EditText's own gestures do not run.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

public class TextPage extends EditText {
    /**
     * Character offset where the current press began, which is the anchor end of the selection
     * made on move and up.
     */
    private int off;

    public TextPage(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.TOP);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int offset;
        int action = event.getAction();
        Layout layout = getLayout();
        // 按下时记录起点，移动或抬起时选中起点到当前位置的文字
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // getScrollY() is added because getY() is relative to the view while the layout
                // uses content coordinates; for example, y = 40 with 200 px scrolled looks up the
                // line at 240.
                offset = layout.getOffsetForHorizontal(layout.getLineForVertical(getScrollY() + (int) event.getY()), (int) event.getX());
                off = offset;
                Selection.setSelection(getEditableText(), off);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                offset = layout.getOffsetForHorizontal(layout.getLineForVertical(getScrollY() + (int) event.getY()), (int) event.getX());
                Selection.setSelection(getEditableText(), off, offset);
                break;
        }
        return true;
    }

    @Override
    public boolean getDefaultEditable() {
        return false;
    }
}
