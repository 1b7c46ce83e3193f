package cn.selmevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports when the soft keyboard shows or hides, judged from its own height
 * change: shrinking by more than a quarter of the old height counts as the keyboard showing.
 */
public class KeyboardListenLayout extends RelativeLayout {

    private onSizeChangedListener mListener;

    public interface onSizeChangedListener {
        void onChanged(boolean showKeyboard, int height, int oldHeight);
    }

    public KeyboardListenLayout(Context context) {
        super(context);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width-only changes are not keyboard events.
        if (mListener == null || oldh == 0 || h == oldh) {
            return;
        }
        mListener.onChanged(oldh - h > oldh / 4, h, oldh);
    }
}
