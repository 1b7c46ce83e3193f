/*
 * Looks up the four views WriteFragment declares and assigns them to its fields, and routes
 * submit-button clicks to onClickSubmitBtn. unbind clears those fields, removes the click listener
 * and refuses a second call.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class WriteFragment_ViewBinding implements Unbinder {
  private WriteFragment target;

  /**
   * The submit button is kept so unbind can remove its click listener.
   */
  private View view7f0901f9;

  public WriteFragment_ViewBinding(final WriteFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, so the layout must contain all four ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onClickSubmitBtn'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", QMUIRoundButton.class);
    view7f0901f9 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not reach
    // onClickSubmitBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitBtn(p0);
      }
    });
    target.paperScore = Utils.findRequiredViewAsType(source, R.id.paper_score, "field 'paperScore'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.submitButton = null;
    target.paperScore = null;

    view7f0901f9.setOnClickListener(null);
    view7f0901f9 = null;
  }
}
