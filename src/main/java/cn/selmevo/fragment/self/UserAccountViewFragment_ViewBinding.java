/*
 * Connects UserAccountViewFragment's four view fields to views in its layout by id, and nulls them
 * on unbind. ButterKnife.bind(this, root) in that fragment creates this binder.
 */
package cn.selmevo.fragment.self;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UserAccountViewFragment_ViewBinding implements Unbinder {
  private UserAccountViewFragment target;

  public UserAccountViewFragment_ViewBinding(UserAccountViewFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    // Fails with an error naming the field if user_image is absent or is not an ImageView; the
    // three lookups above behave the same way.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserAccountViewFragment target = this.target;
    // Guards against unbinding twice. target is cleared before the fields, so a repeat call always
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.userName = null;
    target.userPhone = null;
    target.userImage = null;
  }
}
