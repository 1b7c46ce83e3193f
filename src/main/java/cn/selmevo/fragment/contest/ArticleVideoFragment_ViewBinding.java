/*
 * Fills ArticleVideoFragment's four view fields from the inflated layout by resource id. Each
 * lookup throws an IllegalStateException naming the field if its id is absent or the view is of
 * another type, and one thrown partway leaves the earlier fields set. unbind leaves those fields
 * untouched.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.FiveMinutesVideo;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ArticleVideoFragment_ViewBinding implements Unbinder {

    public ArticleVideoFragment_ViewBinding(ArticleVideoFragment target, View source) {
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.unitTitle = Utils.findRequiredViewAsType(source, R.id.unit_title, "field 'unitTitle'", TextView.class);
        target.jzvdStd = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jzvdStd'", FiveMinutesVideo.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // 绑定的视图在此不做清除
    }
}
