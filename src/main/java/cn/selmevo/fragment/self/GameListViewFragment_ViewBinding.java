/*
 * Fills GameListViewFragment's top bar and list fields by id from an inflated layout, casting each
 * to its field type, and nulls them in unbind. unbind clears target first, so a second call throws
 * IllegalStateException instead of clearing again.
 */
package cn.selmevo.fragment.self;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class GameListViewFragment_ViewBinding implements Unbinder {
  private GameListViewFragment target;

  public GameListViewFragment_ViewBinding(GameListViewFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
