/*
 * Extends QMUI's menu dialog builder with one remembered position, mCheckedIndex. addItems
 * registers a CheckItemView for each item. onCreateContent applies the stored index once the menu
 * views exist, and onItemClick moves the check and updates the index, which getCheckedIndex then
 * reports.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

/**
 * Dialog builder listing items with a check box each, of which exactly one is checked; tapping an
 * item moves the check to it. getCheckedIndex tells which one the user left checked.
 */
public class SingleCheckBoxMessageDialogBuilder extends QMUIDialog.MenuBaseDialogBuilder<SingleCheckBoxMessageDialogBuilder> {

    /**
     * -1 means no item is checked; it stays -1 until setCheckedIndex or a tap changes it.
     */
    private int mCheckedIndex = -1;

    public SingleCheckBoxMessageDialogBuilder(Context context) {
        super(context);
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    public SingleCheckBoxMessageDialogBuilder setCheckedIndex(int checkedIndex) {
        mCheckedIndex = checkedIndex;
        return this;
    }

    public SingleCheckBoxMessageDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        for (final CharSequence item : items) {
            addItem(new ItemViewFactory() {
                @Override
                public QMUIDialogMenuItemView createItemView(Context context) {
                    return new QMUIDialogMenuItemView.CheckItemView(context, true, item);
                }
            }, listener);
        }
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        View contentView = super.onCreateContent(dialog, rootView, context);
        // An index outside the item range is ignored. For example, 3 with three items leaves every
        // box unchecked, while getCheckedIndex still returns 3.
        if (mCheckedIndex > -1 && mCheckedIndex < mMenuItemViews.size()) {
            mMenuItemViews.get(mCheckedIndex).setChecked(true);
        }
        return contentView;
    }

    @Override
    protected void onItemClick(int index) {
        // Every view is reset, so only the tapped one stays checked, whatever was checked before.
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            mMenuItemViews.get(i).setChecked(i == index);
        }
        mCheckedIndex = index;
    }
}
