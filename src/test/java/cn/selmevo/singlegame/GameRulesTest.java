/*
 * Checks how a spelling game judges its answers when the 60-second limit runs out with only two of
 * the six words answered. The two typed answers are marked, and the four untouched words become
 * wrong rows, so the 1-point stake is lost.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.os.Looper;

import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.SingleGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** Case and spaces don't count, one wrong word loses, and at the timeout unanswered words count wrong. */
    @Test
    public void answerCheckWinAndUnansweredWords() {
        Activity activity = Play.startGame(Play.PLAYER, SingleGameFragment.class, "1分");
        Screens.waitForText(activity, "本单元比赛限时60秒");
        Screens.type(activity, R.id.inputWord_editText, " Na me");
        Screens.tap(activity, "提交");
        Screens.type(activity, R.id.inputWord_editText, "nise");
        Screens.tap(activity, "提交");
        // Advancing the main looper 61 seconds passes the 60-second limit, so the game ends by
        // itself rather than by a submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        Screens.waitForText(activity, "很遗憾你输了1个积分");
        String[][] rows = Play.resultRows(activity);
        // There is one row per word of the unit, whether it was answered or not.
        assertEquals(6, rows.length);
        // The input " Na me" is stored as "Name": the spaces are dropped but its capital letter is
        // kept, and it still counts as right.
        assertArrayEquals(new String[]{"true", "Name"}, java.util.Arrays.copyOf(rows[0], 2));
        assertArrayEquals(new String[]{"false", "nise"}, java.util.Arrays.copyOf(rows[1], 2));
        // An unanswered row has an empty input cell and the expected word in the third cell, shown
        // here for the first and last of the four skipped words.
        assertArrayEquals(new String[]{"false", "", "meet"}, java.util.Arrays.copyOf(rows[2], 3));
        assertArrayEquals(new String[]{"false", "", "number"}, java.util.Arrays.copyOf(rows[5], 3));
    }
}
