package cn.selmevo.doublegame;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.doublegame.DoubleTouchGameFragment;
import cn.selmevo.fragment.self.BonusListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleTouchGameTest {

    /**
     * Both ready, the game's words as tiles with their meaning, a spelt word reaches the mate and
     * the mate's word shows; the mate leaving mid-game wins the game for the app's player.
     */
    @Test
    public void matchWithMateWhoLeavesMidGame() throws Exception {
        Activity activity = sitDown("1102", 7);
        Mate mate = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        JSONObject[] words = startMatch(activity, mate, "1102-7");

        String word = words[0].getString("word");
        assertTrue(AppStart.texts(activity).contains(words[0].getString("means")));
        spell(activity, word);
        JSONObject sent = mate.await("submitKey");
        assertEquals(word, sent.getString("user_input"));
        assertEquals(true, sent.getBoolean("judge_result"));

        mate.send("submitKey", "uid", mate.uid, "user_input", "wrongword", "judge_result", false, "room_id", "1102-7");
        Screens.waitForText(activity, "wrongword");

        mate.close();
        Screens.waitForText(activity, "准备");
        Activity bonus = AppStart.open(BonusListViewFragment.class, new Bundle());
        Screens.waitForText(bonus, "双人比赛 人教版 七年级上册 Unit 2 This is my sister.");
    }

    /** Logs in the app's player and seats it on the left of a desk of the unit (book 11). */
    static Activity sitDown(String unitId, int deskId) {
        Screens.login(Screens.HISTORY_USER);
        Bundle args = new Bundle();
        args.putString("unitId", unitId);
        args.putString("unitName", "双人比赛");
        args.putString("bookId", "11");
        args.putInt("deskId", deskId);
        args.putString("deskPosition", "left");
        return AppStart.open(DoubleTouchGameFragment.class, args);
    }

    /** The mate sits on the right, both get ready, the mate fetches the words of the app's game id. */
    static JSONObject[] startMatch(Activity activity, Mate mate, String roomId) throws Exception {
        mate.send("roomLogin", "uid", mate.uid, "user_name", "王芳", "room_id", roomId, "desk_position", "right",
                "parent_room", roomId.split("-")[0], "book_id", "11");
        Screens.waitForText(activity, "王芳");
        mate.post("Home/AppMatch/doSubmitBonus", "bonus", "1", "unitId", roomId.split("-")[0], "uid", mate.uid);
        activity.findViewById(R.id.startgame_button).performClick();
        mate.await("mateReady");
        mate.send("userReady", "uid", mate.uid, "ready", "Y", "room_id", roomId);
        String gameId = mate.await("gameId").getString("game_id");
        JSONObject reply = mate.post("Home/AppMatch/getGameWord", "gameBonus", "1", "mateId", "10001", "gameId", gameId, "uid", mate.uid);
        JSONObject[] words = reply.getJSONArray("words").toArray(new JSONObject[0]);
        Screens.waitForText(activity, words[0].getString("means"));
        return words;
    }

    /** Taps the letter tiles of the word in order. */
    static void spell(Activity activity, String word) {
        for (char c : word.replaceAll("\\s*", "").toCharArray()) {
            Screens.tap(activity, String.valueOf(c));
        }
    }
}
