/*
 * Lists contests with one footer row at the end that shows the contest rules, and sends taps to
 * two separate listeners. getItemCount adds one to the contest count and getItemViewType marks the
 * last position as the footer. onCreateViewHolder and onBindViewHolder pick the footer holder or
 * the contest holder from that type. Each contest row has four buttons whose taps go to
 * OnContestItemClickListener along with the tapped button. A tap on the footer goes to
 * OnSubmitButtonClickListener. setItems replaces both the contests and the rule text in one
 * redraw.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.contest.ContestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛信息Adapter
 */
public class ContestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 显示的内容是否尾部
    enum TEXT_TYPE {
        /**
         * The ordinal values serve as the view types: CONTENT is 0 and FOOTER is 1.
         */
        CONTENT,
        FOOTER
    }

    // 尾部显示的比赛规则
    private String contestRule;

    // item view的数据
    private List<ContestInfo> mItems = new ArrayList<>();
    // 设置监听
    private ContestListAdapter.OnContestItemClickListener mOnItemClickListener;

    /**
     * Receives taps on the footer row; this is separate from mOnItemClickListener, which handles
     * the buttons on contest rows.
     */
    private ContestListAdapter.OnSubmitButtonClickListener mOnSubmitButtonClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 初始化
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Compares against the ordinal returned by getItemViewType; any other type gets a contest
        // row.
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View v = layoutInflater.inflate(R.layout.recycler_view_contest_footer, parent, false);
            return new ContestListAdapter.ContestFooterViewHolder(v, this);
        } else {
            View v = layoutInflater.inflate(R.layout.recycler_view_contest_item, parent, false);
            // 加载View
            return new ContestViewHolder(v, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is checked first because its position equals mItems.size() and would be out
        // of range for mItems.get.
        if (holder instanceof ContestFooterViewHolder) {
            ContestFooterViewHolder buttonRViewHolder = (ContestFooterViewHolder) holder;
            buttonRViewHolder.setText(this.contestRule);
        } else {
            ContestInfo gameInfo = mItems.get(position);
            // 绑定到holder上
            if (holder instanceof ContestViewHolder) {
                ContestViewHolder contestViewHolder = (ContestViewHolder) holder;
                contestViewHolder.setText(gameInfo);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty contest list still shows one row; with 3
        // contests, positions 0 to 2 are contests and 3 is the footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TEXT_TYPE.FOOTER.ordinal();
        } else {
            return TEXT_TYPE.CONTENT.ordinal();
        }

    }

    /**
     * 通过外部的方法设置数据集
     *
     * @param items 数据集
     */
    public void setItems(List<ContestInfo> items, String contestRule) {
        mItems.clear();
        mItems.addAll(items);
        // The rule text is stored together with the contests so the footer is rebound by the same
        // notifyDataSetChanged.
        this.contestRule = contestRule;
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 返回比赛数据
     */
    public ContestInfo getItem(int position) {
        // The footer position has no ContestInfo, so a new empty one is returned instead of
        // reading past the end of mItems.
        if (position == getItemCount() - 1) {
            return new ContestInfo();
        }
        return mItems.get(position);
    }

    public List<ContestInfo> getItems() {
        return mItems;
    }

    /**
     * 设置itemView参数
     *
     * @param listener 填入OnContestItemClickListener
     */
    public void setOnItemClickListener(ContestListAdapter.OnContestItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void onItemHolderClick(ContestListAdapter.ContestViewHolder itemHolder, View view) {
        if (mOnItemClickListener != null) {
            // view is the button that was tapped, since only the four buttons carry this listener;
            // parent is null because no AdapterView exists.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), view);
        }
    }

    public void setOnSubmitButtonClickListener(ContestListAdapter.OnSubmitButtonClickListener listener) {
        this.mOnSubmitButtonClickListener = listener;
    }

    private void onSubmitButtonClick(ContestListAdapter.ContestFooterViewHolder footerViewHolder) {
        if (mOnSubmitButtonClickListener != null) {
            // The position passed is the footer's, which equals the number of contests.
            mOnSubmitButtonClickListener.onItemClick(null, footerViewHolder.itemView, footerViewHolder.getAdapterPosition(), footerViewHolder.getItemId());
        }
    }

    public static class ContestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestListAdapter mAdapter;
        private TextView bookName;
        private TextView contestName;
        private TextView lastContestName;
        private Button contestSubmitButton;
        private Button contestViewButton;
        private Button contestHomeButton;
        private Button rankViewButton;

        public ContestViewHolder(View itemView, ContestListAdapter adapter) {
            super(itemView);
            // 获取父节点
            this.mAdapter = adapter;
            bookName = (TextView) itemView.findViewById(R.id.bookName);
            contestName = (TextView) itemView.findViewById(R.id.contestName);
            lastContestName = (TextView) itemView.findViewById(R.id.lastContestName);
            contestSubmitButton = (Button) itemView.findViewById(R.id.contest_submit_button);
            contestViewButton = (Button) itemView.findViewById(R.id.contest_view_button);
            contestHomeButton = (Button) itemView.findViewById(R.id.contest_home_button);
            rankViewButton = (Button) itemView.findViewById(R.id.rank_view_button);

            // The row itself gets no listener, so only button taps are reported.
            contestSubmitButton.setOnClickListener(this);
            contestViewButton.setOnClickListener(this);
            contestHomeButton.setOnClickListener(this);
            rankViewButton.setOnClickListener(this);
        }

        public void setText(ContestInfo gameInfo) {
            bookName.setText(gameInfo.getContestBook());
            contestName.setText(gameInfo.getContestName());
            lastContestName.setText(gameInfo.getLastContestName());
            // The null check comes first because comparing a null Integer with 1 would throw on
            // unboxing; status 1 shows the 取消报名 label and any other value shows 报名.
            if (gameInfo.getUserStatus() != null && gameInfo.getUserStatus() == 1) {
                // 已经报名
                contestSubmitButton.setText("取消报名");
            } else {
                contestSubmitButton.setText("报名");
            }
        }

        @Override
        public void onClick(View v) {
            // 执行父节点的onItemHolderClick方法
            mAdapter.onItemHolderClick(this, v);
        }

    }

    public static class ContestFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestListAdapter mAdapter;

        private TextView textView;

        public ContestFooterViewHolder(View itemView, ContestListAdapter adapter) {
            super(itemView);
            // 获取父节点
            this.mAdapter = adapter;
            // 获取文字的view
            textView = (TextView) itemView.findViewById(R.id.contest_footer);
            // The whole footer row is clickable, and its tap goes to the submit listener rather
            // than the item listener.
            itemView.setOnClickListener(this);
        }

        public void setText(String text) {
            textView.setText(text);
        }

        @Override
        public void onClick(View v) {
            // 执行父节点的onSubmitButtonClick方法
            mAdapter.onSubmitButtonClick(this);
        }

    }

    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * mView carries the tapped button so the listener can tell the four row buttons apart.
     */
    public interface OnContestItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View mView);
    }

}
