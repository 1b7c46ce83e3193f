/*
 * Opens the contest list for type 1, checks that one contest shows and another does not, and that
 * a tap opens its book list; then the type 3 list, whose row opens the improve book list instead.
 */
package cn.selmevo.contest;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestBookListFragment;
import cn.selmevo.fragment.contest.ContestListFragment;
import cn.selmevo.fragment.contest.ImproveContestBookListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestListTest {

    /** The open contests of a type; one opens its books, and a type 3 contest its improve books. */
    @Test
    public void contestsOpenTheirBooks() {
        // newInstance is used only to build the arguments for type 1 and its title; AppStart opens
        // the fragment from them.
        Activity activity = AppStart.open(ContestListFragment.class, ContestListFragment.newInstance(1, "单词竞赛").getArguments());
        Screens.waitForText(activity, "2024春季英语单词竞赛");
        // Only the spring contest is expected among the listed contests, so the autumn one must be
        // absent.
        assertTrue(Screens.find(activity.getWindow().getDecorView(), "2023秋季英语单词竞赛") == null);
        Screens.tapRow(activity, "2024春季英语单词竞赛");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestBookListFragment, 5000));
        // The book and the 对抗赛 text must both show on the book list.
        Screens.waitForText(activity, "外研版 七年级上册");
        Screens.waitForText(activity, "对抗赛");

        Activity improve = AppStart.open(ContestListFragment.class, ContestListFragment.newInstance(3, "同步提升").getArguments());
        Screens.waitForText(improve, "同步提升营");
        Screens.tapRow(improve, "同步提升营");
        // A type 3 contest's row leads to the improve book list, not the plain one.
        assertTrue(AppStart.idleUntil(() -> Screens.current(improve) instanceof ImproveContestBookListFragment, 5000));
    }
}
