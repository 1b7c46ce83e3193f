/*
 * Lists contest groups, each row showing the group name and six action buttons, and reports button
 * taps through its own OnContestItemClickListener. Every button in a row shares the holder as its
 * click listener; the holder passes the tapped button to the adapter as subView, and the adapter
 * forwards it with the row's position. The listener therefore tells actions apart by the view it
 * receives, not by position alone. setItems replaces the backing list and redraws every row.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestGroup;

import java.util.ArrayList;
import java.util.List;

/**
 *  单位组列表
 *
 */
public class SchoolContestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A custom listener type instead of AdapterView.OnItemClickListener, because it needs the
     * extra subView argument.
     */
    private OnContestItemClickListener mOnItemClickListener;
    private List<ContestGroup> mItems = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_contest_group_item, parent, false);
        // Only ContestViewHolder is ever created, whatever viewType is, so the instanceof check in
        // onBindViewHolder always passes.
        return new ContestViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContestGroup word = mItems.get(position);
        if (holder instanceof ContestViewHolder) {
            ((ContestViewHolder) holder).setText(word);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<ContestGroup> items) {
        this.mItems.clear();
        this.mItems.addAll(items);

        // Redraws all rows after the copy; an empty input list shows none.
        this.notifyDataSetChanged();
    }

    public ContestGroup getItem(int position) {
        return this.mItems.get(position);
    }

    public List<ContestGroup> getItems() {
        return this.mItems;
    }

    public void setOnItemClickListener(OnContestItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * subView is the button that was tapped, and the listener compares it, for example by id, to
     * decide the action. parent is null and the id is NO_ID (-1) because getItemId is not
     * overridden.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View subView) {

        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId(),
                    subView);
        }
    }

    public static class ContestViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        private SchoolContestListAdapter mAdapter;
        private TextView contestGroupName;
        private Button contestSubmitButton;
        private Button contestViewButton;
        private Button contestHomeButton;
        private Button rankViewButton;
        private Button contestPaperButton;
        private Button rankPaperButton;
        public ContestViewHolder(@NonNull View itemView, SchoolContestListAdapter adapter) {
            super(itemView);

            this.mAdapter = adapter;

            contestGroupName = itemView.findViewById(R.id.contest_group_name);
            contestSubmitButton = itemView.findViewById(R.id.contest_submit_button);
            contestViewButton = itemView.findViewById(R.id.contest_view_button);
            contestHomeButton = itemView.findViewById(R.id.contest_home_button);
            rankViewButton = itemView.findViewById(R.id.rank_view_button);
            contestPaperButton = itemView.findViewById(R.id.contest_paper_button);
            rankPaperButton = itemView.findViewById(R.id.rank_paper_button);

            // Only these six buttons get listeners, not itemView, so a tap elsewhere on the row
            // reports nothing.
            contestSubmitButton.setOnClickListener(this);
            contestViewButton.setOnClickListener(this);
            contestHomeButton.setOnClickListener(this);
            rankViewButton.setOnClickListener(this);
            contestPaperButton.setOnClickListener(this);
            rankPaperButton.setOnClickListener(this);
        }

        public void setText(ContestGroup group) {
            // group must not be null, since getGroupname is called on it directly.
            contestGroupName.setText(group.getGroupname());
        }

        @Override
        public void onClick(View v) {
            // v is the button the user tapped, passed on unchanged.
            this.mAdapter.onItemHolderClick(this, v);
        }
    }

    /**
     * Callback for a button tap in a row: position is the row's adapter position, and subView is
     * the tapped button.
     */
    public interface OnContestItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, View subView);
    }
}
