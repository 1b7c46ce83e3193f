/*
 * Plays two double-game matches to their end against a Mate, the scripted second player, and
 * checks the result screen and the bonus history. In the first match the app sits left on desk 8
 * of unit 1101. The DoubleTouchGameTest helpers seat the mate and start play, and the mate ends
 * the game by reporting a wrong last word over REST and over the socket. In the second match the
 * app sits right on desk 9, so the mate drives the opening itself: stake, ready, game id and
 * words.
 */
package cn.selmevo.doublegame;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.doublegame.DoubleGameResultFragment;
import cn.selmevo.fragment.doublegame.DoubleTouchGameFragment;
import cn.selmevo.fragment.self.BonusListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubleGameResultTest {

    /**
     * The mate ends the game with a wrong word: the app's player wins the stake, and the server
     * moves it; then again with the app on the right seat, where the mate opens the game.
     */
    @Test
    public void mateEndsGameAndAppPlayerWins() throws Exception {
        // Room ids join the unit and desk with a dash, as in "1101-8", the form every mate message
        // below uses.
        Activity activity = DoubleTouchGameTest.sitDown("1101", 8);
        Mate mate = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        JSONObject[] words = DoubleTouchGameTest.startMatch(activity, mate, "1101-8");
        DoubleTouchGameTest.spell(activity, words[0].getString("word"));
        mate.await("submitKey");

        // The game id is taken from the app's gameId socket message, so the mate's REST submit
        // names the same game the app is playing.
        String gameId = mate.await("gameId").getString("game_id");
        // With endFlag true, zero right words and all words wrong, the mate's game ends lost, and
        // the one-point stake (gameBonus 1) is expected to go to the app's player.
        mate.post("Home/AppMatch/submitKey", "gameId", gameId, "wordNum", "1", "wordInput", "nmae", "uid", mate.uid,
                "endFlag", "true", "rightNum", "0", "wrongNum", String.valueOf(words.length), "gameBonus", "1");
        mate.send("submitKey", "uid", mate.uid, "user_input", "nmae", "judge_result", false, "room_id", "1101-8");
        mate.send("gameEnd", "uid", mate.uid, "room_id", "1101-8");
        Screens.waitForText(activity, "恭喜你赢了1个积分");
        assertTrue(Screens.current(activity) instanceof DoubleGameResultFragment);
        mate.close();

        // The won match must appear in the bonus history under its contest, book and unit names.
        Activity bonus = AppStart.open(BonusListViewFragment.class, new Bundle());
        Screens.waitForText(bonus, "双人比赛 人教版 七年级上册 Unit 1 My name's Gina.");

        // on the right seat the mate, sitting left, stakes first and opens the game
        Bundle args = new Bundle();
        args.putString("unitId", "1101");
        args.putString("bookId", "11");
        args.putInt("deskId", 9);
        args.putString("deskPosition", "right");
        // Seated right, the app does not open the game; it waits for the left player to stake,
        // ready up and publish a game id.
        Activity right = AppStart.open(DoubleTouchGameFragment.class, args);
        Mate left = new Mate("ws://game-server.example:8282").login(Screens.PLAIN_USER);
        left.send("roomLogin", "uid", left.uid, "user_name", "王芳", "room_id", "1101-9", "desk_position", "left",
                "parent_room", "1101", "book_id", "11");
        Screens.waitForText(right, "王芳");
        // The left mate stakes before announcing ready, the same order startMatch uses for the
        // mate on the right.
        left.post("Home/AppMatch/doSubmitBonus", "bonus", "1", "unitId", "1101", "uid", left.uid);
        left.send("userReady", "uid", left.uid, "ready", "Y", "room_id", "1101-9");
        right.findViewById(R.id.startgame_button).performClick();
        // Waiting for mateReady confirms that the app's start click reached the room before the
        // mate asks for a game id.
        left.await("mateReady");
        // Here the mate requests the game id over REST itself, passing 10001 as mateId, and then
        // broadcasts it to the room.
        String rightGameId = left.post("Home/AppMatch/getGameId", "gameBonus", "1", "mateId", "10001", "unitId", "1101",
                "uid", left.uid, "selfId", left.uid).getString("gameId");
        left.send("gameId", "uid", left.uid, "game_id", rightGameId, "room_id", "1101-9");
        words = left.post("Home/AppMatch/getGameWord", "gameBonus", "1", "mateId", "10001", "gameId", rightGameId,
                "uid", left.uid).getJSONArray("words").toArray(new JSONObject[0]);
        // The app shows the first word's meaning only once it holds the game id and words, which
        // shows it joined the mate's game.
        Screens.waitForText(right, words[0].getString("means"));
        DoubleTouchGameTest.spell(right, words[0].getString("word"));
        left.await("submitKey");
        // Only endFlag and the stake are sent with this submit; no right or wrong counts.
        left.post("Home/AppMatch/submitKey", "gameId", rightGameId, "wordNum", "1", "wordInput", "nmae", "uid", left.uid,
                "endFlag", "true", "gameBonus", "1");
        left.send("gameEnd", "uid", left.uid, "room_id", "1101-9");
        Screens.waitForText(right, "恭喜你赢了1个积分");
        assertTrue(Screens.current(right) instanceof DoubleGameResultFragment);
        left.close();
    }
}
