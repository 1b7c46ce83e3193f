/*
 * Walks the paper screens and waits for each expected title. It opens a chosen unit's paper from
 * home, then the entrance-exam list and one paper from it. Last, it opens a book's unit list,
 * where a unit's paper button leads to that unit's paper list and a paper from it.
 */
package cn.selmevo.home;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;
import cn.selmevo.paper.Papers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The chosen unit's paper, the entrance-exam lists, and a unit's list of papers. */
@RunWith(RobolectricTestRunner.class)
public class HomePaperTest {

    @Test
    public void unitPaperExamListsAndAUnitsPaperList() {
        Activity activity = Papers.openUnitPaper(Screens.HISTORY_USER);
        Papers.waitForTitle(activity, "Unit 1 单元测试（一）");
        activity.onBackPressed();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 5000));

        // The exam list's title and its first row are waited for before the other paper in the
        // list is opened.
        Screens.tap(activity, "高考真题");
        Papers.waitForTitle(activity, "高考试题");
        Screens.waitForText(activity, "2023年全国高考英语试卷（乙卷）");
        Papers.tapRow(activity, "2023年全国高考英语试卷（甲卷）");
        Papers.waitForTitle(activity, "2023年全国高考英语试卷（甲卷）");

        Bundle book = new Bundle();
        book.putString("bookId", "11");
        book.putString("bookName", "人教版 七年级上册");
        // The unit list is opened directly with a book bundle rather than through the home
        // choosers.
        Activity units = AppStart.open(UnitListViewFragment.class, book);
        Screens.waitForText(units, "Unit 1 My name's Gina.");
        // The first testPaperView belongs to the first unit row, Unit 1, whose paper list then
        // carries the unit name as title.
        Papers.views(units, R.id.testPaperView).get(0).performClick();
        Papers.waitForTitle(units, "Unit 1 My name's Gina.");
        // The unit's list holds a second test as well, and that one is opened to check a row leads
        // to its own paper.
        Screens.waitForText(units, "Unit 1 单元测试（二）");
        Papers.tapRow(units, "Unit 1 单元测试（二）");
        Papers.waitForTitle(units, "Unit 1 单元测试（二）");
    }
}
