/*
 * Binds the book list fragment's top bar and recycler view from the inflated layout. Each view is
 * looked up by id and is required to exist with the stated type.
 */
package cn.selmevo.fragment.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SubjectBookListFragment_ViewBinding implements Unbinder {
  public SubjectBookListFragment_ViewBinding(SubjectBookListFragment target, View source) {
    // The description string names the field in the error raised when the view is absent or of the
    // wrong type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_books, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Unbinding leaves both fields pointing at their views.
   */
  @Override
  public void unbind() {
    // 绑定的视图在此不做清除
  }
}
