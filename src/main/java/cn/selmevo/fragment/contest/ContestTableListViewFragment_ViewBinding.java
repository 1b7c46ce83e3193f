/*
 * Fills the mTopBar and mRecyclerView fields of a ContestTableListViewFragment from the given root
 * view, and clears them when the binding is released.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestTableListViewFragment_ViewBinding implements Unbinder {
  private ContestTableListViewFragment target;

  public ContestTableListViewFragment_ViewBinding(ContestTableListViewFragment target,
      View source) {
    this.target = target;

    // Both views must exist in the layout with the expected types. Otherwise the lookup fails with
    // a message naming the field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContestTableListViewFragment target = this.target;
    // Only one unbind per binding is allowed, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
