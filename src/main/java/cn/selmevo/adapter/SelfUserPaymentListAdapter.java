/*
 * Lists ProductPayment entries in a RecyclerView, each row showing a duration, a price and a memo.
 * setItems swaps in a copy of the given entries and redraws all rows, and onBindViewHolder passes
 * each entry to its ViewHolder to fill the text views. Each row's root view uses its holder as
 * click listener. A tap therefore goes through the ViewHolder to the adapter, which forwards the
 * row view, its current adapter position and its item id to the registered
 * AdapterView.OnItemClickListener, if one is set.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.user.ProductPayment;

import java.util.ArrayList;
import java.util.List;

public class SelfUserPaymentListAdapter extends RecyclerView.Adapter<SelfUserPaymentListAdapter.ViewHolder> {

    private List<ProductPayment> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public SelfUserPaymentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_self_payment_item, parent, false);
        return new SelfUserPaymentListAdapter.ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProductPayment data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clears and refills the internal list instead of keeping the passed list, then asks the
     * RecyclerView to rebind every visible row.
     */
    public void setItems(List<ProductPayment> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public ProductPayment getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(SelfUserPaymentListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // Passes null as the AdapterView because the rows live in a RecyclerView.
            // getAdapterPosition reflects pending data changes, so a stale bind position is not
            // reported.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView showDuration;
        private TextView showPrice;
        private TextView priceMemo;
        private SelfUserPaymentListAdapter mAdapter;

        public ViewHolder(View v, SelfUserPaymentListAdapter adapter) {
            super(v);
            // Registering once per inflated row keeps the click handler with the holder while it
            // is rebound to different entries.
            v.setOnClickListener(this);
            mAdapter = adapter;
            showDuration = v.findViewById(R.id.show_duration);
            showPrice = v.findViewById(R.id.show_price);
            priceMemo = v.findViewById(R.id.price_memo);
        }

        public void setText(ProductPayment data) {
            showDuration.setText(data.getShowDuration());
            showPrice.setText(data.getShowPrice());
            // The memo may hold a backslash followed by n as literal text. Each such pair becomes
            // a real line break, so text written as Monthly, backslash, n, Auto renew shows on two
            // lines. replace is called on getMemo's result directly, so a null memo would throw
            // here.
            String memo = data.getMemo().replace("\\n","\n");
            priceMemo.setText(memo);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
