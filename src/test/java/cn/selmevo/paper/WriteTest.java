/*
 * Covers a unit's writing exercise as the paper user. It opens the unit list for book 11, starts
 * the first unit's writing view and fills two blanks. After opening the help answer it submits,
 * expecting right for the padded Name and wrong for nise.
 */
package cn.selmevo.paper;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A unit's writing exercise (默写): blanks, the help answer, submit, the marked result list. */
@RunWith(RobolectricTestRunner.class)
public class WriteTest {

    @Test
    public void helpAnswerThenSubmitMarksEachBlank() {
        Screens.login(Papers.PAPER_USER);
        Bundle book = new Bundle();
        book.putString("bookId", "11");
        book.putString("bookName", "人教版 七年级上册");
        Activity activity = AppStart.open(UnitListViewFragment.class, book);
        Screens.waitForText(activity, "Unit 1 My name's Gina.");
        // views returns the shown writeViews in screen order, so index 0 is the first unit's.
        Papers.views(activity, R.id.writeView).get(0).performClick();
        Screens.waitForText(activity, "根据中文写出英文单词");

        // The leading blank and capital letter should still match name, because the check ignores
        // case and blanks.
        Papers.type(activity, "1. n. 名字", " Name");
        Papers.type(activity, "2. adj. 令人愉快的", "nise");
        Screens.tap(activity, "查看答案");
        Screens.waitForText(activity, "name");
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(activity, "提交");

        // Having used 查看答案, the result shown is the with-help one.
        Screens.waitForText(activity, "有帮助结果");
        assertEquals(Arrays.asList("right", "wrong"), Papers.marks(activity, "1. n. 名字", "2. adj. 令人愉快的"));
    }
}
