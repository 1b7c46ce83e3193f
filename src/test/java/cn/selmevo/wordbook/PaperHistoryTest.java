/*
 * Checks the paper records list of user 13800000004 on a short screen. The list loads ten records
 * first and fetches more when scrolled to its end. Tapping the oldest record opens its score and
 * answers in place of the list.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.PaperListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
// The list pages only when it scrolls: a screen shorter than ten rows.
@Config(qualifiers = "w360dp-h480dp-xhdpi")
public class PaperHistoryTest {

    @Test
    public void pagesThroughTheRecordsAndOpensOneWithItsAnswers() {
        Screens.login("13800000004");
        Activity activity = AppStart.open(PaperListViewFragment.class, new Bundle());
        Screens.waitForText(activity, "2024-02-11 19:30:00");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds ten rows, and scrolling to the last of them must trigger loading
        // the next page.
        AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 10, 5000);
        list.smoothScrollToPosition(9);
        AppStart.idleUntil(() -> list.getAdapter().getItemCount() > 10, 5000);
        // The next page ends with the oldest record, dated 2024-02-01.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitForText(activity, "2024-02-01 19:30:00");

        WordBookTests.tapRow(activity, "2024-02-01 19:30:00");
        Screens.waitForText(activity, "无帮助得分：16");
        Screens.waitForText(activity, "name");
        // The newest record's date is no longer in the window, so the record detail has replaced
        // the list.
        assertNull(Screens.find(activity.getWindow().getDecorView(), "2024-02-11 19:30:00"));
    }
}
