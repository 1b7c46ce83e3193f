/*
 * Binds UnitListViewFragment's top bar, word-list view and recycler view to its layout, and sends
 * clicks on the word-list view to onClickSubmitBtn. unbind clears the three fields and the
 * listener, and throws if it is called a second time.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UnitListViewFragment_ViewBinding implements Unbinder {
  private UnitListViewFragment target;

  /**
   * Keeps the clicked view so unbind can remove the listener that holds a reference to the
   * fragment.
   */
  private View view2131296728;

  public UnitListViewFragment_ViewBinding(UnitListViewFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    // The view is fetched once, cast for mTextView, and given the debounced listener, so field and
    // handler share the same widget.
    view = Utils.findRequiredView(source, R.id.showWordList, "field 'mTextView' and method 'onClickSubmitBtn'");
    target.mTextView = Utils.castView(view, R.id.showWordList, "field 'mTextView'", TextView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitBtn(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UnitListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTextView = null;
    target.mRecyclerView = null;

    // Removing the listener here drops the listener's hold on the fragment before the view
    // reference itself is cleared.
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
