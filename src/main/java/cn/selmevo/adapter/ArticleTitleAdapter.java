/*
 * Binds VideoInfoModel entries to one-line title rows and reports to a listener which title was
 * tapped. Each ViewHolder keeps its adapter and routes its row's clicks to onItemHolderClick,
 * which looks up the listener when the tap happens. getItem lets the listener map the reported
 * position back to its video.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.video.VideoInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of article video titles. Each row is a single TextView, which the screen
 * recolours when a title is picked.
 */
public class ArticleTitleAdapter extends RecyclerView.Adapter<ArticleTitleAdapter.ViewHolder> {

    private List<VideoInfoModel> mItems = new ArrayList<>();

    private ItemClickListener mItemClickListener;

    @Override
    public ArticleTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_article_title_item, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public VideoInfoModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * clickItem is the tapped row, the same view as itemView, and parent is always null. The
     * position can be RecyclerView.NO_POSITION if a tap lands while the row is being removed, in
     * which case getItem(-1) would throw.
     */
    private void onItemHolderClick(ViewHolder itemHolder, View clickItem) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), clickItem);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ArticleTitleAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View v, ArticleTitleAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            mAdapter = adapter;
            // The row root itself is the title view.
            mTextView = v.findViewById(R.id.text_added);
        }

        /**
         * Called on every bind, so a recycled row always shows the title for its current position.
         */
        public void setText(VideoInfoModel data) {
            mTextView.setText(data.getVideoTitle());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View clickItem);
    }
}
