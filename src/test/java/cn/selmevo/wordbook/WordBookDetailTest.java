/*
 * Checks the word book detail screen. Book 2 of the history user lists its words, and tapping one
 * plays its sound through the IjkVideoView's media player. Opened with one word's arguments, the
 * screen offers to add that word. Confirming with no meaning asks for one, and after a meaning is
 * entered the word appears in the list.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.EditText;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.wordbook.WordBookDetailFragment;
import cn.selmevo.widget.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordBookDetailTest {

    @Test
    public void showsAndSpeaksTheWordsAndAddsOneWithItsMeaning() {
        Screens.login(Screens.HISTORY_USER);
        Bundle book = new Bundle();
        book.putInt("wordBookId", 2);
        Activity activity = AppStart.open(WordBookDetailFragment.class, book);
        Screens.waitForText(activity, "generous");
        WordBookTests.tapRow(activity, "capital");
        IjkVideoView player = activity.findViewById(R.id.word_player);
        // The media player field can still be null before the sound is prepared, so the wait
        // checks for null before asking whether it plays.
        assertTrue(AppStart.idleUntil(() -> {
            MediaPlayer media = ReflectionHelpers.getField(player, "mMediaPlayer");
            return media != null && media.isPlaying();
        }, 5000));

        Activity adding = AppStart.open(WordBookDetailFragment.class,
                WordBookDetailFragment.newInstance("orange", "", "[ˈɒrɪndʒ]").getArguments());
        Screens.waitForText(adding, "加入单词表");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the meaning still empty must bring up 请输入词义 rather than add the word.
        Screens.find(dialog.getWindow().getDecorView(), "确定").performClick();
        Screens.waitForText(adding, "请输入词义");
        // The meaning goes into the first EditText found in the dialog.
        WordBookTests.first(dialog.getWindow().getDecorView(), EditText.class).setText("n. 橙子");
        Screens.find(dialog.getWindow().getDecorView(), "确定").performClick();
        // After the second confirm, the added word shows in the list together with the book's
        // existing words.
        Screens.waitForText(adding, "orange");
        Screens.waitForText(adding, "telephone");
    }
}
