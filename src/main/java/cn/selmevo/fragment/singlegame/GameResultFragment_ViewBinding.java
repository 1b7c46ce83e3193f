/*
 * Binds GameResultFragment's top bar, result table and result text from an inflated layout and
 * clears them again. Each view is looked up by id as required and cast to its field type, so a
 * layout lacking one fails at bind time. unbind() nulls the fields and the fragment reference, and
 * throws IllegalStateException on a second call.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.bin.david.form.core.SmartTable;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class GameResultFragment_ViewBinding implements Unbinder {
  private GameResultFragment target;

  public GameResultFragment_ViewBinding(GameResultFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mTable = Utils.findRequiredViewAsType(source, R.id.game_result_table, "field 'mTable'", SmartTable.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTable = null;
    target.resultText = null;
  }
}
