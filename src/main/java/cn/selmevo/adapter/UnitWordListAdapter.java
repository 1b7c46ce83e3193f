/*
 * Lists the words of a unit in a RecyclerView with a checkbox on each row, and collects the ids of
 * words the user unchecks. Every row starts checked. Unchecking adds the word's id to
 * removeWordIds and records the row position in map; rechecking undoes both. Because rows are
 * recycled, onBindViewHolder restores each checkbox from map on every bind, and the caller reads
 * the result through getRemoveWordIds. Taps on the row go to an optional
 * AdapterView.OnItemClickListener.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitWordListAdapter extends RecyclerView.Adapter<UnitWordListAdapter.ViewHolder> {
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Row positions whose box is unchecked; a missing key means checked. Keys are list positions,
     * not word ids, so they follow the list order at the time of the tap.
     */
    private Map<Integer,Boolean> map = new HashMap<>();

    private List<UnitWord> mItems = new ArrayList<>();
    /**
     * Ids, as strings, of the words currently unchecked. setItems clears neither this set nor map.
     */
    private Set<String> removeWordIds = new HashSet<>();
    public UnitWordListAdapter() {

    }

    @Override
    public UnitWordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_unitword_item, parent, false);
        return new UnitWordListAdapter.ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UnitWord data = mItems.get(position);
        holder.setText(data);
        // The new listener must be set before setChecked below. A recycled holder still carries
        // the listener for its previous word, which would otherwise record this row's restored
        // state under the old word and position.
        holder.wordSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both structures change together so the id set and the position map agree.
                    // For example, unchecking the word with id 42 at position 3 stores "42" and
                    // maps 3 to true.
                    removeWordIds.remove(String.valueOf(data.getId()));
                    map.remove(position);
                } else {
                    removeWordIds.add(String.valueOf(data.getId()));
                    map.put(position, true);
                }
            }
        });
        // Unchecked positions are remembered in map; everything else is checked
        if (map != null && map.containsKey(position)) {
            holder.wordSelect.setChecked(false);
        } else {
            holder.wordSelect.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public void setItems(List<UnitWord> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public UnitWord getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(UnitWordListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    /**
     * Returns the live set, so toggles made after the call still show up through the returned
     * reference.
     */
    public Set<String> getRemoveWordIds(){
        return removeWordIds;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView wordView;
        private TextView soundView;
        private TextView meansView;
        private UnitWordListAdapter mAdapter;
        private String wordId;
        public CheckBox wordSelect;

        public ViewHolder(View v, UnitWordListAdapter adapter) {
            super(v);
            // The row root reports taps to the adapter's item listener.
            v.setOnClickListener(this);
            mAdapter = adapter;
            wordSelect = v.findViewById(R.id.word_select);
            wordView = v.findViewById(R.id.word);
            soundView = v.findViewById(R.id.sound);
            meansView = v.findViewById(R.id.means);
        }

        public void setText(UnitWord data) {
            wordView.setText(data.getWord());
            soundView.setText(data.getSound());
            meansView.setText(data.getMeans());
            wordId = String.valueOf(data.getId());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
