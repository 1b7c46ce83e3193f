/*
 * Exercises the article screens of contest 4 under Robolectric: the unit's article list, the
 * translation screen with audio and phrases, and the dictionary lookup from a phrase. It also
 * covers sentence rebuilding from word tiles with saved progress, listen-and-write, the older
 * phrase screen and the video screen. Most tests open a screen directly with the Bundle built by
 * article. The rebuild test logs in as its own account, so its saved progress and finish count
 * start from that user's data. SENTENCES holds the article's sentences split into the tiles that
 * Rows.pick must tap, in order.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ArticleListenWriteFragment;
import cn.selmevo.fragment.contest.ArticlePhraseFragment;
import cn.selmevo.fragment.contest.ArticleTranslationFragment;
import cn.selmevo.fragment.contest.ArticleVideoFragment;
import cn.selmevo.fragment.contest.ArticleWriteFragment;
import cn.selmevo.fragment.contest.BookArticleListViewFragment;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.paper.Papers;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Each inner array is one sentence as tiles, with punctuation attached to the word before it.
     * The first row joined with spaces is the hint text the rebuild test waits for.
     */
    private static final String[][] SENTENCES = {
            {"Hi,", "Linda.", "Nice", "to", "meet", "you."},
            {"Nice", "to", "meet", "you,", "too.", "What's", "your", "name?"},
            {"My", "name", "is", "Gina.", "Are", "you", "Helen?"},
            {"No,", "I'm", "not.", "I'm", "Linda."}};

    /**
     * Arguments shared by the article screens: articleType is always 1 and contestId is always 4,
     * so only the id and the name differ between calls.
     */
    private static Bundle article(int id, String name) {
        Bundle args = new Bundle();
        args.putInt("articleId", id);
        args.putInt("articleType", 1);
        args.putString("articleName", name);
        args.putInt("contestId", 4);
        return args;
    }

    /** A unit's articles; one read with its translation and audio, its words tappable, its phrases a tap away. */
    @Test
    public void unitArticleReadWithTranslationAudioAndPhrases() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = new Bundle();
        args.putInt("unitId", 1101);
        args.putString("unitName", "Unit 1");
        args.putInt("contestId", 4);
        Activity activity = AppStart.open(BookArticleListViewFragment.class, args);
        Screens.waitForText(activity, "Unit 1 Section A 2d Conversation");
        Screens.tapRow(activity, "Unit 1 Section A 2d Conversation");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof ArticleTranslationFragment, 5000));
        Screens.waitForText(activity, "你好，琳达。");
        Screens.waitForText(activity, "Hi, Linda.");
        Screens.tap(activity, "播放");
        // Tapping play should swap the play control for pause_listen, which is checked through its
        // visibility.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_listen).getVisibility());
        Screens.tap(activity, "短语");
        Screens.waitForText(activity, "first name");
        Screens.waitForText(activity, "短语默写");
    }

    /** 在线查词 on the phrase screen opens one dictionary page; the article under it does not answer too. */
    @Test
    public void lookupOnThePhraseScreenOpensOneDictionaryPage() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = AppStart.open(ArticleTranslationFragment.class, article(1, "2d Conversation"));
        Screens.waitForText(activity, "Hi, Linda.");
        Screens.tap(activity, "短语");
        Screens.waitForText(activity, "first name");
        // The back stack depth is recorded before the lookup, so the final check can demand
        // exactly one new screen and not a second one pushed by the article underneath.
        int screens = ((QMUIFragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount();
        assertTrue(Papers.tapWord(activity.getWindow().getDecorView(), "first"));
        Screens.waitForText(activity, "在线查词");
        // The lookup option is inside a dialog window, so the tap searches that dialog's decor
        // view and not the activity's.
        assertTrue(Papers.tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在线查词"));
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof WordSearchExplorerFragment, 3000));
        // The extra idle gives any second push time to land before the stack is counted.
        AppStart.idle(300);
        assertEquals(screens + 1, ((QMUIFragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Rebuilding from tiles: a wrong order is refused, help shows the sentence, progress is kept
     * on reopening, and the last sentence finishes the article and counts it.
     */
    @Test
    public void rebuildChecksSentencesKeepsProgressAndCountsFinish() {
        Screens.login("13800000004");
        Activity activity = AppStart.open(ArticleWriteFragment.class, article(1, "2d Conversation"));
        Screens.waitForText(activity, "尚未完成默写");
        // Picking the second word first is the wrong order and should raise the error. The six
        // backspaces then undo all six picked tiles.
        Rows.pick(activity, "Linda.", "Hi,", "Nice", "to", "meet", "you.");
        Screens.waitForText(activity, "选择错误，请退格后重新选词");
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.backspace_word_button).performClick();
        }
        Screens.tap(activity, "提示");
        Screens.waitForText(activity, "Hi, Linda. Nice to meet you.");
        Rows.pick(activity, SENTENCES[0]);
        // The pause lets the finished first sentence be kept before the screen is opened again.
        AppStart.idle(1500);

        Activity again = AppStart.open(ArticleWriteFragment.class, article(1, "2d Conversation"));
        Screens.waitForText(again, "尚未完成默写");
        AppStart.idle(500);
        // The reopened screen should already show the first sentence in answer_text, which proves
        // the progress came back.
        assertTrue(((TextView) again.findViewById(R.id.answer_text)).getText().toString().contains("Hi, Linda. Nice to meet you."));
        // Starting at 1 picks only the remaining three sentences. The last one should bring up the
        // completion message and a finish count of one.
        for (int s = 1; s < SENTENCES.length; s++) {
            Rows.pick(again, SENTENCES[s]);
            AppStart.idle(300);
        }
        Screens.waitForText(again, "恭喜你，完成本篇课文默写！");
        Screens.waitForText(again, "完成次数：1");
    }

    /** Listen and write plays the article and takes its first sentence; the older phrase screen opens the rebuild; the video shows. */
    @Test
    public void listenWritePhraseScreenAndVideo() {
        Screens.login(Screens.PLAIN_USER);
        Activity activity = AppStart.open(ArticleListenWriteFragment.class, article(3, "Unit 2 Section A 2d"));
        Screens.waitForText(activity, "尚未完成默写");
        Screens.tap(activity, "播放");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_listen).getVisibility());

        Activity phrase = AppStart.open(ArticlePhraseFragment.class, article(1, "2d Conversation"));
        Screens.waitForText(phrase, "你好，琳达。");
        Screens.tap(phrase, "课文默写");
        // The phrase screen's rebuild button should push ArticleWriteFragment onto the same
        // activity.
        assertTrue(AppStart.idleUntil(() -> Screens.current(phrase) instanceof ArticleWriteFragment, 5000));

        Bundle video = new Bundle();
        video.putInt("paperId", 1);
        video.putString("videoUrl", "http://api.quizhost.example/video/article_1.mp4");
        video.putString("articleName", "2d Conversation 视频");
        Activity watch = AppStart.open(ArticleVideoFragment.class, video);
        Screens.waitForText(watch, "2d Conversation 视频");
    }
}
