/*
 * Binds the result fragment's top bar, result table and summary text by id, and clears all three
 * on unbind.
 */
package cn.selmevo.fragment.self;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.bin.david.form.core.SmartTable;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class GameDetailFragment_ViewBinding implements Unbinder {
  private GameDetailFragment target;

  /**
   * Each lookup throws with the field name if its id is missing from the layout or has another
   * view type.
   */
  public GameDetailFragment_ViewBinding(GameDetailFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mTable = Utils.findRequiredViewAsType(source, R.id.game_result_table, "field 'mTable'", SmartTable.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise null already cleared fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTable = null;
    target.resultText = null;
  }
}
