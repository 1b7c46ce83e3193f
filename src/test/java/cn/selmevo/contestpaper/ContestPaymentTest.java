/*
 * Opens the membership payment screen for book 11 of contest 4 as the plain user and checks the
 * non-member notice, the contest name and a product price. Choosing the 12-month row brings up a
 * payment dialog, and the chosen method should end in the payment failure message.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestPaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContestPaymentTest {

    /** The user's membership of the book and the products; paying by Alipay does not go through. */
    @Test
    public void membershipAndProductsPayUnpaid() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putInt("contestId", 4);
        args.putString("contestName", "同步提升营");
        args.putString("bookId", "11");
        args.putString("bookName", "人教版 七年级上册");
        Activity activity = AppStart.open(ContestPaymentFragment.class, args);
        Screens.waitForText(activity, "您还未开通本书会员");
        Screens.waitForText(activity, "同步提升营");
        Screens.waitForText(activity, "¥98.00");
        Screens.tapRow(activity, "12个月");
        Screens.tapDialog("支付宝支付");
        Screens.waitForText(activity, "支付失败，请稍后再试");
    }
}
