/*
 * Fills BookWordFragment's view fields from an inflated layout and clears them again. The
 * constructor looks up the top bar, the unit list and the word pager by id, each required and cast
 * to its field's type, so a layout missing one of these ids fails at bind time. unbind() drops the
 * fragment reference and nulls its view fields; a second call throws IllegalStateException.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.VerticalViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BookWordFragment_ViewBinding implements Unbinder {
  private BookWordFragment target;

  public BookWordFragment_ViewBinding(BookWordFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mUnitRecylerView = Utils.findRequiredViewAsType(source, R.id.unitListView, "field 'mUnitRecylerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.wordListView, "field 'mViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    BookWordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mUnitRecylerView = null;
    target.mViewPager = null;
  }
}
