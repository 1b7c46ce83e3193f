/*
 * Binds the top bar, recycler view and showWordList text view of a BookArticleListViewFragment,
 * and unbind nulls all three. Each lookup fails if the id is absent or the view has another type.
 * unbind clears the stored target first, so a second call throws IllegalStateException.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BookArticleListViewFragment_ViewBinding implements Unbinder {
  private BookArticleListViewFragment target;

  @UiThread
  public BookArticleListViewFragment_ViewBinding(BookArticleListViewFragment target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The showWordList view is bound to the field mTextView, which the fragment hides.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.showWordList, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookArticleListViewFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mTextView = null;
  }
}
