/*
 * Binds the paper menu fragment's top bar, recycler view, brief text and brief row from its
 * layout, and clears them on unbind. Each lookup throws if its id is missing or the view has
 * another class, so the layout must keep all four with these types.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperMenuFragment_ViewBinding implements Unbinder {
  private ContestPaperMenuFragment target;

  public ContestPaperMenuFragment_ViewBinding(ContestPaperMenuFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.paperBrief = Utils.findRequiredViewAsType(source, R.id.paperBrief, "field 'paperBrief'", TextView.class);
    target.paperBriefLine = Utils.findRequiredViewAsType(source, R.id.paperBriefLine, "field 'paperBriefLine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContestPaperMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes a repeated unbind fail at the check above instead of
    // clearing the fields twice.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.paperBrief = null;
    target.paperBriefLine = null;
  }
}
