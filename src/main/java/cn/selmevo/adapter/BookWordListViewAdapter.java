/*
 * Lists unit words in a RecyclerView, showing each entry's word, sound and meaning, and passes
 * item taps to an external listener. Items live in an adapter-owned list that setItems replaces
 * wholesale. Each holder is created with a reference to the adapter and forwards its clicks to
 * onItemHolderClick, which calls the listener only when one has been set.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitWord;

import java.util.ArrayList;
import java.util.List;

public class BookWordListViewAdapter extends RecyclerView.Adapter<BookWordListViewAdapter.ViewHolder> {

    private List<UnitWord> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public BookWordListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_bookword_item, parent, false);
        BookWordListViewAdapter.ViewHolder holder = new BookWordListViewAdapter.ViewHolder(v, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BookWordListViewAdapter.ViewHolder holder, int position) {
        holder.setItem(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clears and refills the owned list, then redraws every row. An empty list leaves the view
     * empty; a null list throws after clearing.
     */
    public void setItems(List<UnitWord> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public UnitWord getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if(mOnItemClickListener != null) {
            // Passes a null parent, the tapped row, its current adapter position (NO_POSITION
            // while the row is being removed) and NO_ID, because this adapter has no stable ids.
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView wordView;
        private TextView soundView;
        private TextView meansView;
        private BookWordListViewAdapter mAdapter;

        public ViewHolder(View itemView, BookWordListViewAdapter adapter) {
            super(itemView);
            // Only the row root gets a click listener here; the unit adapter also registers its
            // text view.
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            wordView = (TextView) itemView.findViewById(R.id.word);
            soundView = (TextView) itemView.findViewById(R.id.sound);
            meansView = (TextView) itemView.findViewById(R.id.means);
        }

        public void setItem(UnitWord item) {
            wordView.setText(item.getWord());
            soundView.setText(item.getSound());
            meansView.setText(item.getMeans());
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }

    }
}
