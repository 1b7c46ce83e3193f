/*
 * Exercises the paper's menus after the first question is answered. The help sheet must show its
 * explanation. The answer card opens a popup brief, which is checked and closed. Tapping question
 * 3 on the card returns to the paper, and submitting from the card shows the score with help.
 */
package cn.selmevo.paper;

import android.app.Activity;
import android.widget.PopupWindow;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.paper.PaperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help answer sheet, the answer card with the paper's brief, and submitting from the card. */
@RunWith(RobolectricTestRunner.class)
public class PaperMenuTest {

    @Test
    public void helpSheetThenAnswerCardBriefJumpAndSubmit() {
        Activity activity = Papers.openUnitPaper(Papers.PAPER_USER);
        Papers.pick(activity, "1. —Hello", R.id.optionA);
        Screens.tap(activity, "查看答案");
        Screens.waitForText(activity, "解析：主语后接名字用形容词性物主代词 my。");
        // The help dialog is closed so that the following taps reach the paper instead of the
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(activity, "答题卡");
        Screens.tap(activity, "试卷说明");
        // The brief is a PopupWindow, not a dialog, so it is fetched through the application's
        // shadow.
        PopupWindow brief = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(brief.isShowing());
        assertTrue(Screens.find(brief.getContentView(), "本卷共三大题，满分30分，限时30分钟。") != null);
        brief.dismiss();
        Screens.tap(activity, "3");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperFragment, 5000));

        Screens.tap(activity, "答题卡");
        Screens.tap(activity, "交卷");
        // Only the first question was answered, and the time-out test shows the same single right
        // pick giving 2.
        Screens.waitForText(activity, "帮助后得分：2");
    }
}
