/*
 * Binds the unit list fragment's top bar and sticky section layout from the inflated layout. Each
 * view is looked up by id and is required to exist with the stated type.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public class SubjectUnitListFragment_ViewBinding implements Unbinder {
  public SubjectUnitListFragment_ViewBinding(SubjectUnitListFragment target, View source) {
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    // The section layout must be bound before initLayoutManager and loadUnits use it in
    // onCreateView.
    target.mSectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'mSectionLayout'", QMUIStickySectionLayout.class);
  }

  /**
   * Unbinding leaves both fields pointing at their views.
   */
  @Override
  public void unbind() {
    // 绑定的视图在此不做清除
  }
}
