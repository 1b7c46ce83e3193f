/*
 * Attaches views from the inflated login layout to a LoginFragment's fields and detaches them
 * again. The constructor looks up each view by id and casts it to the field's type, failing with
 * the quoted field description if a view is missing or of another type. unbind() clears the same
 * fields and may run only once per binding.
 */
package cn.selmevo.fragment.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", QMUIRoundButton.class);
    target.mRegisterButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'mRegisterButton'", QMUIRoundButton.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", EditText.class);
    target.forgetPassView = Utils.findRequiredViewAsType(source, R.id.login_forget_password, "field 'forgetPassView'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A null target means this binding was already unbound, so a second call fails here rather
    // than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mLoginButton = null;
    target.mRegisterButton = null;
    target.userPhone = null;
    target.userPassword = null;
    target.forgetPassView = null;
  }
}
