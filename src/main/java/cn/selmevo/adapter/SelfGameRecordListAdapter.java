/*
 * Lists the user's game records in a RecyclerView, one row per GameRecord. Each row shows win or
 * loss, book, unit, date, time used, points and whether the game was completed. setItems replaces
 * the adapter's own list, while addItems appends to it, and both redraw every row.
 * onBindViewHolder hands the record at a position to the holder's setText. Row taps go through
 * onItemHolderClick to the listener set with setOnItemClickListener, if there is one.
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

public class SelfGameRecordListAdapter extends RecyclerView.Adapter<SelfGameRecordListAdapter.ViewHolder> {
    private List<GameRecord> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public SelfGameRecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_self_game_item, parent, false);
        ViewHolder holder = new SelfGameRecordListAdapter.ViewHolder(view, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelfGameRecordListAdapter.ViewHolder holder, int position) {
        GameRecord item = mItems.get(position);
        holder.setText(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clears the adapter's own list before copying, so earlier rows are dropped. A null argument
     * throws at addAll.
     */
    public void setItems(List<GameRecord> mItems) {
        this.mItems.clear();
        this.mItems.addAll(mItems);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without clearing them, then redraws every row, not only the
     * new range.
     */
    public void addItems(List<GameRecord> mItems) {
        this.mItems.addAll(mItems);
        this.notifyDataSetChanged();
    }

    public GameRecord getItem(int position) {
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
        private TextView winIndView;
        private TextView bookNameView;
        private TextView unitNameView;
        private TextView gameDateView;
        private TextView useTimeView;
        private TextView completeIndView;
        private TextView gameBonusView;
        private SelfGameRecordListAdapter mAdapter;

        public ViewHolder(View itemView, SelfGameRecordListAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            this.winIndView = itemView.findViewById(R.id.win_ind);
            this.bookNameView = itemView.findViewById(R.id.book_name);
            this.unitNameView = itemView.findViewById(R.id.unit_name);
            this.gameDateView = itemView.findViewById(R.id.game_date);
            this.useTimeView = itemView.findViewById(R.id.use_time);
            this.gameBonusView = itemView.findViewById(R.id.game_bonus);
            this.completeIndView = itemView.findViewById(R.id.complete_ind);
            itemView.setOnClickListener(this);
        }

        /**
         * Every view is set on every bind, so a recycled holder shows nothing from its earlier
         * record.
         */
        public void setText(GameRecord gameRecord) {
            // Only "Y" counts as a win, shown as "胜" with the win background. Any other value,
            // null included, is shown as a loss, "负", with the loss background.
            if ("Y".equals(gameRecord.getWinind())) {
                this.winIndView.setText("胜");
                this.winIndView.setBackgroundResource(R.drawable.self_game_win_flag);
            } else {
                this.winIndView.setBackgroundResource(R.drawable.self_game_lose_flag);
                this.winIndView.setText("负");
            }
            this.bookNameView.setText(gameRecord.getBookname());
            this.unitNameView.setText(gameRecord.getUnitname());
            this.gameDateView.setText(gameRecord.getGamedate());
            // Shows "用时：" (time used), the value, then "秒" (seconds). For example, a use time of
            // 45 is shown as "用时：45秒".
            this.useTimeView.setText(String.format("用时：%s秒", gameRecord.getUsetime()));
            // Puts "分" (points) after the bonus.
            this.gameBonusView.setText(gameRecord.getGamebonus() + "分");
            // Only "Y" is shown as "已完成" (completed). Any other value, null included, is shown as
            // "未完成" (not completed).
            if ("Y".equals(gameRecord.getCompleteind())) {
                this.completeIndView.setText("已完成");
            } else {
                this.completeIndView.setText("未完成");
            }
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
