/*
 * Shows a list of BonusDetail records in a RecyclerView, one inflated row per record with its
 * date, description and mark text. setItems replaces the whole backing list and redraws every row.
 * onBindViewHolder then hands each record to its ViewHolder, which fills the three text views and
 * colors the mark by its sign. A ViewHolder's onClick goes back through the adapter, which reports
 * it to an optional AdapterView.OnItemClickListener with a null parent view.
 */
package cn.selmevo.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.user.BonusDetail;

import java.util.ArrayList;
import java.util.List;

public class SelfUserBonusListAdapter extends RecyclerView.Adapter<SelfUserBonusListAdapter.ViewHolder> {

    private List<BonusDetail> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public SelfUserBonusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_self_bonus_item, parent, false);
        return new SelfUserBonusListAdapter.ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BonusDetail data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the given elements into the adapter's own list rather than keeping the caller's list,
     * so later changes to the argument don't reach the rows. A full data-set change notice follows
     * because no changed range is tracked.
     */
    public void setItems(List<BonusDetail> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public BonusDetail getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(SelfUserBonusListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // getAdapterPosition gives the row's current place in the data, which can differ from
            // the position it was bound at after updates. The parent argument is null because the
            // rows are not inside an AdapterView.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dateView;
        private TextView descView;
        private TextView markView;
        private SelfUserBonusListAdapter mAdapter;

        public ViewHolder(View v, SelfUserBonusListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            dateView = v.findViewById(R.id.trans_date);
            descView = v.findViewById(R.id.trans_desc);
            markView = v.findViewById(R.id.trans_mark);
        }

        public void setText(BonusDetail data) {
            dateView.setText(data.getDate());
            descView.setText(data.getDesc());
            // A mark that parses to a positive integer, such as "15", turns the text orange-red,
            // while null, "0" or "-3" fall through to green. Integer.valueOf throws
            // NumberFormatException for text that isn't a whole number.
            if(data.getMark()!= null && Integer.valueOf(data.getMark()) > 0){
                markView.setTextColor(Color.parseColor("#FE6D4B"));
            }else {
                markView.setTextColor(Color.parseColor("#009933"));
            }
            markView.setText(data.getMark());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
