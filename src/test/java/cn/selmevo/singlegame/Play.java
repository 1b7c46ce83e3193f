package cn.selmevo.singlegame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** What the single-game tests do as a user beyond Screens. */
class Play {

    /** The seeded user these tests play with: its own points, free tries and word choices. */
    static final String PLAYER = "13800000016";

    /** The URL a player of the given screen was last given (Baidu TTS for words). */
    static String playing(Object screen, String player) {
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(screen, player);
        return ReflectionHelpers.getField(shadowOf(mediaPlayer).getDataSource(), "dataSource");
    }

    /** Logs in, opens a game screen on unit 1101 and starts a game with the given stake. */
    static Activity startGame(String mobile, Class<?> game, String stake) {
        Screens.login(mobile);
        Activity activity = openGame(game, "1101");
        startGame(activity, stake);
        return activity;
    }

    /** Opens a game screen on a unit of book 11. */
    static Activity openGame(Class<?> game, String unitId) {
        Bundle args = new Bundle();
        args.putString("unitId", unitId);
        args.putString("unitName", "Unit 1 My name's Gina.");
        args.putString("bookId", "11");
        return AppStart.open(game, args);
    }

    static void startGame(Activity activity, String stake) {
        Screens.tap(activity, "开始比赛");
        Screens.tapDialog(stake);
        Screens.tapDialog("确定");
    }

    /** The result table's cells, row by row: 正误, 我的输入, 正确单词, 音标, 中文含义. */
    static String[][] resultRows(Activity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.game_result_table), "texts");
    }

    /** The title of the screen on top. */
    static String title(Activity activity) {
        QMUITopBarLayout topBar = Screens.current(activity).getView().findViewById(R.id.topbar);
        return topBar.getTopBar().getTitle().toString();
    }
}
