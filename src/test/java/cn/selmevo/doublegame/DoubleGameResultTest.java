package cn.selmevo.doublegame;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.doublegame.DoubleGameResultFragment;
import cn.selmevo.fragment.self.BonusListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleGameResultTest {

    /** The mate ends the game with a wrong word: the app's player wins the stake, and the server moves it. */
    @Test
    public void mateEndsGameAndAppPlayerWins() throws Exception {
        Activity activity = DoubleTouchGameTest.sitDown("1101", 8);
        Mate mate = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        JSONObject[] words = DoubleTouchGameTest.startMatch(activity, mate, "1101-8");
        DoubleTouchGameTest.spell(activity, words[0].getString("word"));
        mate.await("submitKey");

        String gameId = mate.await("gameId").getString("game_id");
        mate.post("Home/AppMatch/submitKey", "gameId", gameId, "wordNum", "1", "wordInput", "nmae", "uid", mate.uid,
                "endFlag", "true", "rightNum", "0", "wrongNum", String.valueOf(words.length), "gameBonus", "1");
        mate.send("submitKey", "uid", mate.uid, "user_input", "nmae", "judge_result", false, "room_id", "1101-8");
        mate.send("gameEnd", "uid", mate.uid, "room_id", "1101-8");
        Screens.waitForText(activity, "恭喜你赢了1个积分");
        assertTrue(Screens.current(activity) instanceof DoubleGameResultFragment);
        mate.close();

        Activity bonus = AppStart.open(BonusListViewFragment.class, new Bundle());
        Screens.waitForText(bonus, "双人比赛 人教版 七年级上册 Unit 1 My name's Gina.");
    }
}
