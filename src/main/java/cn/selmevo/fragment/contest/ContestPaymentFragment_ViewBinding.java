/*
 * Connects ContestPaymentFragment's view fields to the views in its inflated layout and clears
 * them again. The constructor looks up each view by id and type, and unbind nulls the same fields;
 * unbind may be called only once per binding.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaymentFragment_ViewBinding implements Unbinder {
    private ContestPaymentFragment target;

    public ContestPaymentFragment_ViewBinding(ContestPaymentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not the given class,
        // and its message names the field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.contestNameView = Utils.findRequiredViewAsType(source, R.id.contest_name, "field 'contestNameView'", TextView.class);
        target.bookNameView = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookNameView'", TextView.class);
        target.vipDate = Utils.findRequiredViewAsType(source, R.id.vip_date, "field 'vipDate'", TextView.class);
        target.vipDateDesc = Utils.findRequiredViewAsType(source, R.id.vip_date_desc, "field 'vipDateDesc'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.vipDateLayout = Utils.findRequiredViewAsType(source, R.id.vip_date_layout, "field 'vipDateLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ContestPaymentFragment target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the fragment no longer references these views after unbinding.
        target.mTopBar = null;
        target.userName = null;
        target.contestNameView = null;
        target.bookNameView = null;
        target.vipDate = null;
        target.vipDateDesc = null;
        target.mRecyclerView = null;
        target.vipDateLayout = null;
    }
}
