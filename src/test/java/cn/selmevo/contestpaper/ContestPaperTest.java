/*
 * Tests the timed contest papers reached through ContestPaperUnitListViewFragment for contest 5,
 * plus the contest copies of the menu, result and translation screens opened on their own. The two
 * units helpers build the unit list arguments from a book id and a group id. One overload logs in
 * first; the other keeps the current user, so a test can reopen the list as the same user. A
 * paper's countdown shows 00:25:00 until the first answer, and countDown reads it back to see when
 * the timer has started. Submitting by button, by menu or by timeout leads to PaperResultFragment,
 * where the help-free score is checked against the answers typed through Rows. Refusals are
 * checked for a second start of a submitted paper and for a group the user is not in.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestPaperFragment;
import cn.selmevo.fragment.contest.ContestPaperListFragment;
import cn.selmevo.fragment.contest.ContestPaperMenuFragment;
import cn.selmevo.fragment.contest.ContestPaperResultFragment;
import cn.selmevo.fragment.contest.ContestPaperTranslationFragment;
import cn.selmevo.fragment.contest.ContestPaperUnitListViewFragment;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.paper.PaperMenuFragment;
import cn.selmevo.fragment.paper.PaperResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestPaperTest {

    private static Activity units(String user, String bookId, int groupId) {
        Screens.login(user);
        return units(bookId, groupId);
    }

    private static Activity units(String bookId, int groupId) {
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("bookName", "教材");
        // contestId is put here as a String, not as the int the article screens use.
        args.putString("contestId", "5");
        args.putInt("groupId", groupId);
        return AppStart.open(ContestPaperUnitListViewFragment.class, args);
    }

    /**
     * Returns the countdown text exactly as shown, for example 00:25:00 before any answer.
     */
    private static String countDown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.countDown)).getText().toString();
    }

    /**
     * A unit with one paper opens the timed contest paper; the first answer starts the timer; the
     * score is the app's own: title scores of rows right without blanks and case (3 + 2, the
     * second blank wrong).
     */
    @Test
    public void paperStartsTimerAndScoresOnSubmit() {
        Activity activity = units(Screens.HISTORY_USER, "11", 1);
        Screens.waitForText(activity, "Unit 2 This is my sister.");
        Screens.tapRow(activity, "Unit 2 This is my sister.");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaperFragment, 5000));
        Screens.waitForText(activity, "完形填空");
        // The timer has not started yet, so it still shows the full 25 minutes.
        assertEquals("00:25:00", countDown(activity));

        // The padded, mixed-case answer still has to score, which exercises the trimming and case
        // folding.
        Rows.type(activity, "1. (1)", " PArents ");
        // Only after this first answer should the countdown move off its start value.
        assertTrue(AppStart.idleUntil(() -> !"00:25:00".equals(countDown(activity)), 5000));
        Rows.type(activity, "2. (2)", "sister");
        Rows.row(activity, "1. —What").findViewById(R.id.optionB).performClick();
        Rows.submit(activity);
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperResultFragment, 5000));
        Screens.waitForText(activity, "无帮助得分：5");
    }

    /** The paper's listening plays; its menu submits; a second start of the same paper is refused. */
    @Test
    public void listeningAndMenuSubmit() {
        Activity activity = units("13800000004", "12", 2);
        Screens.waitForText(activity, "Unit 1 Can you play the guitar?");
        Screens.tapRow(activity, "Unit 1 Can you play the guitar?");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaperFragment, 5000));
        Screens.waitForText(activity, "单项选择");
        activity.findViewById(R.id.play_listen).performClick();
        AppStart.idle(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_listen).getVisibility());
        // After 1.5 s of idle the seek bar should have moved off 0, which shows that playback
        // advanced.
        assertNotEquals(0, ((android.widget.SeekBar) activity.findViewById(R.id.seekbar_listen)).getProgress());

        Rows.row(activity, "1. —Can").findViewById(R.id.optionA).performClick();
        AppStart.idle(1000);
        // paperBrief opens the paper's menu, and the menu's submit entry is used here in place of
        // the last row's button.
        activity.findViewById(R.id.paperBrief).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperMenuFragment, 5000));
        Screens.tap(activity, "交卷");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperResultFragment, 5000));
        Screens.waitForText(activity, "无帮助得分：2");

        // The two-argument units keeps the logged-in user, so that same user meets the refusal for
        // a paper already submitted.
        Activity again = units("12", 2);
        Screens.waitForText(again, "Unit 1 Can you play the guitar?");
        Screens.tapRow(again, "Unit 1 Can you play the guitar?");
        Screens.waitForText(again, "您已提交过本卷，不能重复参赛");
    }

    /** Left open, the paper submits itself when its time is up. */
    @Test
    public void timeOutSubmits() {
        Activity activity = units("13800000004", "11", 2);
        Screens.waitForText(activity, "Unit 2 This is my sister.");
        Screens.tapRow(activity, "Unit 2 This is my sister.");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaperFragment, 5000));
        Screens.waitForText(activity, "完形填空");
        Rows.type(activity, "1. (1)", "parents");
        assertTrue(AppStart.idleUntil(() -> !"00:25:00".equals(countDown(activity)), 5000));
        // Advancing the main looper's clock by 26 minutes passes the 25-minute limit. The paper
        // should then submit on its own, with one right blank scoring 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26));
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperResultFragment, 5000));
        Screens.waitForText(activity, "无帮助得分：3");
    }

    /** A unit with two papers lists them; a group member of another group is told so. */
    @Test
    public void unitListsItsPapersForGroupMembersOnly() {
        Activity activity = units(Screens.HISTORY_USER, "11", 1);
        Screens.waitForText(activity, "Unit 1 My name's Gina.");
        Screens.tapRow(activity, "Unit 1 My name's Gina.");
        // With two papers in the unit, a list opens instead of a paper, and the chosen paper opens
        // in PaperFragment rather than ContestPaperFragment.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ContestPaperListFragment, 5000));
        Screens.waitForText(activity, "Unit 1 单元测试（二）");
        Screens.tapRow(activity, "Unit 1 单元测试（二）");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaperFragment, 5000));

        // Same user, group 2: opening the unit should bring up the not-in-group message.
        Activity other = units(Screens.HISTORY_USER, "11", 2);
        Screens.waitForText(other, "Unit 1 My name's Gina.");
        Screens.tapRow(other, "Unit 1 My name's Gina.");
        Screens.waitForText(other, "您不在该组，不能参加该组的竞赛");
    }

    /** The contest copies of the menu, result and translation screens, opened on their own. */
    @Test
    public void contestCopiesOfMenuResultAndTranslation() {
        Screens.login(Screens.PLAIN_USER);
        Bundle menu = new Bundle();
        menu.putString("paperId", "1");
        menu.putString("paperName", "Unit 1 单元测试（一）");
        // The menu JSON carries two entries, and the first one's titleContent is the text waited
        // for next.
        menu.putString("paperMenu", "[{\"menuType\":0,\"position\":0,\"titleContent\":\"单项选择\"},{\"menuType\":1,\"position\":1,\"topicNumber\":\"1\"}]");
        Activity activity = AppStart.open(ContestPaperMenuFragment.class, menu);
        Screens.waitForText(activity, "单项选择");
        Screens.waitForText(activity, "交卷");

        Bundle result = new Bundle();
        result.putString("paperName", "Unit 1 单元测试（一）");
        result.putString("userScore", "2");
        result.putBoolean("useAnswer", true);
        // The second blank has no userInput and no rightFlag. The check below requires it to be
        // left out of the shown result while the answered blank shows. With useAnswer true, the
        // label waited for is the with-help score.
        result.putString("paperResult", "[{\"showType\":0,\"showText\":\"单项选择\",\"showOrder\":\"一\"},"
                + "{\"showType\":2,\"topicType\":\"blank\",\"showText\":\"My ____ (名字) is Alan.\",\"showOrder\":\"1\",\"userInput\":\"name\",\"topicAnswer\":\"name\",\"rightFlag\":true},"
                + "{\"showType\":2,\"topicType\":\"blank\",\"showText\":\"Tom is my good ____ (朋友).\",\"showOrder\":\"2\",\"topicAnswer\":\"friend\"}]");
        activity = AppStart.open(ContestPaperResultFragment.class, result);
        Screens.waitForText(activity, "帮助后得分：2");
        Screens.waitForText(activity, "My ____ (名字) is Alan.");
        assertTrue(AppStart.texts(activity).stream().noneMatch(t -> t.contains("Tom is my good")));

        Bundle translation = new Bundle();
        translation.putInt("paperId", 1);
        translation.putInt("topicId", 1007);
        translation.putString("paperName", "Unit 1 单元测试（一）");
        // Opened with topicId 1007 of paper 1, the screen should show that topic's translation
        // text.
        activity = AppStart.open(ContestPaperTranslationFragment.class, translation);
        Screens.waitForText(activity, "我叫玛丽·格林");
    }
}
