/*
 * Wires ForgetPasswordFragment to its inflated layout. The constructor looks up each bound view by
 * id, casts it into the fragment's field, and attaches debounced click listeners that call
 * onClickValidButton and onClickSubmitBtn. unbind reverses this by nulling the fields and
 * detaching the listeners, and it may be called only once.
 */
package cn.selmevo.fragment.auth;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  private ForgetPasswordFragment target;

  private View validCodeClickView;
  private View submitClickView;

  public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. A layout
    // missing any of these ids therefore fails at bind time rather than later.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userValidCode = Utils.findRequiredViewAsType(source, R.id.valid_code, "field 'userValidCode'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'userPassword'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.get_valid_code, "field 'validCodeButton' and method 'onClickValidButton'");
    target.validCodeButton = Utils.castView(view, R.id.get_valid_code, "field 'validCodeButton'", QMUIRoundButton.class);
    // The clickable views are kept so unbind can detach their listeners.
    validCodeClickView = view;
    // DebouncingOnClickListener drops a second tap that arrives before it re-enables itself, which
    // limits rapid repeated code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickValidButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onClickSubmitBtn'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", QMUIRoundButton.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSubmitBtn(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.userPhone = null;
    target.userValidCode = null;
    target.userPassword = null;
    target.validCodeButton = null;
    target.mSubmitButton = null;

    // Detaching the listeners removes the views' references to the fragment held by the anonymous
    // listener classes.
    validCodeClickView.setOnClickListener(null);
    validCodeClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
