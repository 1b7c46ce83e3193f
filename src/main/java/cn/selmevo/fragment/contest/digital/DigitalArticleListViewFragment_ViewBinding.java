/*
 * Connects DigitalArticleListViewFragment's three bound fields to views in an inflated layout. The
 * constructor looks each view up by resource id and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if a view is absent or has a different class, so the layout
 * must carry all three ids.
 */
package cn.selmevo.fragment.contest.digital;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DigitalArticleListViewFragment_ViewBinding implements Unbinder {
    public DigitalArticleListViewFragment_ViewBinding(DigitalArticleListViewFragment target, View source) {
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.templateView4TextView2, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // 绑定的视图在此不做清除
    }
}
