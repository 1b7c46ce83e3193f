/*
 * Looks up PaperResultFragment's top bar, list and score text by id and stores them in its fields,
 * throwing with the quoted field name if a view is missing or of the wrong type. unbind nulls
 * those fields and the stored target.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PaperResultFragment_ViewBinding implements Unbinder {
  private PaperResultFragment target;

  public PaperResultFragment_ViewBinding(PaperResultFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.paperScore = Utils.findRequiredViewAsType(source, R.id.paper_score, "field 'paperScore'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the null check.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.paperScore = null;
  }
}
