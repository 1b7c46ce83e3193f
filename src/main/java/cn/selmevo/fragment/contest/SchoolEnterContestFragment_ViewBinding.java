/*
 * Finds the fragment's top bar and list in the inflated root and stores them in its bound fields,
 * then sets those fields back to null on unbind.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SchoolEnterContestFragment_ViewBinding implements Unbinder {
  private SchoolEnterContestFragment target;

  public SchoolEnterContestFragment_ViewBinding(SchoolEnterContestFragment target, View source) {
    this.target = target;

    // Required lookups: an id missing from the layout or a view of the wrong type causes an error
    // here, not later.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SchoolEnterContestFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
