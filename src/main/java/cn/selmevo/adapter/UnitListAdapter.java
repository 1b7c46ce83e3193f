/*
 * Lists course units in a RecyclerView. Each row shows the unit name plus four action views, for
 * word spelling, writing, test papers and videos. onBindViewHolder passes each UnitInfoModel to
 * its ViewHolder, which hides the writing, paper and video actions when the unit has none of that
 * kind. Every action view uses the ViewHolder as click listener. A tap is reported through the
 * adapter to an optional OnUnitItemClickListener together with the tapped view, letting one
 * listener tell the four actions apart.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitInfoModel;

import java.util.ArrayList;
import java.util.List;

public class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.ViewHolder> {
    private OnUnitItemClickListener mOnItemClickListener;

    private List<UnitInfoModel> mItems = new ArrayList<>();

    public UnitListAdapter() {

    }

    @Override
    public UnitListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_unit_item, parent, false);
        return new UnitListAdapter.ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UnitInfoModel data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Refills the internal list from a copy of items and redraws every row.
     */
    public void setItems(List<UnitInfoModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public UnitInfoModel getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(OnUnitItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(UnitListAdapter.ViewHolder itemHolder,View clickItem) {
        if (mOnItemClickListener != null) {
            // Reports the row's current data index from getAdapterPosition and a null parent,
            // since no AdapterView exists. clickItem is the action view that was tapped.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(),clickItem);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private TextView wordSpellView;
        private TextView writeView;
        private TextView paperView;
        private TextView videoView;

        private UnitListAdapter mAdapter;
        public ViewHolder(View v, UnitListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            mTextView = (TextView) v.findViewById(R.id.textView);
            wordSpellView = v.findViewById(R.id.wordSpellView);
            writeView = v.findViewById(R.id.writeView);
            paperView = v.findViewById(R.id.testPaperView);
            videoView = v.findViewById(R.id.videoView);

            // The holder registers on these four views and not on the row root. wordSpellView is
            // wired here but is never hidden by setText.
            wordSpellView.setOnClickListener(this);
            paperView.setOnClickListener(this);
            writeView.setOnClickListener(this);
            videoView.setOnClickListener(this);
        }

        public void setText(UnitInfoModel data) {
            mTextView.setText(data.getUnitName());
            // Each count is checked on its own, so a unit with paperCount 0, writeCount 3 and
            // videoCount 0 shows only the spelling and writing actions. The VISIBLE branches
            // matter because holders are recycled, and a view hidden for one unit would otherwise
            // stay hidden for the next.
            if(data.getPaperCount() == 0){
                paperView.setVisibility(View.GONE);
            }else {
                paperView.setVisibility(View.VISIBLE);
            }
            if(data.getWriteCount() == 0){
                writeView.setVisibility(View.GONE);
            }else {
                writeView.setVisibility(View.VISIBLE);
            }

            if(data.getVideoCount() == 0){
                videoView.setVisibility(View.GONE);
            }else {
                videoView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this,v);
        }
    }

    /**
     * Has the same arguments as AdapterView.OnItemClickListener plus clickItem, the tapped child
     * view.
     */
    public interface OnUnitItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id,View clickItem);
    }
}
