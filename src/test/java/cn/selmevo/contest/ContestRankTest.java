/*
 * Logged in as the history user, checks the round-robin ranking and the team ranking. On each, a
 * row opens that player's contest games, shown by one game's time. Positions are read from the
 * flat list of shown texts, so the checks depend on the order in which the rows lay out their
 * texts.
 */
package cn.selmevo.contest;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestGameListViewFragment;
import cn.selmevo.fragment.contest.ContestRankFragment;
import cn.selmevo.fragment.contest.ContestTeamRankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestRankTest {

    /**
     * Round 1 ranks 李明 first by games won; the team round sums A (1) against B (2) and B wins. A
     * row of either opens that player's contest games.
     */
    @Test
    public void roundAndTeamRanks() {
        Screens.login(Screens.HISTORY_USER);
        Activity loop = Rows.rounds("组内循环赛");
        Rows.tap(loop, "第一轮 循环赛", "排行榜");
        assertTrue(AppStart.idleUntil(() -> Screens.current(loop) instanceof ContestRankFragment, 5000));
        // 赵强 showing marks the ranking as loaded before the texts are read.
        Screens.waitForText(loop, "赵强");
        List<String> texts = AppStart.texts(loop);
        // The rank text 1 is followed directly by its player's name, so the name after it is the
        // first-placed player.
        assertEquals("李明", texts.get(texts.indexOf("1") + 1));
        Screens.tapRow(loop, "李明");
        assertTrue(AppStart.idleUntil(() -> Screens.current(loop) instanceof ContestGameListViewFragment, 5000));
        // This game time shows that the games of 李明 were loaded.
        Screens.waitForText(loop, "2024-03-14 20:00:00");

        Activity team = Rows.rounds("团队对抗赛");
        Rows.tap(team, "第一轮 A组对B组", "排行榜");
        assertTrue(AppStart.idleUntil(() -> Screens.current(team) instanceof ContestTeamRankFragment, 5000));
        Screens.waitForText(team, "陈静");
        List<String> teams = AppStart.texts(team);
        // Two texts after a group's name comes its result: A with 1 loses, B with 2 wins.
        assertEquals("负", teams.get(teams.indexOf("A组") + 2));
        assertEquals("胜", teams.get(teams.indexOf("B组") + 2));
        Screens.tapRow(team, "陈静");
        assertTrue(AppStart.idleUntil(() -> Screens.current(team) instanceof ContestGameListViewFragment, 5000));
        // This game time shows that the games of 陈静 were loaded.
        Screens.waitForText(team, "2024-03-16 19:00:00");
    }
}
