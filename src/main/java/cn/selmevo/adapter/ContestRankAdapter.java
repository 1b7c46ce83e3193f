/*
 * Displays contest rankings, one row per ContestRank showing the rank number, user name, bonus and
 * time, and reports row taps to an OnContestItemClickListener. setItems replaces the adapter's
 * list and redraws all rows. onBindViewHolder fetches the entry for the position and passes it to
 * its ContestRankHolder. Each holder keeps the adapter so its click handler can call the adapter's
 * private onItemHolderClick, which passes on the row position when a listener is set.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Contest Rank Display Adapter
 */
public class ContestRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Content data
    private List<ContestRank> mItems = new ArrayList<>();
    // Setting up Listening
    private OnContestItemClickListener mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Initialization
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.recycler_view_contest_rank_item, parent, false);
        // Loading View
        return new ContestRankHolder(v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so position must lie within the list or List.get throws.
        ContestRank contestRank = mItems.get(position);
        // Binding to holder
        if (holder instanceof ContestRankHolder) {
            ContestRankHolder contestRankHolder = (ContestRankHolder) holder;
            contestRankHolder.setText(contestRank);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Set the data set externally
     *
     * @param items
     */
    public void setItems(List<ContestRank> items) {
        mItems.clear();
        // Copies the elements into the adapter's own list; a null argument makes addAll throw.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public ContestRank getItem(int position) {
        return mItems.get(position);
    }

    public List<ContestRank> getItems() {
        // Returns the live list, not a copy; changes made through it are drawn only after the next
        // notify call.
        return mItems;
    }

    public void setOnItemClickListener(OnContestItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void onItemHolderClick(ContestRankHolder itemHolder, View view) {
        if (mOnItemClickListener != null) {
            // view is the row's item view, the only view with this listener. parent is null as no
            // AdapterView exists, and the position may be RecyclerView.NO_POSITION while a change
            // still waits for layout.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), view);
        }
    }

    public static class ContestRankHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestRankAdapter mAdapter;
        private TextView rankNo;
        private TextView userName;
        private TextView userBonus;
        private TextView userTime;

        public ContestRankHolder(View itemView, ContestRankAdapter adapter) {
            super(itemView);
            // Getting Parent Nodes
            this.mAdapter = adapter;

            rankNo = (TextView) itemView.findViewById(R.id.rankNo);
            userName = (TextView) itemView.findViewById(R.id.userName);
            userBonus = (TextView) itemView.findViewById(R.id.userBonus);
            userTime = (TextView) itemView.findViewById(R.id.userTime);

            itemView.setOnClickListener(this);
        }

        public void setText(ContestRank contestRank) {
            rankNo.setText(contestRank.getUserRank());
            userName.setText(contestRank.getUserName());
            userBonus.setText(contestRank.getUserBonus());
            userTime.setText(contestRank.getUserTime());
        }

        @Override
        public void onClick(View v) {
            // Execute the onItemHolderClick method of the parent node
            mAdapter.onItemHolderClick(this, v);
        }

    }

    public interface OnContestItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View mView);
    }

}
