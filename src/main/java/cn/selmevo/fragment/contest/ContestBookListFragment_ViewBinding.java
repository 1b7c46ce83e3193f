/*
 * Binds the top bar and recycler view of a ContestBookListFragment by resource id, and unbind
 * nulls both. Each lookup fails if the id is absent or the view has another type. The stored
 * target is cleared first, so a repeated unbind throws IllegalStateException.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestBookListFragment_ViewBinding implements Unbinder {
  private ContestBookListFragment target;

  @UiThread
  public ContestBookListFragment_ViewBinding(ContestBookListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestBookListFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
