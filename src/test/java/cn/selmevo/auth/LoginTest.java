/*
 * Drives the password log-in form through each refusal in turn on one activity, then a right
 * log-in, waiting for the tip each case shows.
 */
package cn.selmevo.auth;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Each check of the form and each refusal of the server shows its tip; the right password gets in. */
    @Test
    public void passwordLogin() {
        Activity activity = AppStart.open(LoginFragment.class, new Bundle());
        login(activity, "", "", "请输入手机号");
        // Five digits passes the empty check but fails the mobile-format check.
        login(activity, "12345", "", "请输入正确的手机号");
        login(activity, Screens.PLAIN_USER, "", "请输入密码");
        login(activity, Screens.PLAIN_USER, "654321", "密码错误");
        // Well-formed mobiles that the server answers with no account and with a blacklisted
        // account.
        login(activity, "13900000099", "123456", "账号不存在");
        login(activity, "13800000003", "123456", "此帐号已被拉入黑名单，暂不能进行任何操作");
        // No tip here: success is judged by the home screen on the next line.
        login(activity, Screens.PLAIN_USER, "123456", null);
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 10000));
    }

    private static void login(Activity activity, String mobile, String password, String tip) {
        Screens.type(activity, R.id.user_phone, mobile);
        Screens.type(activity, R.id.user_password, password);
        activity.findViewById(R.id.login_button).performClick();
        // A null tip skips the wait, leaving the caller to check the result itself.
        if (tip != null) {
            Screens.waitForText(activity, tip);
        }
    }
}
