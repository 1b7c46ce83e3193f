/*
 * Opens the contest sign-up screen as the plain user and checks the book list, the last contest's
 * name and, at the bottom, the rules text. It then signs up for one book and expects the detail
 * screen to name that book and show the signed-up status.
 */
package cn.selmevo.contest;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.EnterContestDetailFragment;
import cn.selmevo.fragment.contest.EnterContestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnterContestTest {

    /** The contest's books with the last contest and the rules; signing up opens the sign-up detail. */
    @Test
    public void signUpShowsDetail() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = AppStart.open(EnterContestFragment.class, new Bundle());
        Screens.waitForText(activity, "人教版 七年级下册");
        Screens.waitForText(activity, "2023秋季英语单词竞赛");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The rules are in the last adapter item, so the list scrolls there before waiting for
        // their text. Scrolling back to 0 lays the book row out again before Rows.tap searches for
        // it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitForText(activity, "每本书单独报名");
        list.scrollToPosition(0);
        Rows.tap(activity, "人教版 七年级下册", "报名");
        Screens.waitForText(activity, "报名成功");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof EnterContestDetailFragment, 5000));
        Screens.waitForText(activity, "书目：人教版 七年级下册");
        Screens.waitForText(activity, "报名状态：已报名");
    }
}
