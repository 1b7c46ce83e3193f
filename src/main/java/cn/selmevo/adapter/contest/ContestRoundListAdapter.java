/*
 * Shows contest rounds as rows of action buttons, followed by one footer row that displays the
 * contest rules. The footer is always the last position, so the item count is one more than the
 * number of rounds, and an empty round list still shows the footer. getItemViewType marks the last
 * position as the footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * chooses the binding by holder class. Button taps in a round row go to one listener along with
 * the tapped button, while a tap on the footer goes to a separate listener.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.enums.ContestModeEnum;
import cn.selmevo.model.contest.ContestRoundReturn;

import java.util.ArrayList;
import java.util.List;

public class ContestRoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContestRoundReturn.ContestRound> mItems = new ArrayList<ContestRoundReturn.ContestRound>();
    /**
     * Rule text shown in the footer; it stays null until setItems is first called.
     */
    private String contestRule;

    private OnContestItemClickListener mOnItemClickListener;
    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types are the TEXT_TYPE ordinals, so CONTENT is 0 and FOOTER is 1, the same values
        // getItemViewType returns.
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View view = inflater.inflate(R.layout.recycler_view_contest_footer, parent, false);
            viewHolder = new ContestRoundListAdapter.ContestFooterViewHolder(view, this);
        } else {
            View view = inflater.inflate(R.layout.recycler_view_contest_enteragency_item, parent, false);
            viewHolder = new ContestRoundListAdapter.ContestViewHolder(view, this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer check comes first because mItems has no entry at the footer position. For
        // example, with 3 rounds, position 3 is the footer and mItems.get(3) would throw.
        if (holder instanceof ContestFooterViewHolder) {
            ContestRoundListAdapter.ContestFooterViewHolder contestFooterViewHolder = (ContestRoundListAdapter.ContestFooterViewHolder) holder;
            contestFooterViewHolder.setText(contestRule);
        } else {
            ContestRoundReturn.ContestRound item = mItems.get(position);
            if (holder instanceof ContestViewHolder) {
                ContestRoundListAdapter.ContestViewHolder contestViewHolder = (ContestRoundListAdapter.ContestViewHolder) holder;
                contestViewHolder.setText(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer: 3 rounds give 4 positions, 0 to 2 for rounds and 3 for the
        // footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {  // 这里需要减 1，因为有了 footer
            return TEXT_TYPE.FOOTER.ordinal();
        } else {
            return TEXT_TYPE.CONTENT.ordinal();
        }
    }

    /**
     * Replaces the rounds and the footer's rule text together, then rebinds every row including
     * the footer.
     */
    public void setItems(List<ContestRoundReturn.ContestRound> events, String contestRule) {
        mItems.clear();
        mItems.addAll(events);
        this.contestRule = contestRule;
        notifyDataSetChanged();
    }

    /**
     * At the footer position a new, empty ContestRound is returned instead of reading past the end
     * of mItems, so callers get a non-null object for every position.
     */
    public ContestRoundReturn.ContestRound getItem(int position) {
        if (position == getItemCount() - 1) {
            return new ContestRoundReturn.ContestRound();
        }
        return mItems.get(position);
    }

    public List<ContestRoundReturn.ContestRound> getItems() {
        return mItems;
    }

    public void setOnItemClickListener(OnContestItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The final argument is the tapped button, which lets the listener tell the seven row buttons
     * apart by id. parent is null because the source is a RecyclerView.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder itemHolder, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId(), v);
        }
    }

    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener onSubmitButtonClickListener) {
        this.mOnSubmitButtonClickListener = onSubmitButtonClickListener;
    }

    /**
     * Reports footer taps through the submit listener, using the footer's position, which is
     * always the last one.
     */
    private void onSubmitButtonClick(RecyclerView.ViewHolder itemHolder) {
        if (mOnSubmitButtonClickListener != null) {
            mOnSubmitButtonClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public static class ContestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestRoundListAdapter mAdapter;
        private TextView contestName;
        private Button contestSubmitButton;
        private Button contestSubmit2Button;
        private Button contestHomeButton;
        private Button rankViewButton;
        private Button singleTrainButton;
        private Button doubleTrainButton;
        private Button vipViewButton;

        /**
         * Only the seven buttons register the click handler, so tapping the row background or the
         * name reports nothing.
         */
        public ContestViewHolder(View v, ContestRoundListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            contestName = v.findViewById(R.id.contestName);
            contestSubmitButton = v.findViewById(R.id.contest_submit_button);
            contestSubmit2Button = v.findViewById(R.id.contest_submit2_button);
            contestHomeButton = v.findViewById(R.id.contest_home_button);
            rankViewButton = v.findViewById(R.id.rank_view_button);
            singleTrainButton = v.findViewById(R.id.single_train_contest);
            doubleTrainButton = v.findViewById(R.id.double_train_contest);
            vipViewButton = v.findViewById(R.id.vip_view_button);

            contestSubmitButton.setOnClickListener(this);
            contestSubmit2Button.setOnClickListener(this);
            contestHomeButton.setOnClickListener(this);
            rankViewButton.setOnClickListener(this);
            singleTrainButton.setOnClickListener(this);
            doubleTrainButton.setOnClickListener(this);
            vipViewButton.setOnClickListener(this);
        }

        /**
         * Chooses buttons by the round's mode id. A userStatus of 1 means registered, and null
         * counts as not registered. Training rounds show one register or cancel-registration
         * button plus the single, double and VIP buttons. Loop rounds show the same register
         * button plus home and rank.
         */
        public void setText(ContestRoundReturn.ContestRound round) {
            contestName.setText(round.getRoundName());
            if (ContestModeEnum.TRAIN_CONTEXT.getModeId().equals(round.getModeId())) {
                if (round.getUserStatus() != null && round.getUserStatus() == 1) {
                    contestSubmitButton.setText("取消报名");
                    contestSubmitButton.setVisibility(View.VISIBLE);
                } else {
                    contestSubmitButton.setText("报名");
                    contestSubmitButton.setVisibility(View.VISIBLE);
                }
                contestSubmit2Button.setVisibility(View.GONE);
                contestHomeButton.setVisibility(View.GONE);
                rankViewButton.setVisibility(View.GONE);
                singleTrainButton.setVisibility(View.VISIBLE);
                doubleTrainButton.setVisibility(View.VISIBLE);
                vipViewButton.setVisibility(View.VISIBLE);
            } else if (ContestModeEnum.LOOP_CONTEXT.getModeId().equals(round.getModeId())) {
                if (round.getUserStatus() != null && round.getUserStatus() == 1) {
                    contestSubmitButton.setText("取消报名");
                    contestSubmitButton.setVisibility(View.VISIBLE);
                } else {
                    contestSubmitButton.setText("报名");
                    contestSubmitButton.setVisibility(View.VISIBLE);
                }
                contestSubmit2Button.setVisibility(View.GONE);
                singleTrainButton.setVisibility(View.GONE);
                doubleTrainButton.setVisibility(View.GONE);
                vipViewButton.setVisibility(View.GONE);
                contestHomeButton.setVisibility(View.VISIBLE);
                rankViewButton.setVisibility(View.VISIBLE);
            } else if (ContestModeEnum.TEAM_CONTEXT.getModeId().equals(round.getModeId())) {
                // For team rounds the two buttons stand for groups A and B. When the user is
                // registered with groupId 0, the first button gets the cancel label and the second
                // shows B. Any other groupId puts cancel on the second button and labels the first
                // A. Unregistered users see both group labels.
                if (round.getUserStatus() != null && round.getUserStatus() == 1) {
                    if (round.getGroupId() == 0) {
                        contestSubmitButton.setText("取消报名");
                        contestSubmit2Button.setText("B组");
                        contestSubmitButton.setVisibility(View.VISIBLE);
                        contestSubmit2Button.setVisibility(View.VISIBLE);
                    } else {
                        contestSubmit2Button.setText("取消报名");
                        contestSubmitButton.setText("A组");
                        contestSubmitButton.setVisibility(View.VISIBLE);
                        contestSubmit2Button.setVisibility(View.VISIBLE);
                    }
                } else {
                    contestSubmitButton.setText("A组");
                    contestSubmit2Button.setText("B组");
                    contestSubmit2Button.setVisibility(View.VISIBLE);
                }
                singleTrainButton.setVisibility(View.GONE);
                doubleTrainButton.setVisibility(View.GONE);
                vipViewButton.setVisibility(View.GONE);
                contestHomeButton.setVisibility(View.VISIBLE);
                rankViewButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }


    public static class ContestFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContestRoundListAdapter mAdapter;
        private TextView textView;

        public ContestFooterViewHolder(View v, ContestRoundListAdapter adapter) {
            super(v);
            mAdapter = adapter;
            textView = v.findViewById(R.id.contest_footer);
            v.setOnClickListener(this);
        }

        public void setText(String contestRule) {
            textView.setText(contestRule);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onSubmitButtonClick(this);
        }
    }

    /**
     * Only the ordinals are used, as the view-type ints shared by onCreateViewHolder and
     * getItemViewType.
     */
    enum TEXT_TYPE {
        CONTENT,
        FOOTER
    }

    /**
     * The last argument is the button tapped inside the round row.
     */
    public interface OnContestItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, View v);
    }

    /**
     * Has no view argument because the footer root is its only click source.
     */
    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
