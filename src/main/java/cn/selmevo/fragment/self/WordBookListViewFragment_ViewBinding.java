/*
 * Binds the top bar, list and add button of WordBookListViewFragment by id from the inflated root.
 * unbind sets all three back to null and drops the target.
 */
package cn.selmevo.fragment.self;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class WordBookListViewFragment_ViewBinding implements Unbinder {
  private WordBookListViewFragment target;

  public WordBookListViewFragment_ViewBinding(WordBookListViewFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The add button is required like the other two views, so a layout without add_wordbook fails
    // at bind time.
    target.addWordBookButton = Utils.findRequiredViewAsType(source, R.id.add_wordbook, "field 'addWordBookButton'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    WordBookListViewFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.addWordBookButton = null;
  }
}
