/*
 * Shows schools by name in a list to pick from and reports row taps to an
 * AdapterView.OnItemClickListener. setItems replaces the whole list and setItem swaps one entry,
 * and each is followed by a full redraw. onBindViewHolder hands each school to its ViewHolder. A
 * tap on a row goes from the ViewHolder to the adapter's private onItemHolderClick, which passes
 * the row's position to the listener if one is set.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校选择Adapter
 */
public class ContestSchoolListAdapter extends RecyclerView.Adapter<ContestSchoolListAdapter.ViewHolder> {

    // item view的数据
    private List<ContestSchool> mItems = new ArrayList<>();
    // 设置监听
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ContestSchoolListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the paper list row layout, which supplies the textView that ViewHolder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_paper_list_item, parent, false);
        return new ContestSchoolListAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ContestSchoolListAdapter.ViewHolder holder, int position) {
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
    public void setItems(List<ContestSchool> items) {
        mItems.clear();
        // Copies the elements into the adapter's own list; a null argument makes addAll throw.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置指定项
     *
     * @param pos
     * @param item
     */
    public void setItem(final int pos, ContestSchool item) {
        // pos must be within 0 to size - 1, or List.set throws; the whole list is redrawn even
        // though only one row changed.
        mItems.set(pos, item);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 返回数据
     */
    public ContestSchool getItem(int position) {
        return mItems.get(position);
    }

    public List<ContestSchool> getItems() {
        return mItems;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestSchoolListAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View itemView, ContestSchoolListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            // 获取父节点
            this.mAdapter = adapter;
            // 获取文字的view
            mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setText(ContestSchool contestSchool) {
            // A null entry leaves the TextView as it was.
            if (contestSchool == null) {
                return;
            }
            mTextView.setText(contestSchool.getSchoolName());
        }

        @Override
        public void onClick(View v) {
            // 执行父节点的onItemHolderClick方法
            mAdapter.onItemHolderClick(this);
        }

    }

    /**
     * 设置itemView参数
     *
     * @param listener 填入OnItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void onItemHolderClick(ContestSchoolListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // parent is null since no AdapterView exists, and getItemId() gives RecyclerView.NO_ID
            // because the adapter does not override it.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }
}
