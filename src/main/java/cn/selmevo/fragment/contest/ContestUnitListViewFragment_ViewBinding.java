/*
 * Binds the top bar and recycler view of ContestUnitListViewFragment from its inflated layout, and
 * clears both fields again on unbind.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestUnitListViewFragment_ViewBinding implements Unbinder {
    private ContestUnitListViewFragment target;

    public ContestUnitListViewFragment_ViewBinding(ContestUnitListViewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the layout lacks the id or holds another view type,
        // naming the field in its message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContestUnitListViewFragment target = this.target;
        // The first unbind sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
    }
}
