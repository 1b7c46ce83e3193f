/*
 * Binds the fragment's top bar, list and word-list text view from the inflated root by id, and
 * clears those fields again on unbind.
 */
package cn.selmevo.fragment.contest.chinese;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChineseBookArticleListViewFragment_ViewBinding implements Unbinder {
  private ChineseBookArticleListViewFragment target;

  public ChineseBookArticleListViewFragment_ViewBinding(ChineseBookArticleListViewFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if source has no view with that id, or if
    // the view has the wrong type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.showWordList, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChineseBookArticleListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mTextView = null;
  }
}
