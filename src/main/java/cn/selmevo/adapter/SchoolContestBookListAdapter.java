/*
 * Lists contest books by name in a RecyclerView and reports row taps to an optional
 * AdapterView.OnItemClickListener. setItems replaces the backing list, and setItem swaps a single
 * element; both refresh the whole list. Each holder keeps its adapter so that a tap on the row
 * reaches the private onItemHolderClick, which reports the position at tap time.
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
import cn.selmevo.model.contest.SchoolContestBook;

import java.util.ArrayList;
import java.util.List;

/**
 *  单位书籍列表
 */
public class SchoolContestBookListAdapter extends RecyclerView.Adapter<SchoolContestBookListAdapter.ViewHolder> {

    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Owned by the adapter and filled by copying. getItems returns it live, so edits made through
     * that list skip notification.
     */
    private List<SchoolContestBook> mItems = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_paper_list_item, parent, false);

        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SchoolContestBook word = mItems.get(position);
        holder.setText(word);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<SchoolContestBook> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * position must be in 0..size-1, or List.set throws IndexOutOfBoundsException. Every row is
     * redrawn, not only the changed one.
     */
    public void  setItem(int position, SchoolContestBook item) {
        this.mItems.set(position, item);
        this.notifyDataSetChanged();
    }

    public SchoolContestBook getItem(int position) {
        return this.mItems.get(position);
    }

    public List<SchoolContestBook> getItems() {
        return this.mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {

        if (this.mOnItemClickListener != null) {
            // parent is null because no AdapterView exists here. The position can be NO_POSITION
            // (-1) if the row is being removed, and the id is NO_ID (-1) because getItemId is not
            // overridden.
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SchoolContestBookListAdapter mAdapter;
        private TextView mTextView;
        public ViewHolder(@NonNull View itemView, SchoolContestBookListAdapter adapter) {
            super(itemView);

            // The whole row is the click target.
            itemView.setOnClickListener(this);

            this.mAdapter = adapter;
            this.mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setText(SchoolContestBook bp) {

            // For a null element the method returns early, so a recycled holder keeps whatever
            // book name it showed before.
            if (bp == null) {
                return;
            }

            this.mTextView.setText(bp.getBookName());
        }

        @Override
        public void onClick(View v) {
            this.mAdapter.onItemHolderClick(this);
        }
    }
}
