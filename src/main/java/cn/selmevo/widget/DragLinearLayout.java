/*
 * A LinearLayout whose height the user changes by dragging near its bottom edge. onTouchEvent
 * records the touch point on ACTION_DOWN, and on each ACTION_MOVE it moves the bottom edge by the
 * vertical finger delta through layout(). The new height must stay between 200 pixels and half the
 * screen height plus offset. The start point is kept in fields and reset after every accepted
 * move, so each move applies only the delta since the last one. Separately, onMeasure caps the
 * measured height at a third of the screen height minus offset.
 */
package cn.selmevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {
	private float startx;
	private float starty;
	private int viewHeight;
	/**
	 * Pixel margin that raises the drag limit and lowers the measured cap.
	 */
	private int offset = 20;

	
	// 控件移动
	private int hor;
	private int ver;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private float endx;
	private float endy;

	protected Paint paint = new Paint();// 定义画笔

	public DragLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLinearLayout(Context context) {
		this(context,null);
	}

	public DragLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			startx = event.getX();
			starty = event.getY();

			viewHeight = getHeight();
			break;

		case MotionEvent.ACTION_MOVE: // 移动
			// Example: with height 300, a touch at y 260 gives 40 and may resize, while a touch at
			// y 100 gives 200 and is ignored.
			if (Math.abs(starty - viewHeight) < 80) { // 在可控范围内才可拖动
				endx = event.getX();
				endy = event.getY();
				left = getLeft();
				top = getTop();
				right = getRight();
				bottom = getBottom();
				hor = (int) (endx - startx);
				ver = (int) (endy - starty);

				if ((bottom - top + ver) < 200) { // 高度不能小于指定值
					break;
				}
				Display display = ((Activity) getContext())
						.getWindowManager().getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);

				// On a 1920-pixel-high screen the limit is 1920 / 2 + 20 = 980; a rejected move
				// keeps the old start point, so the next delta is measured from it.
				if (bottom - top + ver > (dm.heightPixels / 2 + offset)) { // 高度不能超过指定值
					break;
				}

				if (ver != 0) {
					// Top, left and right stay as read above, so only the height changes.
					layout(left, top, right, bottom + ver);
				}

				// Moving the start point here keeps the next delta incremental.
				startx = event.getX();
				starty = event.getY();
				viewHeight = getHeight();
			}
			break;

		case MotionEvent.ACTION_UP: // 抬起
			break;
		}
		// Every action is consumed, so this view keeps getting the later events of the gesture.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// AT_MOST lets children come out smaller; on 1920 pixels the cap is 640 - 20 = 620. If
			// the context is not an Activity, the exception is caught and the parent's spec passes
			// through unchanged.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels / 3 - offset, MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
