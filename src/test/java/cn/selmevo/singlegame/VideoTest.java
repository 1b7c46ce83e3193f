/*
 * Covers the unit video screen. Tapping a title switches the player's URL, and a player without
 * VIP is stopped after five minutes of play by a prompt that leads to payment. Going back just
 * after the titles appear leaves the home screen on top. Playback runs on Robolectric's
 * MediaPlayer shadow, whose media info the test supplies.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;

import cn.jzvd.Jzvd;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.fragment.video.VideoFragment;
import cn.selmevo.widget.FiveMinutesVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void titlesSwitchTheVideoAndANonVipUserStopsAtFiveMinutes() {
        Screens.login(Play.PLAYER);
        Bundle args = new Bundle();
        args.putInt("unitId", 1101);
        args.putString("unitName", "Unit 1 My name's Gina.");
        Activity activity = AppStart.open(VideoFragment.class, args);
        Screens.waitForText(activity, "Unit 1 My name's Gina.  认识新朋友");
        FiveMinutesVideo video = activity.findViewById(R.id.jz_video);
        // The first title's video, 1101_1, loads when the screen opens, and tapping the second
        // title swaps in 1101_2.
        assertEquals("http://api.quizhost.example/video/1101_1.mp4", video.jzDataSource.getCurrentUrl().toString());
        Screens.tapRow(activity, "Section B 2a-2c 课文讲解");
        assertEquals("http://api.quizhost.example/video/1101_2.mp4", video.jzDataSource.getCurrentUrl().toString());

        // The videos are ten minutes long and render their first frame at once; Android hands the player its
        // surface once it is shown.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The arguments are a 600000 ms (ten-minute) duration and a zero preparation delay;
            // rendering start is reported 100 ms into play.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        video.startButton.performClick();
        // Starting brings up a dialog with a Resume choice, which must be tapped before play goes
        // on.
        Screens.waitForText(activity, "Resume");
        Screens.tapDialog("Resume");
        // Under Robolectric no texture surface is ever created, so the test calls the listener
        // itself to hand the player one.
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertTrue(AppStart.idleUntil(() -> video.state == Jzvd.STATE_PLAYING, 5000));
        // Five minutes of main-looper time reach the trial limit, and the ten-minute length keeps
        // the video from ending first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Screens.waitForText(activity, "您的试看已结束");
        Screens.tapDialog("确定");
        // Confirming the end-of-trial dialog must open the payment screen.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof PaymentFragment, 5000));
    }

    /** Going back as soon as the titles show: the first title's delayed colouring finds no screen and is skipped. */
    @Test
    public void backRightAfterTheTitlesShow() {
        // The fragment is started on top of the home screen shown after login, so going back must
        // land there.
        QMUIFragmentActivity activity = (QMUIFragmentActivity) Screens.login(Play.PLAYER);
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("unitId", 1101);
        args.putString("unitName", "Unit 1 My name's Gina.");
        fragment.setArguments(args);
        activity.startFragment(fragment);
        Screens.waitForText(activity, "Section B 2a-2c 课文讲解");
        activity.onBackPressed();
        // A second of idle time lets the delayed colouring come due after the screen has already
        // gone.
        AppStart.idle(1000);
        assertTrue(Screens.current(activity) instanceof HomeFragment);
    }
}
