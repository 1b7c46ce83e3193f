/*
 * Checks the word list of unit 1102, which chooses the words a game uses. Unchecking a word and
 * confirming removes it from the next opening of the list, and the title shows chosen over total
 * words. 重选 brings every word back to be chosen again. The first test also shows that the game's
 * time limit follows the number of chosen words. The second shows that resetting and confirming
 * with nothing unchecked restores all six words.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.view.View;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.UnitWordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnitWordTest {

    @Test
    public void uncheckedWordsLeaveTheNextGameAndResetBringsThemBack() {
        Screens.login(Play.PLAYER);
        Activity activity = Play.openGame(SingleGameFragment.class, "1102");
        Screens.tap(activity, "查看单词表");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof UnitWordFragment, 5000));
        // Waiting for the title with 6/6 (chosen over total) makes sure the list has loaded before
        // a row is unchecked.
        AppStart.idleUntil(() -> "本单元单词表（6/6）".equals(Play.title(activity)), 5000);
        uncheck(activity, "mother");
        Screens.tap(activity, "确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));

        Screens.tap(activity, "查看单词表");
        Screens.waitForText(activity, "father");
        // Reopened, the list holds only the chosen words: five of six, and mother's row is not in
        // the window.
        assertEquals("本单元单词表（5/6）", Play.title(activity));
        assertNull(Screens.find(activity.getWindow().getDecorView(), "mother"));
        // 重选 restores all six words before brother is unchecked, so the game uses five words
        // again, not four.
        Screens.tap(activity, "重选");
        AppStart.idleUntil(() -> "本单元单词表（6/6）".equals(Play.title(activity)), 5000);
        uncheck(activity, "brother");
        Screens.tap(activity, "确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));

        Play.startGame(activity, "0分");
        // Five chosen words give a 50-second limit here, while the six-word unit 1101 gives 60 in
        // the other game tests.
        Screens.waitForText(activity, "本单元比赛限时50秒");
    }

    @Test
    public void resetWithNothingUncheckedBringsEveryWordBack() {
        Screens.login(Play.PLAYER);
        Activity activity = Play.openGame(SingleGameFragment.class, "1102");
        Screens.tap(activity, "查看单词表");
        uncheck(activity, "mother");
        Screens.tap(activity, "确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));

        Screens.tap(activity, "查看单词表");
        Screens.waitForText(activity, "father");
        // The reset is tapped with mother still left out, and confirming straight after must keep
        // all six words.
        Screens.tap(activity, "重选");
        AppStart.idleUntil(() -> "本单元单词表（6/6）".equals(Play.title(activity)), 5000);
        Screens.tap(activity, "确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));
        Screens.tap(activity, "查看单词表");
        Screens.waitForText(activity, "mother");
        assertEquals("本单元单词表（6/6）", Play.title(activity));
    }

    /**
     * Finds the text view showing the word, then climbs its parents until one holds a word_select
     * view, which is that word's row. Clicking it changes whether the word is chosen.
     */
    private static void uncheck(Activity activity, String word) {
        Screens.waitForText(activity, word);
        View row = Screens.find(activity.getWindow().getDecorView(), word);
        while (row.findViewById(R.id.word_select) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.word_select).performClick();
    }
}
