/*
 * Shows the user's feedback entries in a RecyclerView, one row per Feedback with its question and
 * its reply. setItems replaces the adapter's own list and redraws every row, and onBindViewHolder
 * fills a holder from that list by position. Row taps go from the holder to onItemHolderClick,
 * which passes them on to the listener set with setOnItemClickListener, if there is one.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.user.Feedback;

import java.util.ArrayList;
import java.util.List;

public class SelfFeedbackListAdapter extends RecyclerView.Adapter<SelfFeedbackListAdapter.ViewHolder> {
	private List<Feedback> mItems = new ArrayList<>();
	private AdapterView.OnItemClickListener mOnItemClickListener;

	@Override
	public SelfFeedbackListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.recycler_view_self_feedhis_item, parent, false);
		ViewHolder holder = new SelfFeedbackListAdapter.ViewHolder(view, this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SelfFeedbackListAdapter.ViewHolder holder, int position) {
		Feedback item = mItems.get(position);
		holder.setText(item);
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Copies the rows into the adapter's own list after clearing it, then redraws everything. A
	 * null argument throws at addAll.
	 */
	public void setItems(List<Feedback> mItems) {
		this.mItems.clear();
		this.mItems.addAll(mItems);
		this.notifyDataSetChanged();
	}

	public Feedback getItem(int position) {
		return this.mItems.get(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Passes a null parent to the listener. The position is RecyclerView.NO_POSITION (-1) when the
	 * holder has no current position.
	 */
	private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
		if (this.mOnItemClickListener != null) {
			this.mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(),
					itemHolder.getItemId());
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private SelfFeedbackListAdapter mAdapter;
		private TextView titleView;
		private TextView replyView;

		public ViewHolder(View itemView, SelfFeedbackListAdapter adapter) {
			super(itemView);
			this.mAdapter = adapter;
			this.titleView = itemView.findViewById(R.id.feedback_title);
			this.replyView = itemView.findViewById(R.id.feedback_reply);
			itemView.setOnClickListener(this);
		}

		/**
		 * Puts the question in the title view and the reply in the reply view, replacing what an
		 * earlier row left on a recycled holder.
		 */
		public void setText(Feedback feedback) {
			this.titleView.setText(feedback.getQuestion());
			this.replyView.setText(feedback.getReply());
		}

		@Override
		public void onClick(View view) {
			mAdapter.onItemHolderClick(this);
		}
	}

}
