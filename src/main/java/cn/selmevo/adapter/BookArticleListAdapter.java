/*
 * Shows a list of articles by name and reports row taps to a listener supplied by the caller.
 * setItems replaces the adapter's own list and redraws every row. onBindViewHolder then hands each
 * article to its ViewHolder, which writes the article name into one TextView. Each ViewHolder
 * holds the adapter, and when its row is tapped it calls the adapter's private onItemHolderClick.
 * That method passes the row and its adapter position to the OnUnitItemClickListener if one has
 * been set.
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
 * 书文章列表
 */
public class BookArticleListAdapter extends RecyclerView.Adapter<BookArticleListAdapter.ViewHolder> {

    // item view的数据
    private List<BookArticleInfoModel> mItems = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called, so taps before that are dropped in
     * onItemHolderClick.
     */
    private BookArticleListAdapter.OnUnitItemClickListener mOnItemClickListener;

    @Override
    public BookArticleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 初始化
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_book_article_item, parent, false);
        // 加载View
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(BookArticleListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 通过外部的方法设置数据集
     *
     * @param items 数据集
     */
    public void setItems(List<BookArticleInfoModel> items) {
        mItems.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter; a
        // null argument makes addAll throw.
        mItems.addAll(items);
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 返回文章数据
     */
    public BookArticleInfoModel getItem(int position) {
        // Position must be within 0 to getItemCount() - 1, or List.get throws.
        return mItems.get(position);
    }

    /**
     * Keeps a reference to the adapter so that its click handler can reach the adapter's private
     * onItemHolderClick.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BookArticleListAdapter mAdapter;
        private TextView mTextView;
        private TextView articleView;
        private TextView wordView;

        public ViewHolder(View itemView, BookArticleListAdapter adapter) {
            super(itemView);
            // Only the row itself gets the listener, so the View passed to onClick, and on to the
            // listener as mView, is the item view.
            itemView.setOnClickListener(this);
            // 获取父节点
            this.mAdapter = adapter;
            // 获取文字的view
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            articleView = (TextView) itemView.findViewById(R.id.articleView);
            wordView = (TextView) itemView.findViewById(R.id.wordView);
        }

        public void setText(BookArticleInfoModel bookInfo) {
            mTextView.setText(bookInfo.getArticleName());
        }

        @Override
        public void onClick(View v) {
            // 执行父节点的onItemHolderClick方法
            mAdapter.onItemHolderClick(this, v);
        }

    }

    /**
     * 设置itemView参数
     *
     * @param listener 填入OnUnitItemClickListener
     */
    public void setOnItemClickListener(BookArticleListAdapter.OnUnitItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void onItemHolderClick(BookArticleListAdapter.ViewHolder itemHolder, View view) {
        if (mOnItemClickListener != null) {
            // No AdapterView exists here, so parent is null. getItemId() gives RecyclerView.NO_ID
            // because the adapter does not override it, and getAdapterPosition() can be
            // RecyclerView.NO_POSITION while a data change still waits for layout.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), view);
        }
    }

    public interface OnUnitItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View mView);
    }

}
