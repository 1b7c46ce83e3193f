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
     * Round 1 of contest 1, unit 1101: at desk 7 the app sits left and opens the game, at desk 3 it
     * sits right and the mate opens it. Each time both get ready, the first word's tiles spelt reach
     * the mate, the mate ends the game with a wrong word; the result shows the win and the player's
     * contest records list both games.
     */
    @Test
    public void matchEndsWithResultSaved() throws Exception {
        Screens.login(Screens.HISTORY_USER);
        Activity left = sitDown(7, "left");
        Mate mate = mate(left, 7, "right");
        left.findViewById(R.id.startgame_button).performClick();
        mate.await("mateReady");
        mate.send("userReady", "uid", mate.uid, "ready", "Y", "room_id", "contest_1_1101-7");
        win(left, mate, mate.await("gameId").getString("game_id"), "contest_1_1101-7");

        Activity right = sitDown(3, "right");
        Mate leftMate = mate(right, 3, "left");
        leftMate.send("userReady", "uid", leftMate.uid, "ready", "Y", "room_id", "contest_1_1101-3");
        right.findViewById(R.id.startgame_button).performClick();
        leftMate.await("mateReady");
        String gameId = leftMate.post("Home/AppMatch/getGameId", "gameBonus", "1", "mateId", "10001", "unitId", "1101",
                "uid", leftMate.uid, "selfId", leftMate.uid).getString("gameId");
        leftMate.send("gameId", "uid", leftMate.uid, "game_id", gameId, "room_id", "contest_1_1101-3");
        win(right, leftMate, gameId, "contest_1_1101-3");

        Bundle args = new Bundle();
        args.putString("bookId", "11");
        args.putString("contestId", "1");
        args.putString("userId", "10001");
        Activity records = AppStart.open(ContestGameListViewFragment.class, args);
        String today = LocalDate.now().toString();
        assertTrue(AppStart.idleUntil(() -> AppStart.texts(records).stream().filter(t -> t.startsWith(today)).count() == 2, 10000));
    }

    private static Activity sitDown(int deskId, String position) {
        return AppStart.open(ContestTouchGameFragment.class, ContestTouchGameFragment.newInstance("1101",
                "Unit 1 My name's Gina.", "11", "人教版 七年级上册", 1, 0, "", 1, 1, deskId, position).getArguments());
    }

    /** The second player, 王芳, sits down at the other seat of the desk. */
    private static Mate mate(Activity activity, int deskId, String position) throws Exception {
        Mate mate = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        mate.send("contestRoomLogin", "uid", mate.uid, "user_name", "王芳", "room_id", "contest_1_1101-" + deskId,
                "desk_position", position, "parent_room", "contest_1_1_1_1101", "book_id", "contest_1_1_1_11");
        Screens.waitForText(activity, "王芳");
        return mate;
    }

    /** The mate ties the game to the round and takes its words; the app spells the first, the mate ends with a wrong one. */
    private static void win(Activity activity, Mate mate, String gameId, String roomId) throws Exception {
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
        mate.send("submitKey", "uid", mate.uid, "user_input", "nmae", "judge_result", false, "room_id", roomId);
        mate.send("gameEnd", "uid", mate.uid, "room_id", roomId);
        Screens.waitForText(activity, "恭喜你赢了");
        assertTrue(Screens.current(activity) instanceof ContestGameResultFragment);
        mate.close();
    }
}
