/*
 * Drives the Chinese article contest screens at a fixed 360 by 640 dp size with native graphics.
 * It taps a unit and expects the payment page, then opens an article of unit 7101 and moves from
 * its reading screen to the writing screen. There it taps word tiles to rebuild a sentence, leaves
 * by the top bar's back button, and checks that the writing screen's timer stops changing.
 */
package cn.selmevo.lessons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestPaymentFragment;
import cn.selmevo.fragment.contest.chinese.ChineseArticleTranslationFragment;
import cn.selmevo.fragment.contest.chinese.ChineseArticleWriteFragment;
import cn.selmevo.fragment.contest.chinese.ChineseBookArticleListViewFragment;
import cn.selmevo.fragment.contest.chinese.ChineseUnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChineseLessonTest {

    /**
     * A unit is for members only (nobody is one: the payment page opens); a unit's article reads
     * and is rebuilt from its word tiles.
     */
    @Test
    public void unitsAskForMembershipAndAnArticleIsRebuiltFromTiles() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putString("contestName", "语文课文默写大赛");
        args.putInt("contestId", 8);
        args.putString("bookId", "71");
        args.putString("bookName", "部编版 语文 七年级上册");
        Activity units = AppStart.open(ChineseUnitListViewFragment.class, args);
        Screens.waitForText(units, "第一单元 四季美景");
        // No seeded user is a member, so tapping the unit must lead to the payment page rather
        // than its articles.
        Screens.tapRow(units, "第一单元 四季美景");
        assertTrue(AppStart.idleUntil(() -> Screens.current(units) instanceof ContestPaymentFragment, 10000));

        Bundle unit = new Bundle();
        unit.putInt("unitId", 7101);
        unit.putString("unitName", "第一单元 四季美景");
        unit.putInt("contestId", 8);
        // The article list is opened directly with the unit's bundle, so the rest of the test does
        // not pass through the payment page.
        Activity articles = AppStart.open(ChineseBookArticleListViewFragment.class, unit);
        Screens.waitForText(articles, "《济南的冬天》（节选）");
        Screens.tapRow(articles, "《济南的冬天》（节选）");
        assertTrue(AppStart.idleUntil(() -> Screens.current(articles) instanceof ChineseArticleTranslationFragment, 10000));
        // 下点 is text from the article body, waited for as the sign that the reading screen loaded.
        Screens.waitForText(articles, "下点");
        Screens.tap(articles, "默写");
        assertTrue(AppStart.idleUntil(() -> Screens.current(articles) instanceof ChineseArticleWriteFragment, 10000));
        Screens.waitForText(articles, "宝地");
        // Tiles are tapped in sentence order, and the answer is expected to hold their texts
        // joined in that order.
        for (String tile : new String[]{"济南", "是", "真得", "算个", "宝地", "。"}) {
            Screens.tap(articles, tile);
        }
        TextView answer = articles.findViewById(R.id.answer_text);
        // Whitespace is stripped before the check, since the answer may space tiles apart; the
        // failure message shows the raw text.
        assertTrue(answer.getText().toString(), answer.getText().toString().replaceAll("\\s", "").contains("济南是真得算个宝地。"));

        // The top bar's back pops the screen without onBackPressed; its clock stops all the same.
        View write = Screens.current(articles).getView();
        // The timer view is kept before leaving, so its text can still be read after the writing
        // screen is popped.
        TextView clock = write.findViewById(R.id.timer);
        write.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(articles) instanceof ChineseArticleTranslationFragment, 5000));
        // The same text before and after two idle seconds shows the timer no longer ticks.
        String left = clock.getText().toString();
        AppStart.idle(2000);
        assertEquals(left, clock.getText().toString());
    }
}
