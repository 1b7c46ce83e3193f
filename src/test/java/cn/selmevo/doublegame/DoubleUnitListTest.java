/*
 * Two tests of the unit list for book 21. The first logs in, has a Mate send homeLogin for a unit
 * room and waits for the 1人 head count, then taps a unit and expects the table list. The second
 * opens the list while logged out, idles, and destroys that activity. It then logs in and repeats
 * the head-count check on a fresh screen, which must still receive counts after the earlier screen
 * is gone.
 */
package cn.selmevo.doublegame;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.IndexMainActivity;
import cn.selmevo.Screens;
import cn.selmevo.fragment.doublegame.DoubleTableListViewFragment;
import cn.selmevo.fragment.doublegame.DoubleUnitListViewFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleUnitListTest {

    /** A book's units with the head count of a unit a second player is in; a unit opens its tables. */
    @Test
    public void unitsShowHeadCountsAndOpenTables() throws Exception {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putString("bookId", "21");
        args.putString("bookName", "外研版 七年级上册");
        Activity activity = AppStart.open(DoubleUnitListViewFragment.class, args);
        Screens.waitForText(activity, "Module 2 My family");

        Mate mate = new Mate("ws://game-server.example:8282");
        // homeLogin names this book as parent_room and unit 2102 as room_id, so the count should
        // appear on that unit's row.
        mate.send("homeLogin", "uid", "10001", "parent_room", "21", "room_id", "2102");
        Screens.waitForText(activity, "1人");
        mate.close();

        // Tapping the unit row must move the screen to the table list within five seconds.
        Screens.tapRow(activity, "Module 2 My family");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof DoubleTableListViewFragment, 5000));
    }

    /** A screen left before its unit list came (logged out, the request fails) holds no socket thread: the next one still gets head counts. */
    @Test
    public void leavingBeforeTheUnitsCameLetsTheNextScreenCount() throws Exception {
        // Removing the saved user makes the unit-list request fail, so this first screen never
        // gets its units.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).removeUser();
        Bundle args = new Bundle();
        args.putString("bookId", "21");
        args.putString("bookName", "外研版 七年级上册");
        ActivityController<IndexMainActivity> left = Robolectric.buildActivity(IndexMainActivity.class,
                IndexMainActivity.of(RuntimeEnvironment.getApplication(), DoubleUnitListViewFragment.class, args)).setup();
        // Idling lets the failing request and any socket setup run before the activity is
        // destroyed.
        AppStart.idle(1500);
        left.destroy();
        // Further idling after destroy lets the teardown settle before the next screen opens.
        AppStart.idle(1500);

        Screens.login(Screens.PLAIN_USER);
        Activity activity = AppStart.open(DoubleUnitListViewFragment.class, args);
        Screens.waitForText(activity, "Module 2 My family");
        Mate mate = new Mate("ws://game-server.example:8282");
        // This run joins unit 2101 rather than 2102, and the fresh screen must still show the
        // one-person count.
        mate.send("homeLogin", "uid", "10001", "parent_room", "21", "room_id", "2101");
        Screens.waitForText(activity, "1人");
        mate.close();
    }
}
