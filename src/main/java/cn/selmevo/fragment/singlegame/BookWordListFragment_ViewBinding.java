/*
 * Binds and clears BookWordListFragment's word RecyclerView. The constructor looks up the required
 * view by id and casts it; unbind() nulls the field and the stored fragment, and throws
 * IllegalStateException if called again.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

public class BookWordListFragment_ViewBinding implements Unbinder {
  private BookWordListFragment target;

  public BookWordListFragment_ViewBinding(BookWordListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookWordPagerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookWordListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
