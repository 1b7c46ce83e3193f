/*
 * Registers a fresh mobile from the log-in screen's register button, checks the home screen and
 * that the stored user has that mobile, then opens the register screen for the same mobile and
 * expects the taken tip. The register helper fills the name, requests a code, waits for it and
 * types it with a fixed password.
 */
package cn.selmevo.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.auth.RegisterFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** A new mobile gets the server's code, registers and is logged in; then the same mobile is taken. */
    @Test
    public void registerThenMobileIsTaken() {
        // The clock's millisecond count has 13 digits, so dropping the first five leaves 8, and
        // "139" in front makes an 11-digit mobile, new on each run; for example 1234567890123
        // gives 13967890123.
        String mobile = "139" + String.valueOf(System.currentTimeMillis()).substring(5);
        Activity activity = AppStart.open(LoginFragment.class, new Bundle());
        Screens.type(activity, R.id.user_phone, mobile);
        // The mobile typed on the log-in screen is what the register screen is opened for.
        activity.findViewById(R.id.register_button).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof RegisterFragment, 5000));
        register(activity, "新同学");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 10000));
        // The stored current user must now be the newly registered mobile.
        assertEquals(mobile, PreferenceManager.getInstance(activity).getCurrentUser().getMobile());

        Bundle bundle = new Bundle();
        bundle.putString("userMobile", mobile);
        // The userMobile argument opens the register screen for the mobile just registered, so
        // this second sign-up must be refused.
        Activity again = AppStart.open(RegisterFragment.class, bundle);
        register(again, "又一位");
        Screens.waitForText(again, "该手机号已注册，请直接登录");
    }

    /** Asks for a code, waits for the countdown and types what the server sent. */
    private static void register(Activity activity, String name) {
        PreferenceManager prefs = PreferenceManager.getInstance(activity);
        // Kept to tell the new code from one left by an earlier request.
        String before = prefs.getSmsCode();
        Screens.type(activity, R.id.user_name, name);
        activity.findViewById(R.id.get_valid_code).performClick();
        TextView button = activity.findViewById(R.id.get_valid_code);
        // Digits on the button mean the countdown started; a changed stored code means the
        // server's reply arrived.
        assertTrue(AppStart.idleUntil(() -> button.getText().toString().matches("\\d+")
                && !prefs.getSmsCode().equals(before), 5000));
        Screens.type(activity, R.id.valid_code, prefs.getSmsCode());
        Screens.type(activity, R.id.user_password, "abc123");
        activity.findViewById(R.id.register_button).performClick();
    }
}
