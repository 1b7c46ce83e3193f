package cn.selmevo.contest;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.doublegame.Mate;
import cn.selmevo.fragment.contest.ContestGameListViewFragment;
import cn.selmevo.fragment.contest.ContestGameResultFragment;
import cn.selmevo.fragment.contest.ContestTouchGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestMatchTest {

    /**
     * Round 1 of contest 1, unit 1101, desk 7: both ready, the first word's tiles spelt reach the
     * mate, the mate ends the game with a wrong word; the result shows the win and the player's
     * contest records list the game.
     */
    @Test
    public void matchEndsWithResultSaved() throws Exception {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = AppStart.open(ContestTouchGameFragment.class, ContestTouchGameFragment.newInstance("1101",
                "Unit 1 My name's Gina.", "11", "人教版 七年级上册", 1, 0, "", 1, 1, 7, "left").getArguments());
        Mate mate = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        mate.send("contestRoomLogin", "uid", mate.uid, "user_name", "王芳", "room_id", "contest_1_1101-7", "desk_position", "right",
                "parent_room", "contest_1_1_1_1101", "book_id", "contest_1_1_1_11");
        Screens.waitForText(activity, "王芳");
        activity.findViewById(R.id.startgame_button).performClick();
        mate.await("mateReady");
        mate.send("userReady", "uid", mate.uid, "ready", "Y", "room_id", "contest_1_1101-7");
        String gameId = mate.await("gameId").getString("game_id");
        mate.post("Home/AppContest/saveUserGame", "bookId", "11", "contestId", "1", "groupId", "0", "roundId", "1",
                "modeId", "1", "unitId", "1101", "gameId", gameId, "uid", mate.uid);
        JSONObject[] words = mate.post("Home/AppMatch/getGameWord", "gameBonus", "1", "mateId", "10001", "gameId", gameId,
                "uid", mate.uid).getJSONArray("words").toArray(new JSONObject[0]);
        Screens.waitForText(activity, words[0].getString("means"));

        String word = words[0].getString("word");
        for (char c : word.replaceAll("\\s*", "").toCharArray()) {
            Screens.tap(activity, String.valueOf(c));
        }
        assertEquals(word, mate.await("submitKey").getString("user_input"));
        mate.post("Home/AppMatch/submitKey", "gameId", gameId, "wordNum", "1", "wordInput", "nmae", "uid", mate.uid,
                "endFlag", "true", "gameBonus", "1");
        mate.send("submitKey", "uid", mate.uid, "user_input", "nmae", "judge_result", false, "room_id", "contest_1_1101-7");
        mate.send("gameEnd", "uid", mate.uid, "room_id", "contest_1_1101-7");
        Screens.waitForText(activity, "恭喜你赢了");
        assertTrue(Screens.current(activity) instanceof ContestGameResultFragment);
        mate.close();

        Bundle args = new Bundle();
        args.putString("bookId", "11");
        args.putString("contestId", "1");
        args.putString("userId", "10001");
        Activity records = AppStart.open(ContestGameListViewFragment.class, args);
        Screens.waitForText(records, LocalDate.now().toString());
    }
}
