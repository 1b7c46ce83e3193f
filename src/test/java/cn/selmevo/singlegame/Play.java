package cn.selmevo.singlegame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;

import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the single-game tests do as a user beyond Screens. */
class Play {

    /** Taps a list row the way a finger does: the nearest clickable view around the text. */
    static void tapRow(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(200);
    }

    /** The URL a player of the given screen was last given (Baidu TTS for words). */
    static String playing(Object screen, String player) {
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(screen, player);
        return ReflectionHelpers.getField(shadowOf(mediaPlayer).getDataSource(), "dataSource");
    }
}
