/*
 * Opens the table list of unit 2201 for a logged-in user and checks it holds twenty tables. A Mate
 * then takes the left chair of table 1 over the socket, and the test waits for its name to appear.
 * Finally it taps a right chair and expects the touch game screen to open.
 */
package cn.selmevo.doublegame;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.doublegame.DoubleTableListViewFragment;
import cn.selmevo.fragment.doublegame.DoubleTouchGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleTableListTest {

    /** Twenty tables; a chair a second player takes shows its name; a free chair opens the match. */
    @Test
    public void takenChairShowsPlayerAndFreeChairSitsDown() throws Exception {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putString("bookId", "22");
        args.putString("bookName", "外研版 七年级下册");
        args.putString("unitId", "2201");
        args.putString("unitName", "Module 1 Lost and found");
        Activity activity = AppStart.open(DoubleTableListViewFragment.class, args);
        // "-1-" is the first table's label; waiting for it shows the list has loaded before the
        // item count is read.
        Screens.waitForText(activity, "-1-");
        assertEquals(20, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Mate mate = new Mate("ws://game-server.example:8282");
        // Room 2201-1 is table 1 of the unit, and the mate takes its left chair.
        mate.send("roomLogin", "uid", "10001", "user_name", "李明", "room_id", "2201-1", "desk_position", "left",
                "parent_room", "2201", "book_id", "22");
        Screens.waitForText(activity, "李明");

        // findViewById returns the first chairRight in the view tree, so the tap lands on the
        // first table, whose left chair the mate holds.
        activity.findViewById(R.id.chairRight).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof DoubleTouchGameFragment, 5000));
        // The mate receiving mateInfo shows the app announced its seat to the mate's room.
        mate.await("mateInfo");
        mate.close();
    }
}
