/*
 * Tests the pattern paper and the phrase paper of contest 4, each opened directly through open
 * with a paper id, name and type. The pattern test picks word tiles through Rows.pick and checks
 * that a wrong order is refused and the right one accepted. It then reopens the paper and expects
 * the answer to have been kept. The phrase test plays one topic's listening, then logs in as an
 * account with no trials left and follows the dialog to PaymentFragment.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.PatternFragment;
import cn.selmevo.fragment.contest.PhraseFragment;
import cn.selmevo.fragment.self.PaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatternPhraseTest {

    private static Activity open(Class<?> screen, int paperId, String name, String type) {
        Bundle args = new Bundle();
        args.putInt("paperId", paperId);
        args.putString("paperName", name);
        args.putString("paperType", type);
        args.putInt("contestId", 4);
        return AppStart.open(screen, args);
    }

    /** Words picked from the sheet: a wrong order is refused, the right one kept, and kept on reopening. */
    @Test
    public void patternAnswerFromWordSheetIsKept() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = open(PatternFragment.class, 61, "Unit 1 句型练习", "pattern");
        Screens.waitForText(activity, "连词成句");
        Rows.row(activity, "1. 我的名字").findViewById(R.id.inputAnswer).requestFocus();
        AppStart.idle(500);
        // Focusing the first answer field should show the word sheet word_input_view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.word_input_view).getVisibility());

        Rows.pick(activity, "name", "My", "is", "Gina.");
        Screens.waitForText(activity, "选择错误，请退格后重新选词");
        // Four backspaces clear the four wrong tiles before the right order is picked.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.backspace_word_button).performClick();
        }
        AppStart.idle(500);
        Rows.pick(activity, "My", "name", "is", "Gina.");
        AppStart.idle(500);
        // A complete right answer should hide the word sheet. The long idle after it gives the
        // answer time to be kept before reopening.
        assertEquals(View.GONE, activity.findViewById(R.id.word_input_view).getVisibility());
        AppStart.idle(2500);

        Activity again = open(PatternFragment.class, 61, "Unit 1 句型练习", "pattern");
        Screens.waitForText(again, "连词成句");
        AppStart.idle(500);
        assertEquals("My name is Gina.", ((EditText) Rows.row(again, "1. 我的名字").findViewById(R.id.inputAnswer)).getText().toString());
    }

    /** The phrase paper plays a topic's own listening and shows its text and translation in a sheet; no trials left: the purchase dialog. */
    @Test
    public void phrasePaperListensPerTopicAndChecksTrials() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = open(PhraseFragment.class, 11, "六级真题", "cet6");
        Screens.waitForText(activity, "Listening Comprehension");
        // The row's own listen button should bring up that topic's text and translation.
        Rows.row(activity, "W: Have you").findViewById(R.id.listen_article).performClick();
        Screens.waitForText(activity, "女：你完成关于环境保护的报告了吗？");

        // A different account whose trials are used up, so opening the same paper shows the
        // purchase dialog.
        Screens.login("13800000005");
        Activity over = open(PhraseFragment.class, 11, "六级真题", "cet6");
        Screens.waitForText(over, "15次试用已经用完");
        Screens.tapDialog("确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(over) instanceof PaymentFragment, 5000));
    }
}
