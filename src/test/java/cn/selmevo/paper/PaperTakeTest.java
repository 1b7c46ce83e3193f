/*
 * Takes the first unit's paper as seeded users. One test answers five questions, waits for the
 * countdown to leave 00:30:00, submits, and checks the no-help score and the marks. Another shows
 * the used-up trial dialog leading to payment. The last lets 30 minutes pass on the main looper so
 * the paper submits itself.
 */
package cn.selmevo.paper;

import android.app.Activity;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.PaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a unit's paper from the home page: answers, the timer, submit, the marked result. */
@RunWith(RobolectricTestRunner.class)
public class PaperTakeTest {

    @Test
    public void answersStartTheTimerAndSubmitShowsTheScoreAndMarks() {
        Activity activity = Papers.openUnitPaper(Papers.PAPER_USER);
        TextView countDown = activity.findViewById(R.id.countDown);
        // Before any answer is given, the timer still reads the full 30 minutes.
        assertEquals("00:30:00", countDown.getText().toString());

        Papers.pick(activity, "1. —Hello", R.id.optionA);
        Papers.pick(activity, "2. —What's", R.id.optionA);
        // The padded, mixed-case answer is expected to be marked right because the check ignores
        // case and blanks; the misspelt one below is expected wrong.
        Papers.type(activity, "1. My ____", "  NaMe ");
        Papers.type(activity, "2. What's your", "numbr");
        // The timer runs once answering starts, so within 5000 ms it should tick into 00:29:.
        assertTrue(AppStart.idleUntil(() -> countDown.getText().toString().startsWith("00:29:"), 5000));
        Papers.pick(activity, "1. How old is Mary?", R.id.optionB);
        Papers.submit(activity);

        Screens.waitForText(activity, "无帮助得分：7");
        // Marks are read by scrolling to each question in turn, so the list order follows the
        // questions passed.
        assertEquals(Arrays.asList("right", "wrong", "right", "wrong"), 
                Papers.marks(activity, "1. —Hello", "2. —What's", "1. My ____", "2. What's your"));
    }

    @Test
    public void pastTheFreeTriesTheDialogLeadsToPayment() {
        // The dialog text names 15 free tries, all of which this seeded number has already used.
        Activity activity = Papers.openUnitPaper("13800000005");
        Screens.waitForText(activity, "您的15次试用已经用完");
        Papers.tapInDialog("确定");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaymentFragment, 5000));
    }

    @Test
    public void timeOutSubmitsThePaper() {
        Activity activity = Papers.openUnitPaper(Papers.PAPER_USER);
        Papers.pick(activity, "1. —Hello", R.id.optionA);
        Screens.waitForText(activity, "00:29:");
        // Advancing the main looper's clock by 30 minutes runs the countdown out without any real
        // wait. The single right pick then scores 2.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Screens.waitForText(activity, "无帮助得分：2");
    }
}
