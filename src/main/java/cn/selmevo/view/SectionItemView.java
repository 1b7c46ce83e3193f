/*
 * Builds in code a vertical row: a title bar with text and a chevron, above a nested RecyclerView
 * of child entries, then fills it from a SectionItem. bind sets the text, hands the item's
 * children to a SectionItemAdapter and wires the chevron to flip the item's fold flag. Flipping
 * that flag toggles the list's visibility and the chevron's rotation. Child clicks are forwarded
 * to the OnItemClickListener given to setOnItemClickListener. The adapter callback reads that
 * field at click time, so the listener may be set before or after bind.
 */
package cn.selmevo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.adapter.section.SectionItemAdapter;
import cn.selmevo.model.section.SectionItem;

import com.qmuiteam.qmui.arch.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

public class SectionItemView extends LinearLayout {

    /**
     * Side of the square chevron view in pixels, 56 dp scaled for screen density; getContext()
     * works in this field initializer because initializers run after the super constructor has
     * stored the context.
     */
    private int arrowSize = QMUIDisplayHelper.dp2px(getContext(), 56);
    private TextView titleView;
    private ImageView arrowView;
    private RecyclerView recyclerView;

    /**
     * Receives child clicks; while null, child clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        /**
         * item is the clicked child, not the parent section, and childIndex is its position in the
         * parent's child list.
         */
        void onChildClick(SectionItem item, int childIndex);
    }

    /**
     * Delegates with null attributes, for building the view in code.
     */
    public SectionItemView(Context context) {
        this(context, null);
    }

    public SectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setBackground(ContextCompat.getDrawable(context, 2131230964));

        LinearLayout topLl = new LinearLayout(context);
        topLl.setOrientation(HORIZONTAL);
        topLl.setGravity(Gravity.CENTER_VERTICAL);
        topLl.setBackground(ContextCompat.getDrawable(context, 2131230964));
        // 24 dp in pixels, used as the title's left and right padding.
        int padding = QMUIDisplayHelper.dp2px(context, 24);

        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setHeight(QMUIDisplayHelper.dp2px(getContext(), 56));
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(padding, 0, padding, 0);

        // Width 0 with weight 1 lets the title take all horizontal space left after the fixed-size
        // arrow.
        topLl.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        arrowView = new AppCompatImageView(context);
        arrowView.setImageDrawable(QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_common_list_item_chevron));
        arrowView.setScaleType(ImageView.ScaleType.CENTER);
        // Square box of arrowSize per side; ScaleType.CENTER centres the chevron at its own size
        // without scaling it.
        topLl.addView(arrowView, new LayoutParams(arrowSize, arrowSize));
        addView(topLl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setHasFixedSize(true);
        // Draws a divider between child rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, lp);

    }

    /**
     * fold true collapses the row: list GONE and arrow at 0 degrees. fold false shows the list and
     * turns the arrow 90 degrees. The click handler starts from item.isFold(), not from this
     * argument.
     */
    public void bind(SectionItem item, boolean fold) {
        titleView.setText(item.getText());
        arrowView.setRotation(fold ? 0 : 90);
        recyclerView.setVisibility(fold ? GONE : VISIBLE);
        // Each bind replaces the earlier listener, so a reused view acts on the item bound last.
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model flag first, then derives the view state from it; e.g. isFold
                // false becomes true, the list goes GONE and the arrow returns to 0 degrees.
                item.setFold(!item.isFold());
                recyclerView.setVisibility(item.isFold() ? GONE : VISIBLE);
                arrowView.setRotation(item.isFold() ? 0 : 90);
            }
        });
        // Reset to visible because a reused view may have hidden the arrow for an earlier item
        // without children.
        arrowView.setVisibility(VISIBLE);
        // A null list and an empty list both take the else branch.
        if (item.getChildren() != null && item.getChildren().size() != 0) {
            // A fresh adapter is created on each bind, holding this item's children.
            SectionItemAdapter adapter = new SectionItemAdapter();
            adapter.setData(item.getChildren());
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (itemClickListener != null) {
                        // The child is looked up by position i in the children of the item
                        // captured at bind time.
                        SectionItem child = item.getChildren().get(i);
                        itemClickListener.onChildClick(child, i);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // no children: hide the fold arrow
            arrowView.setVisibility(GONE);
        }
    }


    /**
     * bind resets the arrow's rotation, visibility and click listener, so a caller's changes to
     * those are replaced on the next bind.
     */
    public ImageView getArrowView() {
        return arrowView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stored and read when a child is clicked; passing null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
