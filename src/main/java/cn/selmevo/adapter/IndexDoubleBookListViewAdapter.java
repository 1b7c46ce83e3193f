/*
 * Shows a list of books in a RecyclerView, each row with a name, an optional people-count label
 * and an image loaded through Glide. The adapter keeps its own list. setItem(list) replaces the
 * whole list, and setItem(book, count) changes the count on the first matching book; both then
 * redraw every row. Each ViewHolder listens for clicks on its own row and hands them back to the
 * adapter. The adapter then passes the row view, adapter position and item id to an optional
 * AdapterView.OnItemClickListener, with a null parent.
 */
package cn.selmevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.home.BookItemModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class IndexDoubleBookListViewAdapter
        extends RecyclerView.Adapter<IndexDoubleBookListViewAdapter.ViewHolder> {

    /**
     * The %d takes the people count, so a count of 12 is shown as "12人".
     */
    public static final String PEOPLE_COUNT_TEXT_FORMAT = "%d人";

    /**
     * The adapter owns this list. It is only cleared and refilled, never replaced, so the
     * reference returned by getItems stays current.
     */
    private List<BookItemModel> mItems = new ArrayList<>();

    @NonNull
    @Override
    public IndexDoubleBookListViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View recyclerView = inflater.inflate(R.layout.recycler_view_double_book_item, parent, false);
        // The parent's context is passed to the holder, which uses it for Glide image loads.
        IndexDoubleBookListViewAdapter.ViewHolder viewHolder = new IndexDoubleBookListViewAdapter.ViewHolder(recyclerView, this, parent.getContext());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexDoubleBookListViewAdapter.ViewHolder holder, int position) {
        BookItemModel item = mItems.get(position);
        holder.setItem(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements into the internal list instead of keeping the caller's list, so later
     * changes to that list have no effect until this is called again.
     */
    public void setItem(List<BookItemModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Searches in order for a book equal to the given key and stops at the first match. The full
     * redraw runs even when no book matches. book must not be null, because equals is called on
     * it.
     */
    public void setItem(String book, Integer peopleCount) {
        for (int index = 0; index < mItems.size(); index++) {
            BookItemModel bookItemModel = mItems.get(index);
            if (book.equals(bookItemModel.getBook())) {
                bookItemModel.setPeopleCount(peopleCount);
                mItems.set(index, bookItemModel);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy. Changes made through it are not shown until a
     * notify call.
     */
    public List<BookItemModel> getItems() {
        return mItems;
    }

    public BookItemModel getItem(int position) {
        return mItems.get(position);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Reached from a holder's onClick. getAdapterPosition can be RecyclerView.NO_POSITION if the
     * row has gone. getItemId is not overridden here, so the default NO_ID is passed.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private IndexDoubleBookListViewAdapter mAdapter;
        private TextView mTextView;
        private TextView peopleCount;
        private ImageView mImageView;
        private Context mContext;

        public ViewHolder(View recyclerView, IndexDoubleBookListViewAdapter adapter, Context context) {
            super(recyclerView);
            recyclerView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = recyclerView.findViewById(R.id.textView);
            mImageView = recyclerView.findViewById(R.id.imageView);
            peopleCount = recyclerView.findViewById(R.id.peopleCount);
            this.mContext = context;
        }

        public void setItem(BookItemModel item) {
            mTextView.setText(item.getBook_name());
            // A null, zero or negative count clears the label, so nothing like "0人" is ever shown.
            if (item.getPeopleCount() == null || item.getPeopleCount() <= 0) {
                peopleCount.setText(null);
            } else {
                peopleCount.setText(String.format(PEOPLE_COUNT_TEXT_FORMAT, item.getPeopleCount()));
            }
            // Glide replaces any earlier request on this ImageView, so a recycled row does not
            // keep a stale image.
            Glide.with(mContext).load(item.getUrl()).into(mImageView);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

    }

}
