/*
 * Opens the unit list of book 12 and checks each unit's entries by counting their labels on
 * screen. It then follows the paper entry to the paper screen, and after going back follows the
 * word list entry to the book word screen. There, tapping a word hands its speech URL to the word
 * player.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.singlegame.BookWordFragment;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnitListTest {

    @Test
    public void unitEntriesShowByCountAndOpenPaperAndWordList() {
        Screens.login(Play.PLAYER);
        Bundle args = new Bundle();
        args.putString("bookId", "12");
        args.putString("bookName", "人教版 七年级下册");
        Activity activity = AppStart.open(UnitListViewFragment.class, args);
        Screens.waitForText(activity, "Unit 2 What time do you go to school?");
        // Unit 1 has a paper, a dictation and a video; unit 2 only a dictation.
        assertEquals(1, AppStart.texts(activity).stream().filter("试卷"::equals).count());
        assertEquals(2, AppStart.texts(activity).stream().filter("默写"::equals).count());
        assertEquals(1, AppStart.texts(activity).stream().filter("视频"::equals).count());

        // Only one 试卷 label exists, so this tap can only reach unit 1's paper.
        Screens.tap(activity, "试卷");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperFragment, 10000));
        // Going back returns to the unit list so that its word list entry can be tapped next.
        activity.onBackPressed();
        AppStart.idle(500);

        Screens.tap(activity, "查看单词表");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof BookWordFragment, 5000));
        Screens.waitForText(activity, "guitar");
        Screens.tapRow(activity, "guitar");
        // The word player belongs to the word screen's first child fragment, and the URL it was
        // given must carry the tapped word as its tex parameter.
        assertTrue(Play.playing(Screens.current(activity).getChildFragmentManager().getFragments().get(0), "wordPlayer")
                .contains("tex=guitar"));
    }
}
