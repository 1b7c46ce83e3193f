package cn.selmevo.paper;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home and paper tests do on a paper's rows: pick, type, tap a word, read the marks. */
public class Papers {

    /** The seeded user whose papers these tests take (data.json: no history, nobody else's). */
    public static final String PAPER_USER = "13800000007";

    /** Logs in, waits for the home page's paper choosers to fill and opens the chosen unit's paper. */
    public static Activity openUnitPaper(String mobile) {
        Activity activity = Screens.login(mobile);
        waitForChooser(activity, R.id.paper_unit);
        Screens.tap(activity, "开始测试");
        Screens.waitForText(activity, "单项选择");
        return activity;
    }

    /** Runs the looper until the home page's chooser shows the server's first unit. */
    public static void waitForChooser(Activity activity, int id) {
        assertTrue(AppStart.idleUntil(() -> Screens.find(activity.findViewById(id), "Unit 1 My name's Gina.") != null, 10000));
    }

    /** The shown views with the given id, in screen order. */
    public static List<View> views(Activity activity, int id) {
        return collect(activity.getWindow().getDecorView(), id, new ArrayList<>());
    }

    private static List<View> collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return found;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** The row of the question whose text starts so, scrolling the list down to it. */
    public static View row(Activity activity, String question) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int tries = 0; tries < 30; tries++) {
            for (View view : views(activity, R.id.textView)) {
                if (((TextView) view).getText().toString().startsWith(question)) {
                    return (View) view.getParent();
                }
            }
            list.scrollBy(0, 200);
            AppStart.idle(100);
        }
        throw new AssertionError("no question " + question);
    }

    public static void pick(Activity activity, String question, int option) {
        row(activity, question).findViewById(option).performClick();
        AppStart.idle(300);
    }

    public static void type(Activity activity, String question, String text) {
        ((EditText) row(activity, question).findViewById(R.id.inputAnswer)).setText(text);
        AppStart.idle(300);
    }

    /** Scrolls to the paper's foot and taps 交卷. */
    public static void submit(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle(300);
        views(activity, R.id.submit_button).get(0).performClick();
        AppStart.idle(300);
    }

    /** The current screen's top-bar title, or "" while it has none. */
    public static String title(Activity activity) {
        View view = Screens.current(activity).getView();
        QMUITopBarLayout topBar = view == null ? null : view.findViewById(R.id.topbar);
        return topBar == null || topBar.getTopBar().getTitle() == null ? "" : topBar.getTopBar().getTitle().toString();
    }

    /** Runs the looper until the current screen has this title. */
    public static void waitForTitle(Activity activity, String title) {
        assertTrue("title never became " + title + ": " + title(activity),
                AppStart.idleUntil(() -> title.equals(title(activity)), 10000));
    }

    /** Taps a list row by its text (the row, not the text, takes the tap). */
    public static void tapRow(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, view);
        ((View) view.getParent()).performClick();
        AppStart.idle(300);
    }

    /** Taps a text's clickable word, as a finger on a link does. */
    public static boolean tapWord(View view, String word) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapWord(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a button of the dialog on top. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = Screens.find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no " + text, view);
        view.performClick();
        AppStart.idle(300);
    }

    /** The right / wrong marks of the result rows of these questions, scrolling down to each. */
    public static List<String> marks(Activity activity, String... questions) {
        List<String> marks = new ArrayList<>();
        for (String question : questions) {
            marks(row(activity, question), marks);
        }
        return marks;
    }

    private static List<String> marks(View view, List<String> marks) {
        if (!view.isShown()) {
            return marks;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.check_icon || res == R.drawable.wrong_icon) {
                marks.add(res == R.drawable.check_icon ? "right" : "wrong");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                marks(((ViewGroup) view).getChildAt(i), marks);
            }
        }
        return marks;
    }
}
