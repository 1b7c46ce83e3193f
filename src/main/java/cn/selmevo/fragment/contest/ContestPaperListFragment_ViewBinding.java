/*
 * Binds the top bar and recycler view of the unit paper list fragment and clears them on unbind.
 * Binding fails at once if either id is missing from the layout or has another view class.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperListFragment_ViewBinding implements Unbinder {
  private ContestPaperListFragment target;

  public ContestPaperListFragment_ViewBinding(ContestPaperListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContestPaperListFragment target = this.target;
    // Guards against a second unbind, which would find the reference already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
