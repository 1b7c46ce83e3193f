/*
 * Connects FeedbackFragment's bound fields to views in an inflated layout and routes submit button
 * clicks to onClickSubmitBtn, and unbind undoes both. Each view is looked up by id and cast to its
 * field's type, and a missing required view fails with the quoted field name.
 */
package cn.selmevo.fragment.self;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Keeps the submit button so unbind can remove its click listener.
   */
  private View view7f0901f9;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", EditText.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onClickSubmitBtn'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", QMUIRoundButton.class);
    view7f0901f9 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // onClickSubmitBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // target is cleared first, so a second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.question = null;
    target.contact = null;
    target.submitButton = null;

    view7f0901f9.setOnClickListener(null);
    view7f0901f9 = null;
  }
}
