package cn.selmevo.doublegame;

import android.app.Activity;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DoubleBookListTest {

    /** 双人比赛 tab: versions and books, and a book's head count once a second player enters it. */
    @Test
    public void booksShowHeadCountWhenSomeoneJoins() throws Exception {
        Activity activity = Screens.login(Screens.PLAIN_USER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(1);
        Screens.waitForText(activity, "人教版 七年级下册");
        Screens.waitForText(activity, "外研版");

        Mate mate = new Mate("ws://game.example:8282");
        mate.send("unitLogin", "uid", "10001", "room_id", "12", "unit_list", new Object[0]);
        Screens.waitForText(activity, "1人");
        AppStart.screenshot(activity, new File("target/double-books.png"));
        mate.close();
    }
}
