/*
 * Assigns the top bar and list views of a SchoolBookListFragment layout into the fragment's
 * fields, failing with IllegalStateException if either id is missing or of another class. unbind
 * nulls both once and throws on a repeat call.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SchoolBookListFragment_ViewBinding implements Unbinder {
  private SchoolBookListFragment target;

  public SchoolBookListFragment_ViewBinding(SchoolBookListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SchoolBookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
