package cn.selmevo.lessons;

import android.app.Activity;
import android.view.View;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;

import static org.junit.Assert.assertNotNull;

/** Taps a list row by a text inside it: the first clickable view up from the text. */
class Taps {

    static void tapRow(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(200);
    }
}
