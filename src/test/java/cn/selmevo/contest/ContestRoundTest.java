package cn.selmevo.contest;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestRoundTest {

    /**
     * Logged out a round's button asks for log-in; logged in, the B group player cancels and signs
     * up again, and a fee round's sign-up offers the payment sheet, which answers unpaid.
     */
    @Test
    public void signUpCancelAndFee() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).removeUser();
        Activity guest = Rows.rounds("团队对抗赛");
        Rows.tap(guest, "第一轮 A组对B组", "排行榜");
        assertTrue(AppStart.idleUntil(() -> Screens.current(guest) instanceof MobileLoginFragment, 5000));

        Screens.login(Screens.PLAIN_USER);
        Activity team = Rows.rounds("团队对抗赛");
        Rows.tap(team, "第一轮 A组对B组", "取消报名");
        Screens.waitForText(team, "取消报名成功");
        AppStart.idle(1600);
        Rows.tap(team, "第一轮 A组对B组", "B组");
        Screens.waitForText(team, "报名成功，您在B组");

        Activity train = Rows.rounds("训练赛");
        Rows.tap(train, "精英训练赛", "报名");
        Screens.waitForText(train, "微信支付");
        Screens.tapDialog("支付宝支付");
        Screens.waitForText(train, "支付失败，请稍后再试");
    }
}
