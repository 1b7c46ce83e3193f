/*
 * Drives the school contest flow end to end under Robolectric. It logs in as the history user,
 * opens the school list, and walks into a school's book and its group list. From one group row it
 * taps the rank, sign-up, detail and enter buttons in turn. Each step waits up to 5000 ms for
 * Screens.current to report the expected fragment. Each return to the group list goes through
 * onBackPressed and a 500 ms idle, so the list is laid out again before the next Rows.tap looks
 * the row up. Sign-up has to come before the detail check, because the detail then expects the
 * signed-up status.
 */
package cn.selmevo.contest;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestRankFragment;
import cn.selmevo.fragment.contest.ContestSchoolListFragment;
import cn.selmevo.fragment.contest.ContestUnitListViewFragment;
import cn.selmevo.fragment.contest.EnterContestDetailFragment;
import cn.selmevo.fragment.contest.SchoolBookListFragment;
import cn.selmevo.fragment.contest.SchoolEnterContestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestSchoolTest {

    /**
     * My schools, a school contest's books and groups: a group's rank lists its members, signing up
     * shows in the group's detail, enter opens the units.
     */
    @Test
    public void schoolGroupsRankAndEnter() {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = AppStart.open(ContestSchoolListFragment.class, new Bundle());
        // Waiting for another school's name first shows the list has loaded before tapRow searches
        // it for the target school.
        Screens.waitForText(activity, "第二中学");
        Screens.tapRow(activity, "实验中学");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SchoolBookListFragment, 5000));
        Screens.tapRow(activity, "人教版 七年级上册");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SchoolEnterContestFragment, 5000));
        Rows.tap(activity, "初一(1)班", "排行榜");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestRankFragment, 5000));
        // The rank screen should list a member of the group by name.
        Screens.waitForText(activity, "王芳");
        activity.onBackPressed();
        AppStart.idle(500);
        Rows.tap(activity, "初一(1)班", "报名");
        Screens.waitForText(activity, "报名成功");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof EnterContestDetailFragment, 5000));
        activity.onBackPressed();
        AppStart.idle(500);
        Rows.tap(activity, "初一(1)班", "比赛详情");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof EnterContestDetailFragment, 5000));
        Screens.waitForText(activity, "报名状态：已报名");
        activity.onBackPressed();
        AppStart.idle(500);
        Rows.tap(activity, "初一(1)班", "进入比赛");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestUnitListViewFragment, 5000));
        Screens.waitForText(activity, "Unit 1 My name's Gina.");
    }
}
