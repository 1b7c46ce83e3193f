/*
 * Walks a spelling game from the stake check to the end. First, a user with no points is refused a
 * 1-point game and a user with no free tries is refused a free game. Then the seeded player starts
 * a free game, sees the first word's meaning and phonetic and a running countdown, and types all
 * six words. It checks the right and wrong marks on the typed-word list and ends on the result
 * screen.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.GameResultFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpellGameTest {

    @Test
    public void stakeIsCheckedThenTypedWordsAreMarkedUntilTheLastEndsTheGame() {
        Activity poor = Play.startGame("13800000004", SingleGameFragment.class, "1分");
        Screens.waitForText(poor, "您的积分已经用完");
        Activity tried = Play.startGame("13800000005", SingleGameFragment.class, "0分");
        Screens.waitForText(tried, "您的15次试用已经用完");

        Activity activity = Play.startGame(Play.PLAYER, SingleGameFragment.class, "0分");
        Screens.waitForText(activity, "本单元比赛限时60秒");
        assertTrue(AppStart.texts(activity).containsAll(java.util.Arrays.asList("n. 名字", "[neɪm]")));
        // Seeing 58 shows that the 60-second countdown is ticking, not just displayed.
        Screens.waitForText(activity, "58");
        String[] typed = {"Name ", "nise", "meet", "friend", "telephone", "number"};
        for (String word : typed) {
            Screens.type(activity, R.id.inputWord_editText, word);
            Screens.tap(activity, "提交");
            // After the second submit, row 0 ("Name ", right once case and the trailing space are
            // ignored) has the check icon and row 1 ("nise") the wrong icon. The third word's
            // meaning is now on screen.
            if (word.equals("nise")) {
                RecyclerView marks = activity.findViewById(R.id.wordOutputList);
                assertEquals(R.drawable.check_icon, mark(marks, 0));
                assertEquals(R.drawable.wrong_icon, mark(marks, 1));
                Screens.waitForText(activity, "v. 遇见；相逢");
            }
        }
        // Submitting the sixth word ends the game and the result screen replaces the game.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof GameResultFragment, 5000));
    }

    /**
     * Reads the resource id that the row's icon drawable was created from, through Robolectric's
     * drawable shadow. The row must already be a laid-out child of the list.
     */
    private static int mark(RecyclerView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.imageView);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
