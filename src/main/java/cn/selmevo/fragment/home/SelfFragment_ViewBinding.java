/*
 * Attaches a SelfFragment to its inflated layout: the constructor finds twelve views by id and
 * assigns each to the matching fragment field, and unbind clears those fields again. No click
 * handlers are bound here; SelfFragment attaches its own row listeners in initView. Construction
 * runs on the UI thread, and unbind may run only once per binding.
 */
package cn.selmevo.fragment.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SelfFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SelfFragment target;

  @UiThread
  public SelfFragment_ViewBinding(SelfFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // the view has a different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.userNameLine = Utils.findRequiredViewAsType(source, R.id.user_name_line, "field 'userNameLine'", LinearLayout.class);
    target.bonusLine = Utils.findRequiredViewAsType(source, R.id.bonus_line, "field 'bonusLine'", LinearLayout.class);
    target.gameRecordLine = Utils.findRequiredViewAsType(source, R.id.game_record_line, "field 'gameRecordLine'", LinearLayout.class);
    // The paymentLine field is looked up under the id payment_lind, matching the fragment's
    // annotation.
    target.paymentLine = Utils.findRequiredViewAsType(source, R.id.payment_lind, "field 'paymentLine'", LinearLayout.class);
    target.checkUpdateLine = Utils.findRequiredViewAsType(source, R.id.check_update_line, "field 'checkUpdateLine'", LinearLayout.class);
    target.feedbackLine = Utils.findRequiredViewAsType(source, R.id.feedback_line, "field 'feedbackLine'", LinearLayout.class);
    target.aboutLine = Utils.findRequiredViewAsType(source, R.id.about_line, "field 'aboutLine'", LinearLayout.class);
    target.logoutLine = Utils.findRequiredViewAsType(source, R.id.logout_line, "field 'logoutLine'", LinearLayout.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    target.userVipView = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVipView'", TextView.class);
    target.mCopyrightTextView = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'mCopyrightTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released once the fragment's layout is
    // discarded, even while the fragment object lives on.
    target.mTopBar = null;
    target.userNameLine = null;
    target.bonusLine = null;
    target.gameRecordLine = null;
    target.paymentLine = null;
    target.checkUpdateLine = null;
    target.feedbackLine = null;
    target.aboutLine = null;
    target.logoutLine = null;
    target.userNameView = null;
    target.userVipView = null;
    target.mCopyrightTextView = null;
  }
}
