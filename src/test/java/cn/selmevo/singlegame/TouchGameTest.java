/*
 * Plays the tile game on unit 1101. Tapping letter tiles builds the answer in the input field, and
 * 删除 removes the last letter. A word goes in with no submit tap once its letters are complete.
 * After the sixth word, the result screen opens.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.GameResultFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TouchGameTest {

    @Test
    public void tilesSpellEachWordAndTheLastEndsTheGame() {
        Activity activity = Play.startGame(Play.PLAYER, SingleTouchGameFragment.class, "0分");
        Screens.waitForText(activity, "本单元比赛限时60秒");
        // The first word's meaning and phonetic show with its letter tiles a, e, m and n.
        assertTrue(AppStart.texts(activity).containsAll(Arrays.asList("n. 名字", "[neɪm]", "a", "e", "m", "n")));
        TextView input = activity.findViewById(R.id.inputWord_editText);
        for (String letter : new String[]{"n", "a", "e"}) {
            Screens.tapRow(activity, letter);
        }
        assertEquals("nae", input.getText().toString());
        Screens.tap(activity, "删除");
        assertEquals("na", input.getText().toString());
        // "me" completes the "na" left in the field, spelling name. The 1.5-second pause after
        // each word lets the game take it and move on before the next letters are tapped.
        for (String word : new String[]{"me", "nice", "meet", "friend", "telephone", "number"}) {
            for (char letter : word.toCharArray()) {
                Screens.tapRow(activity, String.valueOf(letter));
            }
            AppStart.idle(1500);
        }
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof GameResultFragment, 5000));
    }
}
