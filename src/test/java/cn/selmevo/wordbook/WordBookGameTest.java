/*
 * Plays both games over one word book, reached from the book list as the history user through its
 * 拼写 entry. The touch game is won by tapping letter tiles until the result page shows 恭喜你赢了. Going
 * back then brings up the 开始比赛 screen again, where the mode dialog switches to the spelling game.
 * That game gets one wrong answer and then right ones, and must end with 很遗憾你输了1个积分. Every step
 * waits on the main looper through AppStart and Screens before the next one reads the screen.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.adapter.WordLetterListAdapter;
import cn.selmevo.fragment.self.WordBookListViewFragment;
import cn.selmevo.fragment.self.wordbook.SingleGameFragment;
import cn.selmevo.fragment.singlegame.GameResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordBookGameTest {

    @Test
    public void touchGameThenSpellingGameOverTheBookEndOnTheResultPage() {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = AppStart.open(WordBookListViewFragment.class, new Bundle());
        Screens.waitForText(activity, "期末复习");
        Screens.tap(activity, "拼写");
        Screens.waitForText(activity, "开始比赛");

        // The touch game: the tiles are tapped in the order of each word's letters.
        Screens.tap(activity, "开始比赛");
        Screens.waitForText(activity, "本单元比赛限时");
        TextView answer = activity.findViewById(R.id.wordAnswer);
        // Each round spells the word shown in wordAnswer and stops once the result page is
        // current. The cap of ten rounds makes a game that never ends fail at the assertion below
        // rather than hang.
        for (int n = 0; n < 10 && !(Screens.current(activity) instanceof GameResultFragment); n++) {
            // The returned boolean is ignored: if no word shows within 5 s, spellWithTiles gets an
            // empty string and taps nothing.
            AppStart.idleUntil(() -> answer.getText().length() > 0, 5000);
            spellWithTiles(activity, answer.getText().toString());
        }
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof GameResultFragment, 5000));
        Screens.waitForText(activity, "恭喜你赢了");

        // The mode switch opens the spelling game over the same book.
        activity.onBackPressed();
        Screens.waitForText(activity, "开始比赛");
        activity.findViewById(R.id.mode_setting).performClick();
        // The idle lets the mode dialog show before ShadowDialog reads the latest dialog.
        AppStart.idle(300);
        WordBookTests.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拼写模式");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment, 5000));
        Screens.tap(activity, "开始比赛");
        Screens.waitForText(activity, "本单元比赛限时");
        TextView spelt = activity.findViewById(R.id.wordAnswer);
        AppStart.idleUntil(() -> spelt.getText().length() > 0, 5000);
        // The appended x makes this first answer wrong. The loop below then submits the shown word
        // as it stands until the result page comes.
        Screens.type(activity, R.id.inputWord_editText, spelt.getText() + "x");
        Screens.tap(activity, "提交");
        for (int n = 0; n < 10 && !(Screens.current(activity) instanceof GameResultFragment); n++) {
            Screens.type(activity, R.id.inputWord_editText, spelt.getText().toString());
            Screens.tap(activity, "提交");
        }
        Screens.waitForText(activity, "很遗憾你输了1个积分");
    }

    /**
     * For each letter, with spaces removed, this taps the first tile that is not hidden and holds
     * that letter. Tapped tiles are hidden, so a repeated letter takes the next tile, as for the
     * two p in apple. A letter no tile holds is skipped.
     */
    private static void spellWithTiles(Activity activity, String word) {
        RecyclerView tiles = activity.findViewById(R.id.letter_place);
        WordLetterListAdapter adapter = (WordLetterListAdapter) tiles.getAdapter();
        for (char letter : word.replace(" ", "").toCharArray()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.checkHidden(i) && adapter.getItem(i) == letter) {
                    tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
                    AppStart.idle(50);
                    break;
                }
            }
        }
        // Gives the game time to judge the finished word and show the next one.
        AppStart.idle(300);
    }
}
