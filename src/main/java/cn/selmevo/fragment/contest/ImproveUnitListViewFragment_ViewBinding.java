/*
 * Connects ImproveUnitListViewFragment to its layout by looking up the top bar and recycler view
 * by id in the root view and assigning them to the fragment's fields; the lookup throws if a view
 * is missing or of another type.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ImproveUnitListViewFragment_ViewBinding implements Unbinder {
  private ImproveUnitListViewFragment target;

  public ImproveUnitListViewFragment_ViewBinding(ImproveUnitListViewFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImproveUnitListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeat call hits the check above and throws.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
