/*
 * Shows a list of game results, each as the user's typed answer plus a check or cross icon chosen
 * by the result's correct flag. setItems replaces the list wholesale, addItem grows it one entry
 * at a time, and clear empties it; each of these ends with a full refresh. A tap is passed to one
 * optional AdapterView.OnItemClickListener with the holder's adapter position.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.singlegame.GameResult;

import java.util.ArrayList;
import java.util.List;

public class WordOutputListAdapter extends RecyclerView.Adapter<WordOutputListAdapter.ViewHolder> {
    private List<GameResult> mItems = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_word_output_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<GameResult> results) {
        mItems.clear();
        // Copies the given results into the adapter's own list, so later additions to or removals
        // from the caller's list do not reach this adapter.
        mItems.addAll(results);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addItem(GameResult item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public GameResult getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    private void onItemHolderClick(WordOutputListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // The view argument is null and the id is RecyclerView.NO_ID, because stable ids are
            // not enabled. Listeners should rely only on the position.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WordOutputListAdapter mAdapter;
        private TextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View itemView, WordOutputListAdapter adapter) {
            super(itemView);
            // Only the whole item view gets a listener; the text and the icon have no click
            // handling of their own.
            itemView.setOnClickListener(this);
            this.mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setText(GameResult item) {
            // A result with null or empty input shows no text and no icon.
            if(item.getUserInput() == null || "".equals(item.getUserInput())) {
                this.mTextView.setText("");
                // Clearing the drawable matters for recycled holders, which would otherwise keep
                // the icon of the result they showed before.
                mImageView.setImageDrawable(null);
                return;
            }
            this.mTextView.setText(item.getUserInput());
            // Correct results get the check icon and all others get the wrong icon, so a result
            // with input always shows one of the two.
            if(item.isCorrectFlag()) {
                mImageView.setImageResource(R.drawable.check_icon);
            } else {
                mImageView.setImageResource(R.drawable.wrong_icon);
            }
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
