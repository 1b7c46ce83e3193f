/*
 * Checks that the home page's 开始拼写 button picks its screen from the stored game-mode setting. With
 * the spelling mode it opens SingleGameFragment; after returning home, with the quick mode it
 * opens SingleTouchGameFragment.
 */
package cn.selmevo.home;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.paper.Papers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** 开始拼写 opens the touch game or the spelling game, by the chosen game mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameTest {

    @Test
    public void theGameModeSettingChoosesTheGame() {
        Activity activity = Screens.login(Screens.HISTORY_USER);
        // The home page must have loaded its single-game unit chooser before the button is tapped.
        Papers.waitForChooser(activity, R.id.single_unit);
        // what the game's "模式" dialog stores for 拼写模式 and 极速模式 (the default, left as found)
        PreferenceManager.getInstance(activity).saveGameModeSetting(SingleGameConstant.SPELL_GAME_MODE);
        Screens.tap(activity, "开始拼写");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));

        // Back must reach HomeFragment before the setting changes, so the second tap is made on
        // the home page again.
        activity.onBackPressed();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 5000));
        PreferenceManager.getInstance(activity).saveGameModeSetting(SingleGameConstant.QUICK_GAME_MODE);
        Screens.tap(activity, "开始拼写");
        // The same button now leads to the touch game, since only the stored mode changed between
        // the two taps.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleTouchGameFragment, 5000));
    }
}
