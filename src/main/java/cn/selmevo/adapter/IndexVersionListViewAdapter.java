/*
 * Shows category names as single-line text rows in a RecyclerView. setItems copies the given
 * categories into the adapter's own list and redraws every row. When a row or its text view is
 * clicked, the holder calls the adapter. The adapter then reports the row view, adapter position
 * and item id to an optional AdapterView.OnItemClickListener, with a null parent.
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
import cn.selmevo.model.home.CategoryItemModel;

import java.util.ArrayList;
import java.util.List;

public class IndexVersionListViewAdapter
        extends RecyclerView.Adapter<IndexVersionListViewAdapter.ViewHolder> {

    private List<CategoryItemModel> mItems = new ArrayList<>();

    @NonNull
    @Override
    public IndexVersionListViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View recyclerView = inflater.inflate(R.layout.recycler_view_version_item, parent, false);
        IndexVersionListViewAdapter.ViewHolder viewHolder = new IndexVersionListViewAdapter.ViewHolder(recyclerView, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexVersionListViewAdapter.ViewHolder holder, int position) {
        // Only the category's name is bound. Other fields of CategoryItemModel do not appear in
        // the row.
        String item = mItems.get(position).getName();
        holder.setText(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements rather than keeping the caller's list. A null argument fails inside
     * addAll.
     */
    public void setItems(List<CategoryItemModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
     */
    public CategoryItemModel getItem(int position) {
        return mItems.get(position);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The position comes from getAdapterPosition, so it can be RecyclerView.NO_POSITION for a row
     * that has just been removed.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private IndexVersionListViewAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View recyclerView, IndexVersionListViewAdapter adapter) {
            super(recyclerView);
            recyclerView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) recyclerView.findViewById(R.id.textView);
            // Setting a listener makes the text view clickable, so taps on it are handled there
            // and not by the row. Both routes end in the same onItemHolderClick call.
            mTextView.setOnClickListener(this);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
