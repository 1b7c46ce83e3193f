package cn.selmevo.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.paper.Papers;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The home page: slides, bulletin, the two tickers, the choosers; the bulletin opens its page. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Test
    public void homeShowsItsServerContentAndTheBulletinOpensItsPage() throws Exception {
        // Glide keeps itself in a static across the tests of one JVM; a new app starts a new one.
        Glide.tearDown();
        Activity activity = AppStart.launch();
        Screens.waitForText(activity, "寒假单词打卡活动开始啦！\n每天完成一个单元的拼写比赛即可获得积分。");
        Screens.waitForText(activity, "2024-01-20  王*明  购买了1个月VIP会员");
        // games played on this server come first, so which news shows depends on the tests before
        Screens.waitForText(activity, "的比赛");
        Papers.waitForChooser(activity, R.id.single_unit);
        Papers.waitForChooser(activity, R.id.paper_unit);
        assertTrue(AppStart.idleUntil(() -> slideShown(activity.findViewById(R.id.banner)), 5000));
        assertTrue(activity.findViewById(R.id.single_game_button).isEnabled());
        assertTrue(activity.findViewById(R.id.paper_button).isEnabled());

        activity.findViewById(R.id.bulltin).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof WebExplorerFragment, 5000));
        assertTrue(Screens.webPage(activity).contains("<h1>寒假单词打卡活动</h1>"));
    }

    private static boolean slideShown(View view) {
        boolean shown = view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= slideShown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}
