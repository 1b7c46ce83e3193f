/*
 * Adds view lookups the word book tests need. One searches depth-first for the first shown view of
 * a type. Another taps the clickable ancestor of a text that Screens.find locates, and a third
 * clicks a ClickableSpan by its words inside a longer text. Each tap then idles the main looper
 * through AppStart, so the screen reacts before the caller reads it again.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;

import static org.junit.Assert.assertNotNull;

/** Finds views the word book tests need beyond Screens' texts. */
class WordBookTests {

    /** The first shown view of the type under the given one, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        // A parent is checked before its children, and children in index order. Views under a
        // hidden parent are not shown themselves, so they never match.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view or dialog menu item) that shows the text. */
    static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    static void tapRow(View root, String text) {
        View view = Screens.find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text view to the nearest ancestor with a click listener. A QMUI dialog
        // menu item view counts even without a listener of its own.
        while (!view.hasOnClickListeners() && !(view instanceof QMUIDialogMenuItemView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(200);
    }

    /** Taps the word, a clickable span, in the shown text that holds the given part. */
    static void tapWord(Activity activity, String part, String word) {
        tapWord(activity.getWindow().getDecorView(), part, word);
    }

    static void tapWord(View root, String part, String word) {
        TextView text = textWith(root, part);
        assertNotNull("no text holds " + part, text);
        // The text must be Spanned for its spans to be read.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // A span matches only when the text it covers equals the word exactly, not merely
            // contains it.
            if (word.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                span.onClick(text);
                AppStart.idle(500);
                return;
            }
        }
        // No span covers the word, so the test fails here.
        throw new AssertionError("no word " + word + " in " + spanned);
    }

    private static TextView textWith(View view, String part) {
        // Matches on containment, so a long sentence is found by any part of it. The first such
        // TextView in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textWith(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
