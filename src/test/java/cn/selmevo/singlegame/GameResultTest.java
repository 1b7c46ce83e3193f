/*
 * Plays a whole spelling game on unit 1101 for a 1-point stake and types every word right. It then
 * checks the win message and one row of the result table. Last, it opens the games list and the
 * bonus list to show that the finished game was recorded in both.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.BonusListViewFragment;
import cn.selmevo.fragment.self.GameListViewFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class GameResultTest {

    @Test
    public void allWordsRightWinsTheStakeAndTheGameIsRecorded() {
        Activity activity = Play.startGame(Play.PLAYER, SingleGameFragment.class, "1分");
        Screens.waitForText(activity, "本单元比赛限时60秒");
        // The six words follow the order the game asks them, which matches the result rows checked
        // in GameRulesTest, and submitting the sixth ends the game.
        for (String word : new String[]{"name", "nice", "meet", "friend", "telephone", "number"}) {
            Screens.type(activity, R.id.inputWord_editText, word);
            Screens.tap(activity, "提交");
        }
        Screens.waitForText(activity, "恭喜你赢了1个积分");
        // Index 4 is the fifth word, telephone; its cells are the right-or-wrong flag, the input,
        // the answer, the phonetic and the meaning.
        assertArrayEquals(new String[]{"true", "telephone", "telephone", "[ˈtelɪfəʊn]", "n. 电话"},
                Play.resultRows(activity)[4]);
        AppStart.idle(1000);

        Activity games = AppStart.open(GameListViewFragment.class, new Bundle());
        Screens.waitForText(games, "Unit 1 My name's Gina.");
        Activity bonus = AppStart.open(BonusListViewFragment.class, new Bundle());
        Screens.waitForText(bonus, "单人比赛 人教版 七年级上册 Unit 1 My name's Gina.");
    }
}
