/*
 * Checks the listening controls of a past exam paper. After login it opens the paper and scrolls
 * the list until a play control appears. Play, pause and a touch on the seek bar must each move
 * the progress as expected. The original-text control must then show the Chinese and English
 * transcript lines.
 */
package cn.selmevo.paper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** An exam paper's listening line (play, pause, seek) and an article's original and translation. */
@RunWith(RobolectricTestRunner.class)
public class PaperListenTest {

    @Test
    public void playPauseSeekThenReadTheTranslation() {
        Activity activity = Screens.login(Screens.HISTORY_USER);
        Screens.tap(activity, "四级真题");
        Papers.tapRow(activity, "2022年12月大学英语四级真题（第一套）");
        Screens.waitForText(activity, "Listening Comprehension");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The listening line shows once the listening article has scrolled under the top.
        assertTrue(AppStart.idleUntil(() -> {
            // Each poll scrolls the list 100 pixels further, so the loop keeps advancing until 播放
            // is found or 5000 ms pass.
            list.scrollBy(0, 100);
            return Screens.find(activity.getWindow().getDecorView(), "播放") != null;
        }, 5000));

        Screens.tap(activity, "播放");
        SeekBar seekBar = activity.findViewById(R.id.seekbar_listen);
        // Progress above zero shows that playback really advanced after 播放 was tapped.
        assertTrue(AppStart.idleUntil(() -> seekBar.getProgress() > 0, 5000));
        Screens.tap(activity, "暂停");
        Screens.waitForText(activity, "播放");
        // Pausing early keeps progress under 80% of max, so the later check can pass only through
        // the drag; with max 1000 the bar must read under 800 here.
        assertTrue(seekBar.getProgress() < seekBar.getMax() * 8 / 10);
        // Touching at 0.9 of the width aims at about 90% progress, which is above the 80%
        // threshold checked next.
        drag(seekBar, 0.9f);
        assertTrue(AppStart.idleUntil(() -> seekBar.getProgress() >= seekBar.getMax() * 8 / 10, 5000));

        Screens.tap(activity, "原文");
        Screens.waitForText(activity, "女：你完成关于环境保护的报告了吗？");
        Screens.waitForText(activity, "W: Have you finished the report on environment protection?");
    }

    /** A finger put down and lifted at the given share of the bar's width. */
    private static void drag(SeekBar seekBar, float share) {
        float x = seekBar.getWidth() * share;
        float y = seekBar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make one tap, and SeekBar moves its
        // progress to the touched x.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle lets the bar and the player settle on the new position before the caller checks
        // it.
        AppStart.idle(200);
    }
}
