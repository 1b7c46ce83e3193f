/*
 * Shows words as tappable buttons and lets callers hide and restore positions. A hidden word is
 * drawn as an invisible button that still keeps its slot. Hidden positions are stored twice: a
 * list keeps the order they were hidden so showLastItem can undo the latest one, and a set mirrors
 * it for lookups while binding. Taps go from the holder to the adapter, which forwards them to one
 * AdapterView-style listener.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ViewHolder> {
    private List<String> mItems = new ArrayList<String>();
    /**
     * Positions in the order they were hidden. Unlike hiddenSet, this list can hold the same
     * position more than once.
     */
    private List<Integer> hiddenItems = new ArrayList<Integer>();
    private Set<Integer> hiddenSet = new HashSet<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_word_item, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (hiddenSet.contains(position)) {
            holder.setText(mItems.get(position), true);
        } else {
            holder.setText(mItems.get(position), false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the words and the hidden state together. Only the first empty string is removed,
     * and it is removed from the caller's own list. Both hidden collections are copied only when
     * hiddenPositions is non-null, so passing null leaves every word visible.
     */
    public void setItems(List<String> items, List<Integer> hiddenPositions, Set<Integer> hiddenPositionSet) {
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();
        items.remove("");
        mItems.addAll(items);
        if (hiddenPositions != null) {
            hiddenItems.addAll(hiddenPositions);
            hiddenSet.addAll(hiddenPositionSet);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();
        notifyDataSetChanged();
    }

    public void clearHidden() {
        hiddenItems.clear();
        hiddenSet.clear();
        notifyDataSetChanged();
    }

    public void hiddenItem(int position) {
        hiddenItems.add(position);
        hiddenSet.add(position);
        notifyDataSetChanged();
    }

    /**
     * index sets where the position goes in the hiding order. A negative index appends it, so it
     * becomes the next one showLastItem restores. Any other index inserts it at that slot and
     * shifts later entries right.
     */
    public void hiddenItem(int position, int index) {
        if (index < 0) {
            hiddenItems.add(position);
        } else {
            hiddenItems.add(index, position);
        }
        hiddenSet.add(position);
        notifyDataSetChanged();
    }

    /**
     * index is an Integer, so List.remove(Object) runs and drops the first entry equal to that
     * value rather than the entry at that index. For example, with order [7, 2],
     * showItemByIndex(2) leaves [7].
     */
    public void showItemByIndex(Integer index) {
        if (index == null) {
            return;
        }
        hiddenSet.remove(index);
        hiddenItems.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Hides every position whose word equals one of the given strings, so a word that appears
     * twice hides both slots. Positions that are already hidden are appended to the order list
     * again. No change notification is sent here.
     */
    public void hiddenItem(List<String> items) {
        if (items == null) {
            return;
        }
        for (String s : items) {
            for (int i = 0; i < mItems.size(); i++) {
                if (s.equals(mItems.get(i))) {
                    hiddenItems.add(i);
                    hiddenSet.add(i);
                }
            }
        }
    }

    public List<Integer> getHiddenPos() {
        return hiddenItems;
    }

    public Set<Integer> getHiddenSet() {
        return hiddenSet;
    }

    public boolean checkHidden(int index) {
        if (hiddenSet.contains(index)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undoes the most recent hide: with order [3, 5] it returns 5 and leaves [3]. It returns -1
     * when nothing is hidden.
     */
    public int showLastItem() {
        if (hiddenItems.size() == 0) {
            return -1;
        }
        int i = hiddenItems.get(hiddenItems.size() - 1);
        hiddenItems.remove(hiddenItems.size() - 1);
        hiddenSet.remove(i);
        notifyDataSetChanged();
        return i;
    }

    public String getItem(int position) {
        return mItems.get(position);
    }

    public List<String> getItems() { return mItems; }

    public List<String> getHiddenItems() {
        List<String> words = new ArrayList<>();
        if (hiddenItems.size() > 0) {
            for (int i = 0; i < hiddenItems.size(); i++) {
                int pos = hiddenItems.get(i);
                if (pos < 0 || pos >= mItems.size()) {
                    continue;
                }
                words.add(mItems.get(pos));
            }
        }
        return words;
    }

    /**
     * Joins hidden words in hiding order with single spaces, skips positions outside the word
     * list, then trims the trailing space. Words ["cat","dog"] hidden as [1, 0] give "dog cat",
     * and nothing hidden gives an empty string.
     */
    public String getHiddenString() {
        StringBuilder sb = new StringBuilder();
        if (hiddenItems.size() > 0) {
            for (int i = 0; i < hiddenItems.size(); i++) {
                int pos = hiddenItems.get(i);
                if (pos < 0 || pos >= mItems.size()) {
                    continue;
                }
                sb.append(mItems.get(pos));
                sb.append(" ");
            }
        }

        String word = sb.toString();
        if (word.length() > 0) {
            word = word.substring(0, word.length() - 1);
        }

        return word;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * RecyclerView is not an AdapterView, so the parent argument is null. The id is the holder's
     * item id, which stays RecyclerView.NO_ID unless stable ids are turned on.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WordListAdapter mAdapter;
        private TextView buttonView;
        public ViewHolder(View v, WordListAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            this.mAdapter = adapter;
            buttonView = (TextView) v.findViewById(R.id.buttonText);
            buttonView.setOnClickListener(this);
        }

        /**
         * INVISIBLE rather than GONE keeps the hidden word's space, so the other buttons do not
         * shift. String.valueOf turns a null word into the text "null".
         */
        public void setText(String s, boolean hidden) {
            buttonView.setText(String.valueOf(s));
            if (hidden) {
                buttonView.setVisibility(View.INVISIBLE);
            } else {
                buttonView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
