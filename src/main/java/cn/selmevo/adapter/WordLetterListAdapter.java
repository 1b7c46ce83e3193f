/*
 * Feeds a RecyclerView with one cell per character, each shown on a tappable button, and lets
 * cells be hidden and brought back in last-hidden, first-shown order. Hidden positions are kept
 * twice: once in an ordered list that works as an undo stack, and once in a set that answers the
 * membership checks made by binding and checkHidden. A tap on a cell goes to one optional
 * AdapterView.OnItemClickListener with the holder's adapter position. setItems and clear reset
 * both hidden structures along with the letters.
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

public class WordLetterListAdapter extends RecyclerView.Adapter<WordLetterListAdapter.ViewHolder> {
    private List<Character> mItems = new ArrayList<>();
    /**
     * Positions in the order they were hidden. The last entry is the one showLastItem restores.
     * Hiding the same position twice adds it here twice.
     */
    private List<Integer> hiddenItems = new ArrayList<>();
    /**
     * Holds the same positions as hiddenItems without duplicates, for constant-time lookup while
     * binding.
     */
    private Set<Integer> hiddenSet = new HashSet<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_letter_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hidden cells are made INVISIBLE rather than GONE (see setText), so each cell keeps its
        // space and the other letters do not shift.
        if(hiddenSet.contains(position)) {
            holder.setText(mItems.get(position), true);
        } else {
            holder.setText(mItems.get(position), false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Character> characters) {
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();
        mItems.addAll(characters);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();
        notifyDataSetChanged();
    }

    public void hiddenItem(int position) {
        hiddenItems.add(position);
        hiddenSet.add(position);
        notifyDataSetChanged();
    }

    public boolean checkHidden(int position) {
        if(hiddenSet.contains(position)) {
            return true;
        }
        return false;
    }

    public void showLastItem() {
        if(hiddenItems.size() == 0) {
            return;
        }
        // The list is trimmed by index, while the set is trimmed by value because position is
        // boxed for Set.remove. Example: hidden order [4, 1] restores 1 first and leaves [4]. If a
        // position was hidden twice, one call here already makes it visible while its earlier
        // entry stays in the list.
        int position = hiddenItems.get(hiddenItems.size() -1);
        hiddenItems.remove(hiddenItems.size() -1);
        hiddenSet.remove(position);
        notifyDataSetChanged();
    }
    
    public void addItem(Character item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public Character getItem(int position) {
        return mItems.get(position);
    }

    public List<Character> getHiddenItems() {
        // Maps hidden positions back to their characters in hiding order. Example: letters [a, b,
        // c] with hidden order [2, 0] give [c, a].
        List<Character> list = new ArrayList<>();
        if(hiddenItems.size() > 0) {
            for(int i =0;i< hiddenItems.size();i++) {
                Integer position = hiddenItems.get(i);
                if(position < 0 || position > mItems.size()) {
                    continue;
                }
                list.add(mItems.get(position));
            }
        }
        return list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    private void onItemHolderClick(WordLetterListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // The parent AdapterView argument is null. The id is RecyclerView.NO_ID because stable
            // ids are not enabled. The position can be NO_POSITION if the holder has already left
            // the adapter.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WordLetterListAdapter mAdapter;
        private TextView buttonView;

        public ViewHolder(View itemView, WordLetterListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            buttonView = (TextView) itemView.findViewById(R.id.buttonText);
            // The whole cell and the button text both forward to the same onClick. Without this, a
            // clickable button would take taps inside its own area for itself.
            buttonView.setOnClickListener(this);
        }

        public void setText(Character item, boolean hidden) {
            this.buttonView.setText(String.valueOf(item));
            if(hidden) {
                this.buttonView.setVisibility(View.INVISIBLE);
            } else {
                this.buttonView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
