/*
 * Lists a user's past contest games, one row per GameRecord, and reports row taps to an
 * AdapterView.OnItemClickListener. setItems replaces the rows and addItems appends more after the
 * existing ones, and both redraw the list. onBindViewHolder passes each record to its ViewHolder,
 * which fills six text fields. A tap on a row goes from the ViewHolder to the adapter's private
 * onItemHolderClick and on to the listener, if one is set, with the row's adapter position.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.user.GameRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛记录页用的adapter
 */
public class ContestGameRecordListAdapter extends RecyclerView.Adapter<ContestGameRecordListAdapter.ViewHolder> {

    // item view的数据
    private List<GameRecord> mItems = new ArrayList<>();
    // 设置监听
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ContestGameRecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_contest_game_item, parent, false);
        return new ContestGameRecordListAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ContestGameRecordListAdapter.ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 通过外部的方法为 gameRecords 设置数据集
     *
     * @param items 数据集
     */
    public void setItems(List<GameRecord> items) {
        mItems.clear();
        // Copies the elements into the adapter's own list; a null argument makes addAll throw.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 通过外部的方法为 gameRecords 增加数据集
     *
     * @param items 数据集
     */
    public void addItems(List<GameRecord> items) {
        // Keeps the rows already shown and adds the new records after them, so 20 rows plus 10
        // gives 30; duplicates are not filtered.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 返回比赛记录数据
     */
    public GameRecord getItem(int position) {
        // Position must be within 0 to getItemCount() - 1, or List.get throws.
        return mItems.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestGameRecordListAdapter mAdapter;
        private TextView winIndView;
        private TextView bookNameView;
        private TextView unitNameView;
        private TextView gameDateView;
        private TextView useTimeView;
        private TextView mateNameView;

        public ViewHolder(View itemView, ContestGameRecordListAdapter adapter) {
            super(itemView);
            // 获取父节点
            this.mAdapter = adapter;
            // The whole row is the click target, so any tap inside it reports this record's
            // position.
            itemView.setOnClickListener(this);
            // 获取文字的view
            winIndView = (TextView) itemView.findViewById(R.id.win_ind);
            bookNameView = (TextView) itemView.findViewById(R.id.book_name);
            unitNameView = (TextView) itemView.findViewById(R.id.unit_name);
            gameDateView = (TextView) itemView.findViewById(R.id.game_date);
            useTimeView = (TextView) itemView.findViewById(R.id.use_time);
            mateNameView = (TextView) itemView.findViewById(R.id.mate_name);
        }

        public void setText(GameRecord gameRecord) {
            // Only the exact string "Y" counts as a win; any other value, null included, shows the
            // 负 label and the loss background.
            if ("Y".equals(gameRecord.getWinind())) {
                winIndView.setText("胜");
                winIndView.setBackgroundResource(R.drawable.self_game_win_flag);
            } else {
                winIndView.setBackgroundResource(R.drawable.self_game_lose_flag);
                winIndView.setText("负");
            }
            bookNameView.setText(gameRecord.getBookname());
            unitNameView.setText(gameRecord.getUnitname());
            gameDateView.setText(gameRecord.getGamedate());
            // %s turns the time value into text whatever its type, so a time of 45 shows as
            // 用时：45秒.
            useTimeView.setText(String.format("用时：%s秒", gameRecord.getUsetime()));
            mateNameView.setText(gameRecord.getMatename());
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

    private void onItemHolderClick(ContestGameRecordListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // parent is null because no AdapterView exists. getItemId() returns RecyclerView.NO_ID
            // since the adapter does not override it, and the position may be
            // RecyclerView.NO_POSITION while a change still waits for layout.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

}
