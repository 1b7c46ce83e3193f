/*
 * Butter Knife binding for DoubleIndexFragment: the constructor looks up the top bar, category
 * list and book pager by id in the inflated root and assigns them to the fragment's fields, and
 * unbind clears those fields again.
 */
package cn.selmevo.fragment.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.VerticalViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DoubleIndexFragment_ViewBinding implements Unbinder {
  private DoubleIndexFragment target;

  public DoubleIndexFragment_ViewBinding(DoubleIndexFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if a view is missing or of the wrong
    // type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mVersionRecylerView = Utils.findRequiredViewAsType(source, R.id.versionListView, "field 'mVersionRecylerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.bookListView, "field 'mViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    DoubleIndexFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mVersionRecylerView = null;
    target.mViewPager = null;
  }
}
