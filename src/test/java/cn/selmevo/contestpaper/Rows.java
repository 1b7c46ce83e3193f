/*
 * Helpers for paper screens built on a RecyclerView with id recyclerView and a word tile sheet
 * with id word_place. A row is found by position after scrolling to it. The text lookup walks
 * every position until a row's textView starts with the given text. type and submit build on these
 * lookups, and pick taps tiles in the order given.
 */
package cn.selmevo.contestpaper;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.adapter.WordListAdapter;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Finds and types into a paper's answer rows. */
class Rows {

    /** The row of the paper list at the position, scrolled into view. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling and idling come first because findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        list.scrollToPosition(position);
        AppStart.idle(200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The paper row whose text starts with the given one, scrolled into view. */
    static View row(Activity activity, String start) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            TextView text = row.findViewById(R.id.textView);
            // Rows without a textView are skipped, and the first match wins, so a prefix shared by
            // two rows picks the earlier row.
            if (text != null && text.getText().toString().startsWith(start)) {
                return row;
            }
        }
        throw new AssertionError("no row " + start);
    }

    /**
     * Sets the answer field's text directly, which fires its text watchers as typing would.
     */
    static void type(Activity activity, String row, String text) {
        ((EditText) row(activity, row).findViewById(R.id.inputAnswer)).setText(text);
        AppStart.idle(200);
    }

    /** Taps the first word tile of the sheet showing the word and not yet picked. */
    static void pick(Activity activity, String... words) {
        RecyclerView place = activity.findViewById(R.id.word_place);
        WordListAdapter tiles = (WordListAdapter) place.getAdapter();
        for (String word : words) {
            int position = -1;
            for (int i = 0; i < tiles.getItemCount() && position < 0; i++) {
                // Tiles already picked are skipped, so a word that appears twice is taken from its
                // next free tile.
                if (word.equals(tiles.getItem(i)) && !tiles.checkHidden(i)) {
                    position = i;
                }
            }
            assertTrue("no tile " + word, position >= 0);
            place.scrollToPosition(position);
            AppStart.idle(100);
            place.findViewHolderForAdapterPosition(position).itemView.performClick();
            AppStart.idle(200);
        }
    }

    static void submit(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The submit button is in the last row of the list, so that row is scrolled into view
        // first.
        row(activity, list.getAdapter().getItemCount() - 1).findViewById(R.id.submit_button).performClick();
    }
}
