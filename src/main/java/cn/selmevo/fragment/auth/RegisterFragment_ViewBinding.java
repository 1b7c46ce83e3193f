/*
 * Wires a RegisterFragment to its inflated layout. Each view id is looked up and cast into the
 * matching field, and the code and register buttons get click listeners that call
 * onClickValidButton and onClickSubmitBtn. The two button views are kept so unbind() can remove
 * their listeners after clearing every field; a second unbind() throws.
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

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Kept only so unbind() can remove the listener from the code button.
   */
  private View view7f0900d2;

  private View view7f0901a3;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userValidCode = Utils.findRequiredViewAsType(source, R.id.valid_code, "field 'userValidCode'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", EditText.class);
    // The lookup fails with this description if the layout lacks the id, and castView then checks
    // that the view is a QMUIRoundButton before storing it.
    view = Utils.findRequiredView(source, R.id.get_valid_code, "field 'validCodeButton' and method 'onClickValidButton'");
    target.validCodeButton = Utils.castView(view, R.id.get_valid_code, "field 'validCodeButton'", QMUIRoundButton.class);
    view7f0900d2 = view;
    // The debouncing listener filters rapid repeated taps before forwarding them to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickValidButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'onClickSubmitBtn'");
    target.mRegisterButton = Utils.castView(view, R.id.register_button, "field 'mRegisterButton'", QMUIRoundButton.class);
    view7f0901a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSubmitBtn(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.userName = null;
    target.userPhone = null;
    target.userValidCode = null;
    target.userPassword = null;
    target.validCodeButton = null;
    target.mRegisterButton = null;

    // Removing the listeners releases the anonymous classes that still refer to the fragment
    // through the captured target.
    view7f0900d2.setOnClickListener(null);
    view7f0900d2 = null;
    view7f0901a3.setOnClickListener(null);
    view7f0901a3 = null;
  }
}
