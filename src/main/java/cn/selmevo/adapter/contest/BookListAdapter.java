/*
 * Lists the ContestBookInfo entries of a contest as book-name rows and passes taps on a name to a
 * listener. setData replaces the adapter's copy and redraws, and onBindViewHolder writes each name
 * through the ViewHolder. A click travels from the name view to the holder and then to
 * onItemHolderClick, which checks for a listener at tap time.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestBookReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛教材列表: one book name per row. Only the name view reports taps, and the callback receives
 * it as the last argument.
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {

    private List<ContestBookReturn.ContestBookInfo> mItems = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    @Override
    public BookListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_subject_book_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(BookListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the books into the adapter's own list. A null list throws from addAll.
     */
    public void setData(List<ContestBookReturn.ContestBookInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public ContestBookReturn.ContestBookInfo getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Takes the base RecyclerView.ViewHolder type but reads only itemView, position and id from
     * it. view is the whole row while v is the name view, so a listener can tell them apart.
     * parent is always null, and the id is NO_ID because getItemId is not overridden.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId(), v);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BookListAdapter mAdapter;
        private TextView bookNameView;

        public ViewHolder(View v, BookListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            bookNameView = v.findViewById(R.id.txt_book_name);
            // Registered on the name view rather than on the row, so taps on the rest of the row
            // are ignored.
            bookNameView.setOnClickListener(this);
        }

        public void setText(ContestBookReturn.ContestBookInfo book) {
            bookNameView.setText(book.getBookName());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View v);
    }
}
