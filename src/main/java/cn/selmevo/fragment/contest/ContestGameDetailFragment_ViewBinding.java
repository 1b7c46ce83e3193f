/*
 * Binds the top bar, result table and result text of a ContestGameDetailFragment, and unbind nulls
 * all three. A lookup fails if an id is absent or its view has another type. unbind clears the
 * stored target first, so calling it again throws IllegalStateException.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.bin.david.form.core.SmartTable;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestGameDetailFragment_ViewBinding implements Unbinder {
  private ContestGameDetailFragment target;

  @UiThread
  public ContestGameDetailFragment_ViewBinding(ContestGameDetailFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    // The game_result_table view must be a SmartTable, or the binding fails here.
    target.mTable = Utils.findRequiredViewAsType(source, R.id.game_result_table, "field 'mTable'", SmartTable.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestGameDetailFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTable = null;
    target.resultText = null;
  }
}
