package cn.selmevo.lessons;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.contest.chinese.ChineseArticleTranslationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Apart from ApiTokenTest so that neither run's screens, still open, see the other's log-out. */
@RunWith(RobolectricTestRunner.class)
public class ApiRefreshRefusedTest {

    /** A password log-in keeps no refresh token: the refused refresh sends the user to log in again. */
    @Test
    public void refusedRefreshLogsOut() {
        Activity home = Screens.login(ApiTokenTest.SHORT_TOKEN_USER);
        AppStart.idle(2500);
        Bundle args = new Bundle();
        args.putInt("articleId", 22);
        args.putInt("articleType", 1);
        args.putString("articleName", "《济南的冬天》（节选）");
        args.putInt("contestId", 8);
        AppStart.open(ChineseArticleTranslationFragment.class, args);
        assertTrue(AppStart.idleUntil(() -> Screens.current(home) instanceof LoginFragment, 10000));
    }
}
