/*
 * Looks up the fragment's top bar and recycler view in the inflated root and stores them into its
 * fields. Utils.findRequiredViewAsType fails if either id is missing or has another type. unbind
 * nulls both fields and may run only once.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperUnitListViewFragment_ViewBinding implements Unbinder {
    private ContestPaperUnitListViewFragment target;

    public ContestPaperUnitListViewFragment_ViewBinding(ContestPaperUnitListViewFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContestPaperUnitListViewFragment target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
    }
}
