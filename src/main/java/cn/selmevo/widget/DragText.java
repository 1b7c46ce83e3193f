/*
 * A LinearLayout that the user resizes by dragging its bottom edge. It keeps the same touch state
 * and the same rules as DragLinearLayout. A drag must begin within 80 pixels of the bottom edge.
 * Each accepted move shifts the bottom by the finger's vertical delta and then resets the start
 * point. Heights below 200 pixels or above half the screen plus offset are refused. onMeasure
 * limits the measured height to a plain third of the screen height, with no offset subtracted.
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

public class DragText extends LinearLayout {
	private float startx;
	private float starty;
	private int viewHeight;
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

	public DragText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragText(Context context) {
		this(context,null);
	}

	public DragText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			startx = event.getX();
			starty = event.getY();

			// Stored height is compared with the touch's local y to tell whether the finger is
			// near the bottom edge.
			viewHeight = getHeight();
			break;

		case MotionEvent.ACTION_MOVE: // 移动
			if (Math.abs(starty - viewHeight) < 80) { // 在可控范围内才可拖动
				endx = event.getX();
				endy = event.getY();
				left = getLeft();
				top = getTop();
				right = getRight();
				bottom = getBottom();
				hor = (int) (endx - startx);
				ver = (int) (endy - starty);

				// Example: from a 250-pixel height, a delta of -60 would give 190, so the move is
				// dropped and the view keeps its size.
				if ((bottom - top + ver) < 200) { // 高度不能小于指定值
					break;
				}
				Display display = ((Activity) getContext())
						.getWindowManager().getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);

				if (bottom - top + ver > (dm.heightPixels / 2 + offset)) { // 高度不能超过指定值
					break;
				}

				if (ver != 0) {
					// A zero delta would not change the bounds, so layout is skipped.
					layout(left, top, right, bottom + ver);
				}

				startx = event.getX();
				starty = event.getY();
				viewHeight = getHeight();
			}
			break;

		case MotionEvent.ACTION_UP: // 抬起
			break;
		}
		// Returning true even on ACTION_DOWN makes the view receive the MOVE events that follow.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// On a 1920-pixel-high screen the cap is 640. A non-Activity context throws here; the
			// catch keeps the incoming spec.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels / 3, MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
