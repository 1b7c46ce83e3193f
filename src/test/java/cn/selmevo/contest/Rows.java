package cn.selmevo.contest;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestModeListFragment;
import cn.selmevo.fragment.contest.ContestRoundFragment;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Taps list rows and the buttons inside them, and opens a mode's rounds of contest 1, book 11. */
class Rows {

    /** Taps the button showing buttonText in the list row that shows rowText. */
    static void tap(Activity activity, String rowText, String buttonText) {
        Screens.waitForText(activity, rowText);
        View row = Screens.find(activity.getWindow().getDecorView(), rowText);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View button = Screens.find(row, buttonText);
        assertNotNull(rowText + " has no " + buttonText + ": " + AppStart.texts(activity), button);
        button.performClick();
        AppStart.idle(200);
    }

    /** The rounds of a mode (by its name) of contest 1 for book 11, through the mode list. */
    static Activity rounds(String mode) {
        Activity activity = AppStart.open(ContestModeListFragment.class,
                ContestModeListFragment.newInstance("2024春季英语单词竞赛", 1, "11", "人教版 七年级上册", false).getArguments());
        Screens.waitForText(activity, mode);
        Screens.tapRow(activity, mode);
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestRoundFragment, 5000));
        return activity;
    }
}
