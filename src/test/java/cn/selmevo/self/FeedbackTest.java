/*
 * Sends feedback as the plain user. An empty submit must show the tip. A question and a contact
 * are then entered and sent, and the history screen must list the sent question.
 */
package cn.selmevo.self;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.FeedbackFragment;
import cn.selmevo.fragment.self.FeedbackHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** An empty question gets its tip; a sent one shows in the history. */
    @Test
    public void feedbackAndHistory() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = AppStart.open(FeedbackFragment.class, new Bundle());
        activity.findViewById(R.id.submit_button).performClick();
        Screens.waitForText(activity, "请输入您的问题或意见");
        // The current time in milliseconds makes each run's question different, so the history
        // check finds this run's entry and not an earlier one.
        String question = "希望增加错题本 " + System.currentTimeMillis();
        Screens.type(activity, R.id.question, question);
        Screens.type(activity, R.id.contact, Screens.PLAIN_USER);
        // The same submit button is used again; its first click, made with no question, only
        // showed the tip.
        activity.findViewById(R.id.submit_button).performClick();
        Screens.waitForText(activity, "提交成功");
        Screens.tap(activity, "反馈记录");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof FeedbackHistoryFragment, 5000));
        Screens.waitForText(activity, question);
    }
}
