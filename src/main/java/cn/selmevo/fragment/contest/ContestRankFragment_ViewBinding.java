/*
 * Binds ContestRankFragment's top bar and list fields to their views by id and clears them in
 * unbind, which throws if called a second time.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestRankFragment_ViewBinding implements Unbinder {
    private ContestRankFragment target;

    public ContestRankFragment_ViewBinding(ContestRankFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different class.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContestRankFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
    }
}
