/*
 * Shows a list of styled text entries (SpannableStringBuilder) in a RecyclerView, one TextView per
 * row. Callers fill it with setItems, can swap a single entry with setItem, and read entries back
 * through getItem or getItems. getItems returns the adapter's own list, so a caller that changes
 * it must also notify the adapter. Row clicks are relayed through the adapter to an optional
 * AdapterView.OnItemClickListener with a null parent.
 */
package cn.selmevo.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter  extends RecyclerView.Adapter<StringListAdapter.ViewHolder> {
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private List<SpannableStringBuilder> mItems = new ArrayList<>();

    public StringListAdapter() {

    }

    @Override
    public StringListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_string_list_item, parent, false);
        return new StringListAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SpannableStringBuilder data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Copies the elements, so the caller can reuse or change its list without affecting the rows.
     */
    public void setItems(List<SpannableStringBuilder> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at index i, which must already exist, since List.set throws
     * IndexOutOfBoundsException otherwise. The notice redraws all rows even though only one entry
     * changed.
     */
    public void setItem(int i, SpannableStringBuilder user) {
        mItems.set(i, user);
        notifyDataSetChanged();
    }

    public SpannableStringBuilder getItem(int i) {
        return mItems.get(i);
    }

    /**
     * Returns the internal list itself, not a copy; edits through it skip notifyDataSetChanged.
     */
    public List<SpannableStringBuilder> getItems() {
        return mItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(StringListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private StringListAdapter mAdapter;

        public ViewHolder(View v, StringListAdapter adapter) {
            super(v);
            mAdapter = adapter;

            mTextView = (TextView) v.findViewById(R.id.textView);
        }

        public void setText(SpannableStringBuilder data) {
            // A null entry leaves the TextView untouched, so a recycled row keeps whatever text it
            // last showed.
            if(data == null){
                return;
            }
            mTextView.setText(data);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
