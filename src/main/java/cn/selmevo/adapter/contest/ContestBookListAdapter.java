/*
 * Lists contest books by name and reports taps on four parts of a row separately. The title, fee,
 * loop and team views each register the holder as their click handler. The adapter passes the
 * tapped view to the listener as the last argument, so callers can branch on its id. The row root
 * has no click handler.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestBookReturn;

import java.util.ArrayList;
import java.util.List;

public class ContestBookListAdapter extends RecyclerView.Adapter<ContestBookListAdapter.ViewHolder> {

    private List<ContestBookReturn.ContestBookInfo> mItems = new ArrayList<ContestBookReturn.ContestBookInfo>();

    private ContestBookListAdapter.OnBookItemClickListener mOnItemClickListener;

    @Override
    public ContestBookListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_contestbook_list_item, parent, false);
        return new ContestBookListAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ContestBookListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the books into the adapter's own list and rebinds all rows.
     */
    public void setItems(List<ContestBookReturn.ContestBookInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the book at index i, which must already exist or ArrayList.set throws. Every row is
     * then rebound, not just row i.
     */
    public void setItem(int i, ContestBookReturn.ContestBookInfo contestBookInfo) {
        mItems.set(i, contestBookInfo);
        notifyDataSetChanged();
    }

    public ContestBookReturn.ContestBookInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live list, so edits made by callers show up on the next rebind.
     */
    public List<ContestBookReturn.ContestBookInfo> getItems() { return mItems; }

    public void setOnItemClickListener(ContestBookListAdapter.OnBookItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * parent is null because the source is a RecyclerView. The position is the holder's current
     * adapter position at the moment of the tap.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId(), v);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestBookListAdapter mAdapter;
        private TextView mTextView;
        private TextView feeView;
        private TextView loopContextView;
        private TextView teamContextView;


        public ViewHolder(View v, ContestBookListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            mTextView = v.findViewById(R.id.textView);
            feeView = v.findViewById(R.id.feeView);
            loopContextView = v.findViewById(R.id.loopContext);
            teamContextView = v.findViewById(R.id.teamContext);
            mTextView.setOnClickListener(this);
            feeView.setOnClickListener(this);
            loopContextView.setOnClickListener(this);
            teamContextView.setOnClickListener(this);
        }

        /**
         * A null book leaves the row as it was last bound. The fee view is made visible on every
         * bind, whatever the book.
         */
        public void setText(ContestBookReturn.ContestBookInfo book) {
            if (book == null) {
                return;
            }
            mTextView.setText(book.getBookName());
            feeView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface OnBookItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View v);
    }
}
