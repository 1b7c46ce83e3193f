/*
 * Shows a user's past paper results in a RecyclerView and reports row taps to an optional
 * AdapterView.OnItemClickListener. setItems replaces the records and addItems appends to them;
 * both redraw the whole list. The holder's setText turns each record into a display: a win or lose
 * flag, a title chosen by whether a unit name is present, the date, the time used, and either a
 * label for the paper type or the score. Every branch sets both text and visibility, because
 * holders are reused across rows.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.user.PaperRecord;

import java.util.ArrayList;
import java.util.List;

/**
 *  自建单日志适配器
 */
public class SelfPaperRecordListAdapter extends RecyclerView.Adapter<SelfPaperRecordListAdapter.ViewHolder> {

    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Filled only by copying in setItems and addItems, so the caller's lists are never kept.
     */
    private List<PaperRecord> mItems = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_self_topic_item, parent, false);

        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaperRecord word = mItems.get(position);
        holder.setText(word);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<PaperRecord> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps existing rows and adds the new ones after them, unlike setItems; then the whole list
     * is redrawn.
     */
    public void addItems(List<PaperRecord> items) {
        this.mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    public PaperRecord getItem(int position) {
        return this.mItems.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {

        if (this.mOnItemClickListener != null) {
            // parent is null because there is no AdapterView. The position may be NO_POSITION (-1)
            // during removal, and the id is NO_ID (-1) because getItemId is not overridden.
            this.mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        private SelfPaperRecordListAdapter mAdapter;

        private TextView winIndView;
        private TextView bookNameView;
        private TextView unitNameView;
        private TextView gameDateView;
        private TextView useTimeView;
        private TextView gameBonusView;
        private TextView paperTypeView;

        public ViewHolder(@NonNull View itemView, SelfPaperRecordListAdapter adapter) {
            super(itemView);

            // The whole row is clickable.
            itemView.setOnClickListener(this);

            this.mAdapter = adapter;

            this.winIndView = itemView.findViewById(R.id.win_ind);
            this.bookNameView = itemView.findViewById(R.id.book_name);
            this.unitNameView = itemView.findViewById(R.id.unit_name);
            this.gameDateView = itemView.findViewById(R.id.game_date);
            this.useTimeView = itemView.findViewById(R.id.use_time);
            this.gameBonusView = itemView.findViewById(R.id.game_bonus);
            this.paperTypeView = itemView.findViewById(R.id.paper_type);
        }

        public void setText(PaperRecord paperRecord) {

            // Only the exact string "Y" counts as a win. Null, "y" or any other value shows the
            // lose flag with 负. Both text and background are set in each branch, so a reused
            // holder never keeps the other state.
            if ("Y".equals(paperRecord.getWinind())) {
                this.winIndView.setText("胜");
                this.winIndView.setBackgroundResource(R.drawable.self_game_win_flag);
            } else {
                this.winIndView.setBackgroundResource(R.drawable.self_game_lose_flag);
                this.winIndView.setText("负");
            }

            // A null or empty unit name hides the unit view and titles the row with the paper
            // name. Otherwise the book name is the title and the unit view is made visible again,
            // because a reused holder may have hidden it.
            if (paperRecord.getUnitname() == null || "".equals(paperRecord.getUnitname())) {
                this.unitNameView.setVisibility(View.GONE);
                this.bookNameView.setText(paperRecord.getPapername());
            } else {
                this.unitNameView.setVisibility(View.VISIBLE);
                this.bookNameView.setText(paperRecord.getBookname());
                this.unitNameView.setText(paperRecord.getUnitname());
            }

            this.gameDateView.setText(paperRecord.getGamedate());
            // Whatever getUsetime returns is formatted with %s; for example, 35 becomes "用时：35秒".
            this.useTimeView.setText(String.format("用时：%s秒", paperRecord.getUsetime()));

            // 提取paperType字面意义
            if ("book_article".equals(paperRecord.getPapertype())) {
                // The type codes are compared case-sensitively. Each of the four recognised codes
                // shows its label and hides the score view.
                this.paperTypeView.setText("课文默写");
                this.paperTypeView.setVisibility(View.VISIBLE);
                this.gameBonusView.setVisibility(View.GONE);
            } else if ("Phrase".equals(paperRecord.getPapertype())) {
                this.paperTypeView.setText("短语默写");
                this.paperTypeView.setVisibility(View.VISIBLE);
                this.gameBonusView.setVisibility(View.GONE);
            } else if ("Pattern".equals(paperRecord.getPapertype())) {
                this.paperTypeView.setText("句型默写");
                this.paperTypeView.setVisibility(View.VISIBLE);
                this.gameBonusView.setVisibility(View.GONE);
            } else if ("Write".equals(paperRecord.getPapertype())) {
                this.paperTypeView.setText("单词默写");
                this.paperTypeView.setVisibility(View.VISIBLE);
                this.gameBonusView.setVisibility(View.GONE);
            } else {
                // Any other type, including null, hides the label and shows the score: a
                // paperscore of 90 displays as "90分", and a null score displays as "null分".
                this.paperTypeView.setVisibility(View.GONE);
                this.gameBonusView.setText(paperRecord.getPaperscore() + "分");
                this.gameBonusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            this.mAdapter.onItemHolderClick(this);
        }
    }
}
