/*
 * Adapts units and their articles to QMUI's sticky section list: the base class decides which
 * positions are headers or items and calls the create and bind hooks here. Headers get an arrow
 * that shows the fold state and reports taps. Items are SectionItemView rows, each bound to its
 * SectionItem, and they pass taps on their sub-articles upward. Nothing here changes the fold
 * state on a tap, so a listener that wants folding has to do it itself.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.section.SectionHeader;
import cn.selmevo.model.section.SectionItem;
import cn.selmevo.view.SectionItemView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

/**
 * Units as foldable sticky sections (header view type 0) with their articles as items (view type
 * 1). An article row can unfold its own sub-articles; a tap on one of them is reported through
 * OnSubItemClickListener, a tap on a header's arrow through OnArrowClickListener.
 */
public class SectionAdapter extends QMUIDefaultStickySectionAdapter<SectionHeader, SectionItem> {

    private OnArrowClickListener mOnArrowClickListener;
    private OnSubItemClickListener mOnSubItemClickListener;

    public interface OnArrowClickListener {
        void onArrowClick(QMUISection<SectionHeader, SectionItem> section, int position);
    }

    public interface OnSubItemClickListener {
        void onSubItemClick(SectionItem item, int position);
    }

    public SectionAdapter(boolean removeSectionTitleIfOnlyOneSection) {
        super(removeSectionTitleIfOnlyOneSection);
    }

    public void setOnArrowClickListener(OnArrowClickListener listener) {
        mOnArrowClickListener = listener;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        mOnSubItemClickListener = listener;
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_section_header, viewGroup, false);
        ImageView arrowView = view.findViewById(R.id.section_arrow);
        // The chevron comes from a QMUI list-item attribute of the current theme, resolved with
        // the parent's context.
        arrowView.setImageDrawable(QMUIResHelper.getAttrDrawable(viewGroup.getContext(), com.qmuiteam.qmui.R.attr.qmui_common_list_item_chevron));
        return new QMUIStickySectionAdapter.ViewHolder(view);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup viewGroup) {
        SectionItemView itemView = new SectionItemView(viewGroup.getContext());
        // Built in code with no parent to inflate against, so it needs RecyclerView layout params
        // set here: full width, with height taken from its content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QMUIStickySectionAdapter.ViewHolder(itemView);
    }

    @Override
    protected void onBindSectionHeader(final QMUIStickySectionAdapter.ViewHolder holder, int position, final QMUISection<SectionHeader, SectionItem> section) {
        TextView titleView = holder.itemView.findViewById(R.id.section_title);
        ImageView arrowView = holder.itemView.findViewById(R.id.section_arrow);
        titleView.setText(section.getHeader().getName());
        // Rotation 0 means folded, 90 means unfolded, as in SectionItemView.
        arrowView.setRotation(section.isFold() ? 0 : 90);
        // Set anew on every bind, so the callback holds this bind's section and position, and a
        // recycled header replaces its older listener.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnArrowClickListener != null) {
                    // A sticky copy of the header has no adapter position of its own.
                    int pos = holder.isForStickyHeader ? position : holder.getAdapterPosition();
                    // For a normal header the position is read at tap time, so it stays correct
                    // after items above it change. The sticky copy falls back to the position it
                    // was bound with.
                    mOnArrowClickListener.onArrowClick(section, pos);
                }
            }
        });
    }

    @Override
    protected void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<SectionHeader, SectionItem> section, int itemIndex) {
        SectionItemView itemView = (SectionItemView) holder.itemView;
        SectionItem item = section.getItemAt(itemIndex);
        // The item's own fold flag decides whether its sub-articles show when the row is bound or
        // rebound.
        itemView.bind(item, item.isFold());
        itemView.setOnItemClickListener(new SectionItemView.OnItemClickListener() {
            @Override
            public void onChildClick(SectionItem child, int childIndex) {
                if (mOnSubItemClickListener != null) {
                    mOnSubItemClickListener.onSubItemClick(child, childIndex);
                }
            }
        });
    }
}
