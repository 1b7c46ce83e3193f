/*
 * Walks the SMS log-in screen: the privacy link opens the web page and the password switch the
 * log-in screen, each closed again with back. Then a code requested for the plain user is read
 * from PreferenceManager, typed and submitted, and the test expects the home screen and a stored
 * refresh token.
 */
package cn.selmevo.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    /** The privacy link and the password switch open their screens; the code logs in and the refresh token is kept. */
    @Test
    public void smsLogin() {
        Activity activity = AppStart.open(MobileLoginFragment.class, new Bundle());
        Screens.tap(activity, "《隐私政策》");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof WebExplorerFragment, 5000));
        // Back closes the web page so the taps that follow reach the SMS screen again.
        activity.onBackPressed();
        AppStart.idle(500);
        Screens.tap(activity, "密码登录");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof LoginFragment, 5000));
        activity.onBackPressed();
        // The test waits to be back on the SMS screen before typing, so the fields found below
        // belong to it.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof MobileLoginFragment, 5000));

        PreferenceManager prefs = PreferenceManager.getInstance(activity);
        // The earlier code is kept to tell it from the one this request brings.
        String before = prefs.getSmsCode();
        Screens.type(activity, R.id.user_phone, Screens.PLAIN_USER);
        activity.findViewById(R.id.get_valid_code).performClick();
        TextView button = activity.findViewById(R.id.get_valid_code);
        // Digits on the button mean the countdown started; a changed stored code means the
        // server's reply arrived.
        assertTrue(AppStart.idleUntil(() -> button.getText().toString().matches("\\d+")
                && !prefs.getSmsCode().equals(before), 5000));
        Screens.type(activity, R.id.valid_code, prefs.getSmsCode());
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 10000));
        // An empty refresh token would mean the SMS log-in did not store one.
        assertFalse(prefs.getRefreshToken().isEmpty());
    }
}
