/*
 * Connects MobileLoginFragment's layout views to its fields and routes clicks on the
 * get_valid_code view to onClickValidButton through a debouncing listener. The constructor looks
 * up each required view by id and fails with the given field description if a view is missing or
 * has the wrong type. unbind clears those fields and the listener, and can succeed only once.
 */
package cn.selmevo.fragment.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class MobileLoginFragment_ViewBinding implements Unbinder {
  private MobileLoginFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener.
   */
  private View view7f09013b;

  public MobileLoginFragment_ViewBinding(final MobileLoginFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userValidCode = Utils.findRequiredViewAsType(source, R.id.valid_code, "field 'userValidCode'", EditText.class);
    // One view serves as both a field and a click source, so it is found once, cast for the field,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.get_valid_code, "field 'validCodeButton' and method 'onClickValidButton'");
    target.validCodeButton = Utils.castView(view, R.id.get_valid_code, "field 'validCodeButton'", QMUIRoundButton.class);
    view7f09013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickValidButton(clicked);
      }
    });
    target.mSubmitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'mSubmitButton'", QMUIRoundButton.class);
    target.passwordLogin = Utils.findRequiredViewAsType(source, R.id.origin_login, "field 'passwordLogin'", TextView.class);
    target.privacyStringView = Utils.findRequiredViewAsType(source, R.id.privacy_button, "field 'privacyStringView'", TextView.class);
  }

  @Override
  public void unbind() {
    MobileLoginFragment target = this.target;
    // A second unbind throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.userPhone = null;
    target.userValidCode = null;
    target.validCodeButton = null;
    target.mSubmitButton = null;
    target.passwordLogin = null;
    target.privacyStringView = null;

    // Removing the listener drops the view's reference to the fragment before the field is
    // cleared.
    view7f09013b.setOnClickListener(null);
    view7f09013b = null;
  }
}
