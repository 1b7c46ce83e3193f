/*
 * Connects ContestTeamRankFragment's annotated view fields to views inside its inflated layout and
 * clears them again. The constructor resolves each id under source and stores the cast view on the
 * target, and unbind releases the same seven fields.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestTeamRankFragment_ViewBinding implements Unbinder {
  private ContestTeamRankFragment target;

  /**
   * findRequiredViewAsType throws if an id is absent under source or the view is not of the given
   * class, and the quoted field name appears in that error.
   */
  public ContestTeamRankFragment_ViewBinding(ContestTeamRankFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'mRecyclerView2'", RecyclerView.class);
    target.scoreAView = Utils.findRequiredViewAsType(source, R.id.scoreA, "field 'scoreAView'", TextView.class);
    target.scoreBView = Utils.findRequiredViewAsType(source, R.id.scoreB, "field 'scoreBView'", TextView.class);
    target.resultAView = Utils.findRequiredViewAsType(source, R.id.resultA, "field 'resultAView'", TextView.class);
    target.resultBView = Utils.findRequiredViewAsType(source, R.id.resultB, "field 'resultBView'", TextView.class);
  }

  @Override
  public void unbind() {
    ContestTeamRankFragment target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.scoreAView = null;
    target.scoreBView = null;
    target.resultAView = null;
    target.resultBView = null;
  }
}
