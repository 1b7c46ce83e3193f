/*
 * Wires DoubleTableListViewFragment's top bar and RecyclerView fields to views found by id, and
 * sets them back to null on unbind.
 */
package cn.selmevo.fragment.doublegame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DoubleTableListViewFragment_ViewBinding implements Unbinder {
  private DoubleTableListViewFragment target;

  public DoubleTableListViewFragment_ViewBinding(DoubleTableListViewFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoubleTableListViewFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
