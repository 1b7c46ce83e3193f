package cn.selmevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user: log in through the log-in screen, find, type and tap. */
public class Screens {

    /** Seeded users of stubs/server/data.json (password 123456). */
    public static final String HISTORY_USER = "13800000001";
    public static final String PLAIN_USER = "13800000002";

    /** Logs in through LoginFragment and returns the activity once it shows the home screen. */
    public static Activity login(String mobile) {
        Activity activity = AppStart.login(mobile, "123456");
        assertNotNull("logged in", activity);
        return activity;
    }

    public static Fragment current(Activity activity) {
        return ((QMUIFragmentActivity) activity).getCurrentFragment();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The shown view whose text is exactly the given one, or null. */
    public static View find(View view, String text) {
        return AppStart.find(view, text);
    }

    /** Fetches the page that the shown web view loads, as the web view would; the server must answer 200. */
    public static String webPage(Activity activity) throws Exception {
        WebView web = webView(activity.getWindow().getDecorView());
        assertNotNull("no web view", web);
        Request request = new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView && view.isShown() ? (WebView) view : null;
    }

    /** Taps a list row, a chair or a button by a text inside it: the first clickable view up from the text. */
    public static void tapRow(Activity activity, String text) {
        tapClickable(activity.getWindow().getDecorView(), text);
    }

    /** Taps an item or an action of the dialog on top, as tapRow does. */
    public static void tapDialog(String text) {
        tapClickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void tapClickable(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(200);
    }

    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        AppStart.idle(200);
    }

    /** Runs the looper until a text shows (on screen, in a dialog or as the last toast). */
    public static void waitForText(Activity activity, String text) {
        assertTrue("never showed " + text + ": " + AppStart.texts(activity),
                AppStart.idleUntil(() -> AppStart.texts(activity).stream().anyMatch(t -> t.contains(text)), 10000));
    }
}
