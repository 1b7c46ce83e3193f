/*
 * Binds the fragment's top bar and recycler view from the inflated root by id; unbind clears both
 * fields and throws if called twice.
 */
package cn.selmevo.fragment.contest.chinese;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChineseUnitListViewFragment_ViewBinding implements Unbinder {
  private ChineseUnitListViewFragment target;

  public ChineseUnitListViewFragment_ViewBinding(ChineseUnitListViewFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup fail with a message naming the
    // field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChineseUnitListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
