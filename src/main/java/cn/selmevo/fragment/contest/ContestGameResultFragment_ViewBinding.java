/*
 * Binds the top bar, result table and result text of ContestGameResultFragment from its layout,
 * failing in Utils.findRequiredViewAsType if an id is missing or has the wrong type. unbind sets
 * all three fields back to null.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.bin.david.form.core.SmartTable;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestGameResultFragment_ViewBinding implements Unbinder {
  private ContestGameResultFragment target;

  public ContestGameResultFragment_ViewBinding(ContestGameResultFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mTable = Utils.findRequiredViewAsType(source, R.id.game_result_table, "field 'mTable'", SmartTable.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
  }

  @Override
  public void unbind() {
    ContestGameResultFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTable = null;
    target.resultText = null;
  }
}
