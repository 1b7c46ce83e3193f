/*
 * Looks up tapped words in a paper. Tapping name shows its meaning in a dialog, and tapping Jenny
 * shows the note for a word without a meaning. Tapping 在线查词 in that dialog opens the web screen
 * titled with the word.
 */
package cn.selmevo.paper;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.extra.WebExplorerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** A tapped word's meaning, the note for a word the server lacks, and the online dictionary. */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

    @Test
    public void tappedWordsShowTheirMeaningOrTheNoteThenTheOnlineDictionary() {
        Activity activity = Papers.openUnitPaper(Screens.HISTORY_USER);

        assertTrue(Papers.tapWord(activity.getWindow().getDecorView(), "name"));
        Screens.waitForText(activity, "n. 名字");
        // The meaning dialog is closed before the next word is tapped on the paper.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Papers.tapWord(activity.getWindow().getDecorView(), "Jenny"));
        Screens.waitForText(activity, "暂无该词释义，请使用其他方式查询");

        // 在线查词 is a clickable span in the dialog's text, so the search runs over the dialog window
        // rather than the activity.
        assertTrue(Papers.tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在线查词"));
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof WebExplorerFragment, 5000));
        Papers.waitForTitle(activity, "Jenny");
    }
}
