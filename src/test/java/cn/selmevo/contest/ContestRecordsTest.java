/*
 * Opens the paper ranking of contest 5, group 1, taps 王芳 and checks her contest games: a won game
 * shows 胜, the first page holds ten rows and a fling loads the next page.
 */
package cn.selmevo.contest;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestGameListViewFragment;
import cn.selmevo.fragment.contest.ContestPaperRankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestRecordsTest {

    /** The school group's paper ranking; a player's contest games, won ones as 胜, come ten a page, the next on scrolling. */
    @Test
    public void paperRankOpensPagedRecords() {
        Screens.login(Screens.HISTORY_USER);
        Bundle args = new Bundle();
        args.putString("bookId", "11");
        args.putString("contestId", "5");
        args.putInt("groupId", 1);
        Activity activity = AppStart.open(ContestPaperRankFragment.class, args);
        // The text 36 showing marks the ranking as loaded before a row is tapped.
        Screens.waitForText(activity, "36");
        Screens.tapRow(activity, "王芳");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestGameListViewFragment, 5000));
        Screens.waitForText(activity, "2024-03-30 18:00:00");
        assertTrue(AppStart.texts(activity).contains("胜"));
        // The list is looked up in the current fragment's view, since the activity now shows the
        // records screen.
        RecyclerView list = Screens.current(activity).getView().findViewById(R.id.recyclerView);
        // The first page must hold exactly ten games.
        assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        // A fast fling reaches the list's end and asks for the next page; a count of 11 means that
        // page added one game.
        list.fling(0, 8000);
        assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 11, 10000));
    }
}
