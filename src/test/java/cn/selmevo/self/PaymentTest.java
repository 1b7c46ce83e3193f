/*
 * Opens the payment screen from the fourth tab and waits for a price to show. It twice taps the
 * product at adapter position 1 and picks a pay way in the dialog. After the second way reports
 * failure, the VIP date text must still be empty.
 */
package cn.selmevo.self;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.PaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** The products show; WeChat sends its request, Alipay answers unpaid and the VIP date stays empty. */
    @Test
    public void buyVip() {
        Activity activity = Screens.login(Screens.PLAIN_USER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(3);
        AppStart.idle(500);
        activity.findViewById(R.id.payment_lind).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaymentFragment, 5000));
        Screens.waitForText(activity, "¥48.00");
        pay(activity, "微信支付");
        // The pause lets the first payment request run before the product is tapped again.
        AppStart.idle(1000);
        pay(activity, "支付宝支付");
        Screens.waitForText(activity, "支付失败，请稍后再试");
        assertEquals("", ((TextView) activity.findViewById(R.id.vip_date)).getText().toString());
    }

    private static void pay(Activity activity, String way) {
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // second product must already be on screen here.
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.idle(300);
        Screens.tapDialog(way);
    }
}
