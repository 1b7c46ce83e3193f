/*
 * Copies the views with ids topbar and recyclerView from the given root view into a
 * DoubleUnitListViewFragment's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType fails when a view is missing or has another type. unbind may run only
 * once, because a second call finds target null and throws IllegalStateException.
 */
package cn.selmevo.fragment.doublegame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DoubleUnitListViewFragment_ViewBinding implements Unbinder {
    private DoubleUnitListViewFragment target;

    public DoubleUnitListViewFragment_ViewBinding(DoubleUnitListViewFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DoubleUnitListViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
    }
}
