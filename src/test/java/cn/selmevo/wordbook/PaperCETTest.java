/*
 * Exercises the CET-4 paper screen for paper 9 at a fixed 360×640 dp size. The first test covers
 * the listening audio, the translation sheet, progress restored on reopening, the reading picture,
 * word lookup, the add-to-word-book event and scoring on submit. The second test checks that back
 * collapses the translation sheet before leaving the page. Both screens register on the default
 * EventBus, which persists across the tests in one process.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.fragment.paper.PaperCETFragment;
import cn.selmevo.fragment.paper.PaperResultFragment;
import cn.selmevo.model.event.PaperMessage;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaperCETTest {

    @Test
    public void listensTranslatesResumesLooksUpWordsAndSubmits() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = cet4Paper();
        Activity activity = AppStart.open(PaperCETFragment.class, args);
        Screens.waitForText(activity, "Listening Comprehension");

        // The listening section's own audio, and its text with the translation in the sheet.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling 400 px brings the listening section's 播放 and 原文 buttons into view.
        list.scrollBy(0, 400);
        Screens.waitForText(activity, "播放");
        Screens.tap(activity, "播放");
        MediaPlayer player = ReflectionHelpers.getField(Screens.current(activity), "listeningPlayer");
        assertTrue(AppStart.idleUntil(player::isPlaying, 3000));
        // The player must hold the section's own audio URL, compared as a Robolectric DataSource.
        assertEquals(DataSource.toDataSource("http://api.quizhost.example/audio/listen_cet.mp3"), shadowOf(player).getDataSource());
        Screens.tap(activity, "原文");
        Screens.waitForText(activity, "女：你完成关于环境保护的报告了吗？");

        // An answer starts the paper; its progress, saved each second, is there on reopening.
        Screens.tap(activity, "关闭");
        View question = Screens.find(activity.getWindow().getDecorView(), "1. What is the man doing? ");
        ((View) question.getParent()).findViewById(R.id.optionA).performClick();
        // Two and a half seconds of idle time let the once-a-second save run after the answer.
        AppStart.idle(2500);
        Activity again = AppStart.open(PaperCETFragment.class, args);
        Screens.waitForText(again, "What is the man doing?");
        String left = ((TextView) again.findViewById(R.id.countDown)).getText().toString();
        // A prefix match allows for the seconds that pass before reading, so any remaining time
        // from 02:04:50 to 02:04:59 passes.
        assertTrue(left, left.startsWith("02:04:5"));

        // The reading section's picture; a tapped word, and its page online.
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        againList.scrollBy(0, 3000);
        AppStart.idle(500);
        // Position 7 is the reading section, and its picture must be laid out and visible after
        // the scroll.
        View reading = againList.getLayoutManager().findViewByPosition(7);
        assertTrue(reading.findViewById(R.id.imageView).isShown());
        WordBookTests.tapWord(again, "Passage 1", "cities");
        Screens.waitForText(again, "在线查词");
        // The lookup dialog's 在线查词 is tapped as a word of its own text, and it opens the online
        // search screen.
        WordBookTests.tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在线查词", "在线查词");
        assertTrue(AppStart.idleUntil(() -> Screens.current(again) instanceof WordSearchExplorerFragment, 3000));
        // Closing the dialog and the search screen returns to the paper before the word-book event
        // is posted.
        ShadowDialog.getLatestDialog().dismiss();
        again.onBackPressed();

        // Adding a word to a word book opens the book dialog with the word (the first paper screen,
        // still open, takes the event too, and its dialog comes last).
        EventBus.getDefault().post(PaperMessage.getInstance(100, "{\"word\":\"city\",\"means\":\"n. 城市\",\"sound\":\"\"}"));
        Screens.waitForText(activity, "加入单词表");
        ShadowDialog.getLatestDialog().dismiss();
        again.onBackPressed();

        // Submitting scores the answers: the first listening question is right.
        againList.scrollToPosition(againList.getAdapter().getItemCount() - 1);
        Screens.waitForText(again, "交卷");
        Screens.tap(again, "交卷");
        assertTrue(AppStart.idleUntil(() -> Screens.current(again) instanceof PaperResultFragment, 5000));
        // Only the first listening answer was given, and it is right, so the score without help is
        // 1.
        Screens.waitForText(again, "无帮助得分：1");
    }

    @Test
    public void backClosesTheTranslationSheetBeforeThePage() {
        Screens.login(Screens.PLAIN_USER);
        Bundle args = cet4Paper();
        Activity activity = AppStart.open(PaperCETFragment.class, args);
        Screens.waitForText(activity, "Listening Comprehension");
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 400);
        Screens.waitForText(activity, "原文");
        Screens.tap(activity, "原文");
        Screens.waitForText(activity, "女：你完成关于环境保护的报告了吗？");

        activity.onBackPressed();
        // The back press must collapse the sheet and must not finish the activity.
        AppStart.idle(500);
        // The sheet state is read from the screen's sheetBehavior field, since the sheet itself
        // has no text to wait for.
        BottomSheetBehavior<?> sheet = ReflectionHelpers.getField(Screens.current(activity), "sheetBehavior");
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertFalse(activity.isFinishing());
        // The screen stays open in this process; the other test's paper events are not for it.
        EventBus.getDefault().unregister(Screens.current(activity));
    }

    private static Bundle cet4Paper() {
        Bundle args = new Bundle();
        args.putInt("paperId", 9);
        args.putString("paperName", "2022年12月大学英语四级真题（第一套）");
        args.putString("paperType", "cet4");
        return args;
    }
}
