/*
 * ScrollView meant to sit inside another scrolling parent. Each time it checks whether to
 * intercept a touch, it asks its ancestors not to intercept, so the gesture stays with it.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InsideScrollView extends ScrollView {

    /**
     * 嵌套在ScrollView中
     */
    public InsideScrollView(Context context) {
        // Chains to the three-argument constructor with no attributes and style 0.
        this(context, null);
    }

    public InsideScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ScrollView中的 View， 告诉父View此处具有ScrollView，不拦截该View的事件的事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不允许父View拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
