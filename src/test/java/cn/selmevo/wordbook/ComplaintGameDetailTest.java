/*
 * Opens the complaint screen and checks its top bar title. It then opens a finished game's detail
 * screen from hand-built arguments: the result rows and the word list as JSON strings, a win flag
 * and a bonus. A win flag of -1 with a bonus of 2 must show the loss message for 2 points.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.os.Bundle;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.ComplaintFragment;
import cn.selmevo.fragment.self.GameDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComplaintGameDetailTest {

    @Test
    public void complaintPageAndAFinishedGamesTable() {
        Activity complaint = AppStart.open(ComplaintFragment.class, new Bundle());
        assertTrue(Screens.current(complaint) instanceof ComplaintFragment);
        assertEquals("投诉", ((QMUITopBarLayout) complaint.findViewById(R.id.topbar)).getTopBar().getTitle().toString());

        Bundle game = new Bundle();
        // One result row against a two-word list: the detail screen still reaches its message when
        // the rows are fewer than the words.
        game.putString("gameResult", "[{\"correctFlag\":true,\"userInput\":\"name\",\"wordAnswer\":\"name\",\"wordMeans\":\"n. 名字\"}]");
        game.putString("wordList", "[{\"word\":\"name\",\"means\":\"n. 名字\"},{\"word\":\"nice\",\"means\":\"adj. 令人愉快的\"}]");
        game.putInt("winFlag", -1);
        game.putInt("bonus", 2);
        Activity detail = AppStart.open(GameDetailFragment.class, game);
        Screens.waitForText(detail, "很遗憾你输了2个积分");
    }
}
