/*
 * Shows contest books as a list of names and reports a tap on a book name to one registered
 * listener. setItems and setItem put data into the adapter's own list and refresh every row, and
 * onBindViewHolder gives each entry to its holder. Each holder keeps a reference back to the
 * adapter, so a click can be turned into a position and passed to the listener.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestBookReturn.ContestBookInfo;

import java.util.ArrayList;
import java.util.List;

public class ImproveContestBookListAdapter extends RecyclerView.Adapter<ImproveContestBookListAdapter.ViewHolder> {

    private List<ContestBookInfo> mItems = new ArrayList<>();

    private OnBookItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_improvecontestbook_list_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later edits to that list do not
     * show here; a null argument makes addAll throw.
     */
    public void setItems( List<ContestBookInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces one entry in place; index must be from 0 to size minus one, or ArrayList throws.
     */
    public void setItem(int index, ContestBookInfo item) {
        mItems.set(index, item);
        notifyDataSetChanged();
    }

    public ContestBookInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the backing list itself, so edits through it change what is shown but do not redraw
     * rows until a notify call.
     */
    public List<ContestBookInfo> getItems() {
        return mItems;
    }

    public void setOnItemClickListener(OnBookItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * The parent argument is null here; position may be RecyclerView.NO_POSITION if the row was
     * removed before the click is handled.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId(), view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImproveContestBookListAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View itemView, ImproveContestBookListAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            // Only the name text gets this listener, so taps elsewhere in the row report nothing.
            mTextView.setOnClickListener(this);
        }

        public void setText(ContestBookInfo item) {
            if(item == null){
                return;
            }
            mTextView.setText(item.getBookName());
        }


        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface OnBookItemClickListener {
        void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View sourceView);
    }
}
