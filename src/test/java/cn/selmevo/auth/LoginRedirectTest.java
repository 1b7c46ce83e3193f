package cn.selmevo.auth;

import android.app.Activity;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginRedirectTest {

    /** Logged out (the store outlives a test), a tab other than 首页 opens the log-in screen. */
    @Test
    public void tabWhileLoggedOut() throws Exception {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).removeUser();
        Activity activity = AppStart.launch();
        AppStart.idle(500);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(2);
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof LoginFragment, 5000));
    }

    /** A token the server no longer knows gets "9990": the user is logged out and sent to log in. */
    @Test
    public void invalidTokenLogsOut() {
        Activity activity = Screens.login(Screens.PLAIN_USER);
        PreferenceManager prefs = PreferenceManager.getInstance(activity);
        User user = prefs.getCurrentUser();
        user.setToken("expired");
        prefs.saveCurrentUser(user);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(3);
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof LoginFragment, 10000));
        assertFalse(prefs.isLogin());
    }
}
