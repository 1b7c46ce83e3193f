/*
 * Drives the contest book flow under Robolectric. A logged-in plain user opens the book list for
 * contest 9 and taps a textbook to reach its unit list. The test then unfolds a unit row, taps one
 * of its articles and expects the payment screen.
 */
package cn.selmevo.lessons;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestPaymentFragment;
import cn.selmevo.fragment.contest.SubjectBookListFragment;
import cn.selmevo.fragment.contest.SubjectUnitListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubjectLessonTest {

    /** A textbook opens its folded units; opening one loads its articles; an article is for members. */
    @Test
    public void unitsUnfoldToTheirArticlesBehindMembership() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putInt("contestId", 9);
        args.putString("contestName", "学科英语阅读赛");
        Activity activity = AppStart.open(SubjectBookListFragment.class, args);
        // Each waitForText before a tap gives the loaded list time to show its row, so the tap
        // finds it.
        Screens.waitForText(activity, "科学英语阅读 七年级");
        Screens.tap(activity, "科学英语阅读 七年级");
        // idleUntil runs the looper for up to 10000 ms until the unit list is the current screen;
        // a false result fails the assert.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SubjectUnitListFragment, 10000));
        Screens.waitForText(activity, "Unit 1 Plants");
        Screens.tapRow(activity, "Unit 1 Plants");
        Screens.waitForText(activity, "Plants and Sunlight");
        Screens.tapRow(activity, "Plants and Sunlight");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaymentFragment, 10000));
    }
}
