/*
 * Shows a list of plain strings in a RecyclerView, one string per row, and reports row taps to an
 * optional AdapterView.OnItemClickListener. setItems replaces the whole backing list and redraws
 * it. Each view holder keeps a reference to its adapter, so its click handler can reach the
 * private onItemHolderClick, which passes along the row's position at tap time.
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

import java.util.ArrayList;
import java.util.List;

/**
 *  平台赛入口页面配置
 */
public class EnterDetailListAdapter extends RecyclerView.Adapter<EnterDetailListAdapter.ContestEnterDetailViewHolder> {

    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * The adapter owns this list: setItems copies into it rather than keeping the caller's list.
     * getItems returns this same live list, so changes made through it are not shown until a
     * notify call.
     */
    private List<String> mItems = new ArrayList<>();

    @NonNull
    @Override
    public ContestEnterDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_contest_enterdetail, parent, false);

        return new ContestEnterDetailViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull EnterDetailListAdapter.ContestEnterDetailViewHolder holder, int position) {
        String ruleDetail = mItems.get(position);
        holder.setText(ruleDetail);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<String> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        // Full refresh because any number of rows may have changed; an empty input list leaves the
        // RecyclerView with no rows.
        this.notifyDataSetChanged();
    }

    public String getItem(int position) {
        return this.mItems.get(position);
    }

    public List<String> getItems() {
        return this.mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * parent is passed as null because there is no AdapterView here. getAdapterPosition is read at
     * tap time and can be RecyclerView.NO_POSITION (-1) for a row that is being removed. getItemId
     * is not overridden, so it gives NO_ID (-1).
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {

        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    public static class ContestEnterDetailViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        private EnterDetailListAdapter mAdapter;
        private TextView textView;
        public ContestEnterDetailViewHolder(@NonNull View itemView, EnterDetailListAdapter adapter) {
            super(itemView);

            this.mAdapter = adapter;
            // The whole row is clickable, and the holder forwards the tap to its adapter.
            itemView.setOnClickListener(this);

            this.textView = itemView.findViewById(R.id.contest_detail_text);
        }

        public void setText(String ruleDetail) {
            this.textView.setText(ruleDetail);
        }

        @Override
        public void onClick(View v) {
            this.mAdapter.onItemHolderClick(this);
        }
    }
}
