/*
 * Shows a list of units by name in a RecyclerView and reports taps to a listener set from outside.
 * The adapter owns its item list, which setItems fills. Each holder keeps a reference back to the
 * adapter so its click handler can forward through onItemHolderClick, which turns the click into
 * an AdapterView.OnItemClickListener call.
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

public class BookUnitListViewAdapter extends RecyclerView.Adapter<BookUnitListViewAdapter.ViewHolder> {

    private List<UnitInfoModel> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public BookUnitListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_bookunit_item, parent, false);
        BookUnitListViewAdapter.ViewHolder holder = new BookUnitListViewAdapter.ViewHolder(v, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BookUnitListViewAdapter.ViewHolder holder, int position) {
        holder.setItem(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list fails in addAll after the current items have already been cleared.
     */
    public void setItems(List<UnitInfoModel> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public UnitInfoModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if(mOnItemClickListener != null) {
            // The parent view passed here is always null. The position comes from
            // getAdapterPosition and can be RecyclerView.NO_POSITION if the item was removed
            // before layout. Because getItemId is not overridden, the id is RecyclerView.NO_ID.
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextView;
        private BookUnitListViewAdapter mAdapter;

        public ViewHolder(View itemView, BookUnitListViewAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            // Registering on the text view as well makes it clickable in its own right; either
            // view routes to the same onClick and the same adapter callback.
            mTextView.setOnClickListener(this);
        }

        public void setItem(UnitInfoModel item) {
            mTextView.setText(item.getUnitName());
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }

    }
}
