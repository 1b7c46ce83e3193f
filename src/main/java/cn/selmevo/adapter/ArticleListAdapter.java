/*
 * Shows a list of BookArticleInfoModel entries as rows of article names and forwards row taps to a
 * listener set by the caller. setData replaces the list and redraws every row, and
 * onBindViewHolder passes each row's model to its ViewHolder, which writes the name. Each
 * ViewHolder keeps its adapter, so a tap goes through onItemHolderClick. That method reads the
 * listener at tap time, so a listener set after the rows exist still receives taps.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.BookArticleInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表：one article name per row, with the same row layout as the book article list.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {

    /**
     * Owned by the adapter and filled by copying in setData, so later adds or removes on the
     * caller's list don't show until setData is called again.
     */
    private List<BookArticleInfoModel> mItems = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    @Override
    public ArticleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_book_article_item, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ArticleListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the articles into the adapter's own list. A null list throws from addAll.
     */
    public void setData(List<BookArticleInfoModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public BookArticleInfoModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The whole row is the click target, so the row passed as view and the clickView argument are
     * the same object. parent is always null, and since getItemId is not overridden, id is
     * RecyclerView's NO_ID.
     */
    private void onItemHolderClick(ViewHolder itemHolder, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ArticleListAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View itemView, ArticleListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = itemView.findViewById(R.id.textView);
        }

        public void setText(BookArticleInfoModel article) {
            mTextView.setText(article.getArticleName());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View clickView);
    }
}
