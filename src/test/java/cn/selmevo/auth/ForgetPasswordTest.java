/*
 * Resets the password of one seeded user through the forget-password screen, proves the change on
 * the log-in screen, then sets it back. The reset helper asks for a code, waits for the countdown
 * and types the code the app kept in PreferenceManager when the server sent it, so no real SMS is
 * needed.
 */
package cn.selmevo.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.ForgetPasswordFragment;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * A user of its own, so changing the password disturbs no other test's log-in.
     */
    private static final String MOBILE = "13800000004";

    /** After the reset the old password is refused and the new one gets in (then it is set back). */
    @Test
    public void resetPassword() {
        reset("abc999");
        Activity activity = AppStart.open(LoginFragment.class, new Bundle());
        Screens.type(activity, R.id.user_phone, MOBILE);
        Screens.type(activity, R.id.user_password, "123456");
        activity.findViewById(R.id.login_button).performClick();
        // The old password 123456 must now be refused.
        Screens.waitForText(activity, "密码错误");
        Screens.type(activity, R.id.user_password, "abc999");
        activity.findViewById(R.id.login_button).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 10000));
        // Setting the password back to 123456 leaves the user as seeded, since the server's data
        // outlives the test.
        reset("123456");
    }

    private static void reset(String password) {
        Bundle bundle = new Bundle();
        bundle.putString("userMobile", MOBILE);
        Activity activity = AppStart.open(ForgetPasswordFragment.class, bundle);
        PreferenceManager prefs = PreferenceManager.getInstance(activity);
        // Kept so a fresh code can be told from one left by an earlier request.
        String before = prefs.getSmsCode();
        activity.findViewById(R.id.get_valid_code).performClick();
        TextView button = activity.findViewById(R.id.get_valid_code);
        // Digits on the button mean the countdown started; a changed stored code means the
        // server's reply arrived, so the code typed next is the new one.
        assertTrue(AppStart.idleUntil(() -> button.getText().toString().matches("\\d+")
                && !prefs.getSmsCode().equals(before), 5000));
        Screens.type(activity, R.id.valid_code, prefs.getSmsCode());
        Screens.type(activity, R.id.new_password, password);
        activity.findViewById(R.id.submit_button).performClick();
        Screens.waitForText(activity, "密码修改成功，请重新登录");
    }
}
