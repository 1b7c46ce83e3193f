/*
 * Logs in a seeded user whose tokens last two seconds, using an SMS code. It waits past the
 * token's life, then opens a lesson unit list. The list loading with a stored token different from
 * the one saved at log-in shows that the expired token was refreshed and the call run again.
 */
package cn.selmevo.lessons;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.fragment.contest.SubjectUnitListFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTokenTest {

    /** Seeded user whose tokens live two seconds (data.json tokenTtlSeconds). */
    static final String SHORT_TOKEN_USER = "13800000006";

    /** An expired token is refreshed with the refresh token of the SMS log-in and the call runs again. */
    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        Activity login = AppStart.open(MobileLoginFragment.class, new Bundle());
        Screens.type(login, R.id.user_phone, SHORT_TOKEN_USER);
        login.findViewById(R.id.get_valid_code).performClick();
        PreferenceManager prefs = PreferenceManager.getInstance(login);
        // The requested SMS code is kept in preferences, so the test reads it from there;
        // idleUntil waits until it is non-empty.
        assertTrue(AppStart.idleUntil(() -> !prefs.getSmsCode().isEmpty(), 10000));
        Screens.type(login, R.id.valid_code, prefs.getSmsCode());
        login.findViewById(R.id.submit_button).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(login) instanceof HomeFragment, 10000));
        // The token saved right after log-in is the baseline the final assertion compares against.
        String token = prefs.getToken();
        // 2.5 seconds outlasts the two-second token life, so the unit-list request goes out with
        // an expired token.
        AppStart.idle(2500);

        Bundle args = new Bundle();
        args.putInt("contestId", 9);
        args.putString("bookId", "81");
        args.putString("bookName", "科学英语阅读 七年级");
        Activity units = AppStart.open(SubjectUnitListFragment.class, args);
        Screens.waitForText(units, "Unit 1 Plants");
        // A changed token shows a refresh happened, and the unit title appearing shows the retried
        // call succeeded.
        assertNotEquals(token, prefs.getToken());
    }
}
