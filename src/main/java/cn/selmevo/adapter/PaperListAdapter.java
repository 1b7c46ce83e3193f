/*
 * Shows papers by name in a RecyclerView, one text row per PaperInfo. setItems replaces the whole
 * list, and setItem(index, item) replaces one entry; each then redraws all rows. getItems returns
 * the internal list itself. A click on a row goes from its holder to the adapter, which passes the
 * row view, adapter position and item id to an optional AdapterView.OnItemClickListener, with a
 * null parent.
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
import cn.selmevo.model.topic.PaperInfo;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter
        extends RecyclerView.Adapter<PaperListAdapter.ViewHolder> {

    private List<PaperInfo> mItems = new ArrayList<>();

    @NonNull
    @Override
    public PaperListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View recyclerView = inflater.inflate(R.layout.recycler_view_paper_list_item, parent, false);
        PaperListAdapter.ViewHolder viewHolder = new PaperListAdapter.ViewHolder(recyclerView, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaperListAdapter.ViewHolder holder, int position) {
        PaperInfo item = mItems.get(position);
        holder.setText(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements into the internal list, so the caller's list is not held.
     */
    public void setItems(List<PaperInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * index must be from 0 to size - 1, or set throws. The whole list is redrawn even though only
     * one row changes.
     */
    public void setItem(int index, PaperInfo item) {
        mItems.set(index, item);
        notifyDataSetChanged();
    }

    public PaperInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live internal list. Any changes made through it are not shown until the adapter
     * is notified.
     */
    public List<PaperInfo> getItems() {
        return mItems;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * getItemId is not overridden, so the default NO_ID goes to the listener. The position may be
     * NO_POSITION if the row has just gone.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaperListAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View recyclerView, PaperListAdapter adapter) {
            super(recyclerView);
            recyclerView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) recyclerView.findViewById(R.id.textView);
        }

        /**
         * A null entry returns early and leaves the view's current text as it is.
         */
        public void setText(PaperInfo paperInfo) {
            if (paperInfo == null) {
                return;
            }
            mTextView.setText(paperInfo.getPaperName());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
