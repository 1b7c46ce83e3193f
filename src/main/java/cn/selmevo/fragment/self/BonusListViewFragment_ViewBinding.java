/*
 * Looks up the five views BonusListViewFragment declares and assigns them to its fields. No click
 * listeners are attached, so unbind only clears the fields, and it refuses a second call.
 */
package cn.selmevo.fragment.self;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BonusListViewFragment_ViewBinding implements Unbinder {
  private BonusListViewFragment target;

  public BonusListViewFragment_ViewBinding(BonusListViewFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the layout lacks the id or the view is of another type, so
    // all five ids must be present.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.totalBonus = Utils.findRequiredViewAsType(source, R.id.total_bonus, "field 'totalBonus'", TextView.class);
    target.singleBonus = Utils.findRequiredViewAsType(source, R.id.single_bonus, "field 'singleBonus'", TextView.class);
    target.giftBonus = Utils.findRequiredViewAsType(source, R.id.gift_bonus, "field 'giftBonus'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BonusListViewFragment target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.totalBonus = null;
    target.singleBonus = null;
    target.giftBonus = null;
    target.mRecyclerView = null;
  }
}
