/*
 * Wires DoubleGameResultFragment's three annotated fields to views found by id in the inflated
 * layout, and clears them again on unbind.
 */
package cn.selmevo.fragment.doublegame;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.bin.david.form.core.SmartTable;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DoubleGameResultFragment_ViewBinding implements Unbinder {
  private DoubleGameResultFragment target;

  public DoubleGameResultFragment_ViewBinding(DoubleGameResultFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, so a
    // mismatched layout fails at bind time rather than later.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mTable = Utils.findRequiredViewAsType(source, R.id.game_result_table, "field 'mTable'", SmartTable.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleGameResultFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTable = null;
    target.resultText = null;
  }
}
