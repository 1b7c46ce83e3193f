/*
 * Checks entry into the round-robin contest while a Mate connection, using uid 10002, acts as a
 * second player. The second round's enter button only brings up the not-started message, while the
 * first round opens the unit list. A contestHomeLogin sent by the mate into the unit's room should
 * make the unit's head count read one. A contestRoomLogin then seats the mate on the left chair of
 * a table, and that player's name should appear. Tapping the right chair opens the touch game, and
 * the test waits for the mate to receive mateInfo before closing its connection.
 */
package cn.selmevo.contest;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.doublegame.Mate;
import cn.selmevo.fragment.contest.ContestTableListViewFragment;
import cn.selmevo.fragment.contest.ContestTouchGameFragment;
import cn.selmevo.fragment.contest.ContestUnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestStartTest {

    /**
     * A round not yet started says so; the open round's units count a player who came in, its
     * tables show where the player sits, and a free chair opens the match.
     */
    @Test
    public void unitsTablesAndChair() throws Exception {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = Rows.rounds("组内循环赛");
        Rows.tap(activity, "第二轮 循环赛", "进入比赛");
        Screens.waitForText(activity, "本轮比赛尚未开始");
        Rows.tap(activity, "第一轮 循环赛", "进入比赛");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestUnitListViewFragment, 5000));
        Screens.waitForText(activity, "Unit 2 This is my sister.");

        Mate mate = new Mate("ws://contest-server.example:8282");
        mate.send("contestHomeLogin", "uid", "10002", "parent_room", "contest_1_1_1_11", "room_id", "contest_1_1_1_1102");
        Screens.waitForText(activity, "1人");
        Screens.tapRow(activity, "Unit 2 This is my sister.");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestTableListViewFragment, 5000));

        mate.send("contestRoomLogin", "uid", "10002", "user_name", "王芳", "room_id", "contest_1_1102-1", "desk_position", "left",
                "parent_room", "contest_1_1_1_1102", "book_id", "contest_1_1_1_11");
        Screens.waitForText(activity, "王芳");
        activity.findViewById(R.id.chairRight).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestTouchGameFragment, 5000));
        mate.await("mateInfo");
        mate.close();
    }
}
