/*
 * Lists video titles in a RecyclerView, one text row per VideoInfoModel. setItems copies the given
 * models into the adapter's list and redraws all rows, and each ViewHolder shows its model's
 * title. Both the row root and its TextView send taps through the ViewHolder to the adapter. The
 * adapter passes them to an optional VideoTitleAdapter.OnItemClickListener together with the view
 * that was tapped.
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

public class VideoTitleAdapter extends RecyclerView.Adapter<VideoTitleAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    private List<VideoInfoModel> mItems = new ArrayList<>();

    public VideoTitleAdapter() {

    }

    @Override
    public VideoTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_video_title_item, parent, false);
        return new VideoTitleAdapter.ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoInfoModel data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Copies the models rather than keeping the caller's list, then rebinds every row.
     */
    public void setItems(List<VideoInfoModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public VideoInfoModel getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(VideoTitleAdapter.ViewHolder itemHolder,View clickItem) {
        if (mOnItemClickListener != null) {
            // The parent is null, and the position comes from getAdapterPosition, so it matches
            // the data after pending updates.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(),clickItem);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private VideoTitleAdapter mAdapter;
        public ViewHolder(View v, VideoTitleAdapter adapter) {
            super(v);
            // Both the root and the title TextView listen. Since the text view consumes its own
            // taps, clickItem tells the listener whether the title itself or the rest of the row
            // was hit.
            v.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = (TextView) v.findViewById(R.id.textView);
            mTextView.setOnClickListener(this);
        }

        public void setText(VideoInfoModel data) {
            mTextView.setText(data.getVideoTitle());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this,v);
        }
    }

    /**
     * Has the same arguments as AdapterView.OnItemClickListener plus clickItem, naming the tapped
     * view.
     */
    public interface OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id,View clickItem);
    }
}
