/*
 * Lists contest modes by name, reusing the paper-list row layout, and passes row taps to a
 * standard AdapterView.OnItemClickListener. The whole row is the click target. The holder forwards
 * each tap to the adapter, which supplies the position.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestModeReturn;

import java.util.ArrayList;
import java.util.List;

public class ContestModeListAdapter extends RecyclerView.Adapter<ContestModeListAdapter.ViewHolder> {

    private List<ContestModeReturn.ContestModeInfo> mItems = new ArrayList<ContestModeReturn.ContestModeInfo>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ContestModeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_paper_list_item, parent, false);
        return new ContestModeListAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ContestModeListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the modes into the adapter's own list, so the caller's list can change afterwards
     * without affecting the rows until the next setItems.
     */
    public void setItems(List<ContestModeReturn.ContestModeInfo> events) {
        mItems.clear();
        mItems.addAll(events);
        notifyDataSetChanged();
    }

    /**
     * i must be an existing index or ArrayList.set throws. All rows are rebound afterwards.
     */
    public void setItem(int i, ContestModeReturn.ContestModeInfo contestModeInfo) {
        mItems.set(i, contestModeInfo);
        notifyDataSetChanged();
    }

    public ContestModeReturn.ContestModeInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<ContestModeReturn.ContestModeInfo> getItems() {
        return mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The parent argument is null because RecyclerView is not an AdapterView. The id is
     * RecyclerView.NO_ID unless stable ids are enabled.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestModeListAdapter mAdapter;
        private TextView mTextView;


        public ViewHolder(View v, ContestModeListAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = v.findViewById(R.id.textView);
        }

        /**
         * A null mode leaves the row showing whatever it was last bound to, since holders are
         * reused.
         */
        public void setText(ContestModeReturn.ContestModeInfo mode) {
            if (mode == null) {
                return;
            }
            mTextView.setText(mode.getModeName());

        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
