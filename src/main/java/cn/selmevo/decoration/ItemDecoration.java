package cn.selmevo.decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A line of the theme's list divider between rows, as LinearLayout.VERTICAL or HORIZONTAL gives.
 */
public class ItemDecoration extends DividerItemDecoration {

    public ItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
