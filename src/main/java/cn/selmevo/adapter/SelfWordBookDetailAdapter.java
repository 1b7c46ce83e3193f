/*
 * Lists the words of a word book in a RecyclerView, each row showing the word, its pronunciation
 * and its meaning, and reports row taps to an optional AdapterView.OnItemClickListener. setItems
 * replaces the word list and redraws it. Each holder keeps its adapter so a row tap reaches the
 * private onItemHolderClick. The adapter also owns a set of word-id strings that callers reach
 * through getRemoveWordIds.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  自建单词本列表
 */
public class SelfWordBookDetailAdapter extends RecyclerView.Adapter<SelfWordBookDetailAdapter.ViewHolder> {

    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Map<Integer,Boolean> map = new HashMap<>();
    private List<UnitWord> mItems = new ArrayList<>();
    /**
     * As a HashSet it holds each id string at most once, so adding a duplicate changes nothing.
     */
    private Set<String> removeWordIds = new HashSet<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_self_word_book_detail_item, parent, false);

        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        UnitWord word = mItems.get(position);
        holder.setText(word);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<UnitWord> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        // Full refresh; holders rebind from the new list, and each one records the id of the word
        // it now shows.
        this.notifyDataSetChanged();
    }

    public UnitWord getItem(int position) {
        return this.mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {

        if (this.mOnItemClickListener != null) {
            // parent is null, the position may be NO_POSITION (-1) while the row is being removed,
            // and the id is NO_ID (-1) because getItemId is not overridden.
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    public Set<String> getRemoveWordIds() {
        // Returns the adapter's own set rather than a copy, so whatever a caller adds or removes
        // is shared with this adapter.
        return removeWordIds;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        /**
         * Set during each bind, so on a reused holder it follows the word currently shown rather
         * than the first one.
         */
        private String wordId;
        private SelfWordBookDetailAdapter mAdapter;
        private TextView dropWordView;
        private TextView wordView;
        private TextView soundView;
        private TextView meansView;

        public ViewHolder(@NonNull View itemView, SelfWordBookDetailAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.mAdapter = adapter;

            this.dropWordView = itemView.findViewById(R.id.dropWord);
            this.wordView = itemView.findViewById(R.id.word);
            this.soundView = itemView.findViewById(R.id.sound);
            this.meansView = itemView.findViewById(R.id.means);
        }

        public void setText(UnitWord word) {
            this.wordView.setText(word.getWord());
            this.soundView.setText(word.getSound());
            this.meansView.setText(word.getMeans());
            // The id is stored as a string, for example 42 becomes "42", the same form as the
            // elements of removeWordIds.
            this.wordId = String.valueOf(word.getId());
        }

        @Override
        public void onClick(View v) {
            this.mAdapter.onItemHolderClick(this);
        }
    }
}
