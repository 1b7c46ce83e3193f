/*
 * Shows books as a name plus a cover image loaded with Glide, and hands taps to an outside
 * listener. Each holder is built with the parent's context, which it keeps for Glide, and with a
 * back reference to the adapter for forwarding clicks. setItems replaces the adapter's own list
 * and refreshes all rows.
 */
package cn.selmevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.home.BookItemModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class IndexBookListViewAdapter extends RecyclerView.Adapter<IndexBookListViewAdapter.ViewHolder> {

    private List<BookItemModel> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public IndexBookListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_book_item, parent, false);
        // The parent's context is captured once per holder and reused for every image load into
        // that holder.
        ViewHolder holder = new ViewHolder(v, this, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(IndexBookListViewAdapter.ViewHolder holder, int position) {
        holder.setItem(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<BookItemModel> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public BookItemModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if(mOnItemClickListener != null) {
            // Positions come from getAdapterPosition, so a tap on a row being removed reports
            // NO_POSITION. The id argument is NO_ID because getItemId is not overridden.
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextView;
        private ImageView mImageView;
        private IndexBookListViewAdapter mAdapter;
        private Context mContext;

        public ViewHolder(View itemView, IndexBookListViewAdapter adapter, Context context) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            mImageView = itemView.findViewById(R.id.imageView);
            mContext = context;
        }

        public void setItem(BookItemModel item) {
            mTextView.setText(item.getBook_name());
            // Glide cancels any earlier load into the same ImageView, so a recycled row does not
            // end up showing the previous book's cover after a new bind.
            Glide.with(mContext).load(item.getUrl()).into(mImageView);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }

    }
}
