/*
 * Shows a paper's menu as a mix of title rows and content rows, followed by one extra footer row
 * that holds a submit button. Each item's view type comes from its menuType: 0 gives TITLE and 1
 * gives CONTENT. The position just past the last item is always the footer. Positions below that
 * index straight into mItems, and the footer has no backing item. Content rows report clicks on
 * their text view through the item-click listener. The footer's button reports through a separate
 * submit listener. Both listeners get a null parent, the row view, the adapter position and the
 * item id.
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
import cn.selmevo.model.topic.PaperMenu;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class PaperMenuAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals are used as view-type ints: TITLE is 0, CONTENT is 1 and FOOTER is 2.
     */
    enum TEXT_TYPE {TITLE, CONTENT, FOOTER}

    private List<PaperMenu> mItems = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TEXT_TYPE.FOOTER.ordinal()) {
            View recyclerView = inflater.inflate(R.layout.recycler_view_topic_bottom_item, parent, false);
            FooterViewHolder viewHolder = new FooterViewHolder(recyclerView, this);
            return viewHolder;
        } else if (viewType == TEXT_TYPE.TITLE.ordinal()) {
            View recyclerView = inflater.inflate(R.layout.recycler_view_paper_menu_title, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(recyclerView, this);
            return viewHolder;
        } else if (viewType == TEXT_TYPE.CONTENT.ordinal()) {
            View recyclerView = inflater.inflate(R.layout.recycler_view_paper_menu_item, parent, false);
            MenuViewHolder viewHolder = new MenuViewHolder(recyclerView, this);
            return viewHolder;
        } else {
            // Any other view type falls back to the title layout and holder.
            View recyclerView = inflater.inflate(R.layout.recycler_view_paper_menu_title, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(recyclerView, this);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is checked first because its position equals mItems.size(), and the get below
        // would throw for it.
        if (holder instanceof PaperMenuAdapter.FooterViewHolder) {
            return;
        }
        PaperMenu item = mItems.get(position);
        if (holder instanceof PaperMenuAdapter.MenuViewHolder) {
            ((MenuViewHolder) holder).setText(item);
        } else if (holder instanceof PaperMenuAdapter.TitleViewHolder) {
            ((TitleViewHolder) holder).setText(item);
        }
    }

    // one extra row for the submit footer
    @Override
    public int getItemCount() {
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items getItemCount is 4, so position 3 is the footer and positions 0 to 2 map to
        // items.
        if (position == getItemCount() - 1) {
            return TEXT_TYPE.FOOTER.ordinal();
        }
        PaperMenu menu = mItems.get(position);
        if (0 == menu.getMenuType()) {
            return TEXT_TYPE.TITLE.ordinal();
        } else if (1 == menu.getMenuType()) {
            return TEXT_TYPE.CONTENT.ordinal();
        }
        // Any menuType other than 0 or 1 returns 0, the TITLE ordinal, so those items are shown as
        // titles.
        return 0;
    }

    public void setItems(List<PaperMenu> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * For the footer position this returns a new placeholder with menuType 0 instead of throwing.
     * Any position past the footer still throws in get.
     */
    public PaperMenu getItem(int position) {
        if (position == getItemCount() - 1) {
            PaperMenu item = new PaperMenu();
            item.setMenuType(0);
            return item;
        }
        return mItems.get(position);
    }

    public List<PaperMenu> getItems() {
        return mItems;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Reached when a content row's text view is clicked. The position reported is that row's index
     * in mItems.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    /**
     * Has the same signature as AdapterView.OnItemClickListener but is a separate type, so a
     * submit handler is registered apart from the item-click listener.
     */
    public interface OnSubmitButtonClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnSubmitButtonClickListener mOnSubmitButtonClickListener;

    public void setOnSubmitButtonClickListener(OnSubmitButtonClickListener onSubmitButtonClickListener) {
        this.mOnSubmitButtonClickListener = onSubmitButtonClickListener;
    }

    /**
     * The position passed here is the footer's, which equals mItems.size(), not the index of any
     * menu item.
     */
    private void onSubmitButtonClick(RecyclerView.ViewHolder viewHolder) {
        if (mOnSubmitButtonClickListener != null) {
            mOnSubmitButtonClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }


    public static class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperMenuAdapter mAdapter;
        private TextView mTextView;

        public MenuViewHolder(View recyclerView, PaperMenuAdapter adapter) {
            super(recyclerView);
            mAdapter = adapter;
            mTextView = (TextView) recyclerView.findViewById(R.id.menu_item);
            // The listener is on the text view, not on the whole row, so only taps on the text
            // count as item clicks.
            mTextView.setOnClickListener(this);
        }

        public void setText(PaperMenu item) {
            mTextView.setText(item.getTopicNumber());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }

    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperMenuAdapter mAdapter;
        private TextView mTextView;

        public TitleViewHolder(View recyclerView, PaperMenuAdapter adapter) {
            super(recyclerView);
            mAdapter = adapter;
            // No click listener is registered here, so this holder's onClick only runs if other
            // code sets it as a listener.
            mTextView = (TextView) recyclerView.findViewById(R.id.menu_title);
        }

        public void setText(PaperMenu item) {
            mTextView.setText(item.getTitleContent());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PaperMenuAdapter mAdapter;
        private QMUIRoundButton button;

        public FooterViewHolder(View recyclerView, PaperMenuAdapter adapter) {
            super(recyclerView);
            mAdapter = adapter;
            // Only the submit button inside the footer is clickable, and it leads to
            // onSubmitButtonClick rather than the item-click path.
            button = (QMUIRoundButton) recyclerView.findViewById(R.id.submit_button);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onSubmitButtonClick(this);
        }
    }

}
