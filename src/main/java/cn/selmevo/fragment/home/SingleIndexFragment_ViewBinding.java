/*
 * Finds the three views of SingleIndexFragment in an inflated layout and assigns them to its
 * fields, then clears them again on unbind. Each lookup fails when an id is missing or has the
 * wrong type.
 */
package cn.selmevo.fragment.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.VerticalViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SingleIndexFragment_ViewBinding implements Unbinder {
  private SingleIndexFragment target;

  public SingleIndexFragment_ViewBinding(SingleIndexFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mVersionRecylerView = Utils.findRequiredViewAsType(source, R.id.versionListView, "field 'mVersionRecylerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.bookListView, "field 'mViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    SingleIndexFragment target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as used.
    this.target = null;

    target.mTopBar = null;
    target.mVersionRecylerView = null;
    target.mViewPager = null;
  }
}
