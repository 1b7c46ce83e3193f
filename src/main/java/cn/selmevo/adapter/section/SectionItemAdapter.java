/*
 * Lists the child rows under one section item, one title per row, and passes row taps to a
 * listener set with setOnItemClickListener. setData fills the rows. Each ViewHolder keeps a
 * reference to the adapter that created it, so its own click handler sends the tap back through
 * onItemHolderClick.
 */
package cn.selmevo.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.section.SectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The child rows under one section item (the sub-articles of an article), one title per row.
 */
public class SectionItemAdapter extends RecyclerView.Adapter<SectionItemAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setData copies the entries into it, so later changes to the
     * caller's list do not show until setData is called again.
     */
    private List<SectionItem> mItems = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public SectionItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_section_child_item, parent, false);
        // The holder is given this adapter so that its click can reach onItemHolderClick.
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(SectionItemAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setData(List<SectionItem> items) {
        mItems.clear();
        mItems.addAll(items);
        // Every row is rebound, because nothing tracks which items changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The AdapterView argument is always null; the position indexes the list given to setData.
     */
    private void onItemHolderClick(ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // The id is RecyclerView's NO_ID (-1), because this adapter neither overrides
            // getItemId nor turns on stable ids. The position can be NO_POSITION (-1) if the tap
            // lands while the data is being replaced.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SectionItemAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View itemView, SectionItemAdapter adapter) {
            super(itemView);
            // The holder listens for clicks on its own whole row view.
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = itemView.findViewById(R.id.textView);
        }

        public void setText(SectionItem item) {
            mTextView.setText(item.getText());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
