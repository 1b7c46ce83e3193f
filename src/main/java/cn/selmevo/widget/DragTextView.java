/*
 * A TextView whose height the user adjusts by dragging from near its bottom edge. ACTION_DOWN
 * stores the touch point and current height. Each ACTION_MOVE that starts within 80 pixels of the
 * bottom edge moves the bottom by the vertical delta, then makes the current point the new start.
 * The new height is limited to between 200 pixels and half the screen height. Unlike the layout
 * variants, there is no offset in the limit and no onMeasure cap.
 */
package cn.selmevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class DragTextView extends AppCompatTextView {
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

	public DragTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragTextView(Context context) {
		this(context,null);
	}

	public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
				// The local y is measured from the view's top, so a distance from the height under
				// 80 means the finger is near the bottom.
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

					// On a 1920-pixel-high screen, heights over 960 are refused.
					if (bottom - top + ver > (dm.heightPixels / 2)) { // 高度不能超过指定值
						break;
					}

					if (ver != 0) {
						layout(left, top, right, bottom + ver);
					}

					// Resetting here means the next move adds only the new movement.
					startx = event.getX();
					starty = event.getY();
					viewHeight = getHeight();
				}
				break;

			case MotionEvent.ACTION_UP: // 抬起
				break;
		}
		// The whole gesture is consumed, so the text view's own touch handling does not run.
		return true;
	}
}
