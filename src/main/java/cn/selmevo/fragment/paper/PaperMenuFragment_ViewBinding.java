/*
 * Looks up PaperMenuFragment's four views by id and stores them in its fields, then clears them on
 * unbind. Because unbind nulls target first, a second call throws IllegalStateException.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PaperMenuFragment_ViewBinding implements Unbinder {
  private PaperMenuFragment target;

  public PaperMenuFragment_ViewBinding(PaperMenuFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted field name appears in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.paperBrief = Utils.findRequiredViewAsType(source, R.id.paperBrief, "field 'paperBrief'", TextView.class);
    target.paperBriefLine = Utils.findRequiredViewAsType(source, R.id.paperBriefLine, "field 'paperBriefLine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaperMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.paperBrief = null;
    target.paperBriefLine = null;
  }
}
