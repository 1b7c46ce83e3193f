/*
 * Robolectric test of the book list on the second tab. It logs in, switches tabs, and finds the
 * head-count label in a book's row. It then has a Mate join a unit room over the websocket and
 * waits for the label to go from empty to one person.
 */
package cn.selmevo.doublegame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleBookListTest {

    /** 双人比赛 tab: versions and books, and a book's head count once a second player enters it. */
    @Test
    public void booksShowHeadCountWhenSomeoneJoins() throws Exception {
        Activity activity = Screens.login(Screens.PLAIN_USER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(1);
        Screens.waitForText(activity, "外研版");
        Screens.waitForText(activity, "人教版 七年级下册");
        // The count view is reached through the title's parent, so the title and the peopleCount
        // view must sit in the same row layout.
        TextView count = ((View) Screens.find(activity.getWindow().getDecorView(), "人教版 七年级下册").getParent())
                .findViewById(R.id.peopleCount);
        // Before anyone joins, the label is empty rather than showing zero.
        assertEquals("", count.getText().toString());

        Mate mate = new Mate("ws://game.example:8282");
        mate.send("unitLogin", "uid", "10001", "room_id", "12", "unit_list", new Object[0]);
        // idleUntil runs the app's looper for up to ten seconds until the mate's unitLogin turns
        // the label into 1人.
        assertTrue(AppStart.idleUntil(() -> "1人".equals(count.getText().toString()), 10000));
        mate.close();
    }
}
