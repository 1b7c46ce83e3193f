/*
 * Checks that the improvement contest sends a non-member to ContestPaymentFragment from two
 * places: tapping a book in the book list, and tapping the articles entry in a unit list.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestPaymentFragment;
import cn.selmevo.fragment.contest.ImproveContestBookListFragment;
import cn.selmevo.fragment.contest.ImproveUnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImproveContestTest {

    /** A book and a unit's articles are for members only: a non-member lands on the membership page. */
    @Test
    public void booksAndUnitMenuSendNonMembersToMembership() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putInt("contestId", 4);
        args.putString("contestName", "同步提升营");
        Activity activity = AppStart.open(ImproveContestBookListFragment.class, args);
        Screens.waitForText(activity, "人教版 七年级下册");
        Screens.tapRow(activity, "人教版 七年级下册");
        // For the plain user, tapping this book opens the payment screen instead of its units.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaymentFragment, 5000));
        Screens.waitForText(activity, "您还未开通本书会员");

        // The same Bundle is reused with the book added, so the unit list also receives contestId
        // 4 and the contest name.
        args.putString("bookId", "11");
        args.putString("bookName", "人教版 七年级上册");
        Activity units = AppStart.open(ImproveUnitListViewFragment.class, args);
        Screens.waitForText(units, "Unit 1 My name's Gina.");
        Screens.tap(units, "课文");
        assertTrue(AppStart.idleUntil(() -> Screens.current(units) instanceof ContestPaymentFragment, 5000));
    }
}
