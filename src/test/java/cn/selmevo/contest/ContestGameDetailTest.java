/*
 * Opens the game detail screen with one answered word, two listed words, a win flag of 1 and a
 * bonus of 2, and waits for the win line carrying that bonus.
 */
package cn.selmevo.contest;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.ContestGameDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContestGameDetailTest {

    /** A won game's detail: the words' table and the points won. */
    @Test
    public void wonGameShowsPoints() {
        Bundle args = new Bundle();
        // Arguments are JSON array strings, one object per word, as the screen reads them.
        args.putString("gameResult", "[{\"userInput\":\"name\",\"correctFlag\":true,\"wordAnswer\":\"name\",\"wordMeans\":\"n. 名字\"}]");
        args.putString("wordList", "[{\"word\":\"name\",\"means\":\"n. 名字\"},{\"word\":\"nice\",\"means\":\"adj. 令人愉快的\"}]");
        args.putInt("winFlag", 1);
        // The bonus 2 is what shows in the awaited line 恭喜你赢了2个积分.
        args.putInt("bonus", 2);
        Activity activity = AppStart.open(ContestGameDetailFragment.class, args);
        Screens.waitForText(activity, "恭喜你赢了2个积分");
    }
}
