/*
 * Lists units with their names and a people count, and reports item taps to a listener. Besides
 * bulk replacement through setItems, callers can swap a single entry with setItem or reach the
 * backing list directly through getItems. Each holder forwards its clicks to the adapter, which
 * turns them into AdapterView.OnItemClickListener calls.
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

public class DoubleUnitListAdapter extends RecyclerView.Adapter<DoubleUnitListAdapter.ViewHolder> {

    /**
     * Format for the count label: a count of 12 becomes "12人".
     */
    public static final String PEOPLE_COUNT_TEXT_FORMAT = "%d人";

    private List<UnitInfoModel> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public DoubleUnitListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_double_unit_item, parent, false);
        DoubleUnitListAdapter.ViewHolder holder = new DoubleUnitListAdapter.ViewHolder(v, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(DoubleUnitListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<UnitInfoModel> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The index must be within 0..size-1 or List.set throws. The entry is replaced in place and
     * every row is redrawn, not only the changed one.
     */
    public void setItem(int index, UnitInfoModel item) {
        mItems.set(index, item);
        notifyDataSetChanged();
    }

    public UnitInfoModel getItem(int index) {
        return mItems.get(index);
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it do not show until
     * something triggers a notify call.
     */
    public List<UnitInfoModel> getItems() {
        return mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if(mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextView;
        private TextView peopleCount;
        private DoubleUnitListAdapter mAdapter;

        public ViewHolder(View itemView, DoubleUnitListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            peopleCount = (TextView) itemView.findViewById(R.id.peopleCount);
        }

        public void setText(UnitInfoModel item) {
            // A null item leaves the recycled row showing whatever it held before.
            if (item == null) {
                return;
            }
            String unitName = item.getUnitName();
            mTextView.setText(unitName);
            Integer count = item.getPeopleCount();
            // Checking for null first avoids unboxing a null Integer. A null, zero or negative
            // count clears the label, so a recycled row never keeps an old number.
            if (count != null && count > 0) {
                peopleCount.setText(String.format(PEOPLE_COUNT_TEXT_FORMAT, count));
            } else {
                peopleCount.setText(null);
            }
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }

    }
}
