/*
 * Lists teaching units by name and reports taps on a row to a listener that also receives the
 * clicked view. Only the row root registers the click handler, so that extra view argument is
 * always the row itself. The other text views are looked up but not set during binding.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ChineseUnitListAdapter extends RecyclerView.Adapter<cn.selmevo.adapter.contest.ChineseUnitListAdapter.ViewHolder> {

    private List<UnitInfoModel> mItems = new ArrayList<UnitInfoModel>();

    private cn.selmevo.adapter.contest.ChineseUnitListAdapter.OnUnitItemClickListener mOnItemClickListener;

    @Override
    public cn.selmevo.adapter.contest.ChineseUnitListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_chinese_unit_item, parent, false);
        return new cn.selmevo.adapter.contest.ChineseUnitListAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(cn.selmevo.adapter.contest.ChineseUnitListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the given units into the adapter's own list, so later changes to the caller's list do
     * not appear until setItems is called again. notifyDataSetChanged then rebinds every row.
     */
    public void setItems(List<UnitInfoModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public UnitInfoModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(cn.selmevo.adapter.contest.ChineseUnitListAdapter.OnUnitItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The parent argument is null because the source is a RecyclerView. The position comes from
     * getAdapterPosition, which is RecyclerView.NO_POSITION if the row is being removed or the
     * data changed since the last layout pass.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId(), view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private cn.selmevo.adapter.contest.ChineseUnitListAdapter mAdapter;
        private TextView mTextView;
        private TextView wordSpellView;
        private TextView testPaperView;
        private TextView exerciseView;
        private TextView writeView;
        private TextView articleView;

        public ViewHolder(View v, cn.selmevo.adapter.contest.ChineseUnitListAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = v.findViewById(R.id.textView);
            wordSpellView = v.findViewById(R.id.wordSpellView);
            testPaperView = v.findViewById(R.id.testPaperView);
            exerciseView = v.findViewById(R.id.exerciseView);
            writeView = v.findViewById(R.id.writeView);
            articleView = v.findViewById(R.id.articleView);
        }

        /**
         * Only the unit name is written; the section text views keep their inflated content.
         */
        public void setText(UnitInfoModel page) {
            mTextView.setText(page.getUnitName());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    /**
     * Works like AdapterView.OnItemClickListener, with a final argument for the view that received
     * the click.
     */
    public interface OnUnitItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View v);
    }
}
