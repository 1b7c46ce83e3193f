/*
 * Lists a user's word books and reports taps on three views in each row (the book name,
 * wordSpellView and writeView) through its own OnBookItemClickListener. The holder listens to all
 * three and passes the tapped view to the adapter, which forwards it with the row position, so the
 * listener can tell which of the three was chosen. setItems replaces the list and addItems appends
 * to it; both redraw every row.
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
import cn.selmevo.model.wordbook.WordBookItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  自建单词本列表
 */
public class SelfWordBookListAdapter extends RecyclerView.Adapter<SelfWordBookListAdapter.ViewHolder> {

    /**
     * A custom listener type because the callback needs the tapped child view in addition to the
     * row.
     */
    private OnBookItemClickListener mOnItemClickListener;
    private List<WordBookItem> mItems = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_self_word_book_item, parent, false);

        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WordBookItem word = mItems.get(position);
        holder.setText(word);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<WordBookItem> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the current rows instead of clearing them, then redraws all rows.
     */
    public void addItems(List<WordBookItem> items) {
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    public WordBookItem getItem(int position) {
        return this.mItems.get(position);
    }

    public void setOnItemClickListener(OnBookItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * view is the child that was tapped. parent is null, the position may be NO_POSITION (-1)
     * during removal, and the id is NO_ID (-1) because getItemId is not overridden.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View view) {

        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId(),
                    view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        private SelfWordBookListAdapter mAdapter;
        private TextView textView;
        private TextView wordSpellView;
        private TextView writeView;

        public ViewHolder(@NonNull View itemView, SelfWordBookListAdapter adapter) {
            super(itemView);

            this.mAdapter = adapter;

            this.textView = itemView.findViewById(R.id.textView);
            this.wordSpellView = itemView.findViewById(R.id.wordSpellView);
            this.writeView = itemView.findViewById(R.id.writeView);

            // Only these three views are clickable, and itemView has no listener, so a tap
            // elsewhere in the row reports nothing.
            this.textView.setOnClickListener(this);
            this.wordSpellView.setOnClickListener(this);
            this.writeView.setOnClickListener(this);
        }

        public void setText(WordBookItem text) {
            // Only the name view's text changes per row, and text must not be null because
            // getWordBookName is called on it directly.
            this.textView.setText(text.getWordBookName());
        }

        @Override
        public void onClick(View v) {
            this.mAdapter.onItemHolderClick(this, v);
        }
    }

    /**
     * Callback for a tap on one of a row's three clickable views; subView tells which one was
     * tapped.
     */
    public interface OnBookItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, View subView);
    }
}
