/*
 * Fills VideoFragment's four view fields from the inflated layout by id and type, and clears them
 * again in unbind. The fragment's reference is dropped on the first unbind, so a second call
 * throws.
 */
package cn.selmevo.fragment.video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.FiveMinutesVideo;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;

        // Each required lookup throws with the field's name in its message if the id is missing or
        // the view has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.unitTitle = Utils.findRequiredViewAsType(source, R.id.unit_title, "field 'unitTitle'", TextView.class);
        target.jzvdStd = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jzvdStd'", FiveMinutesVideo.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // Clearing target here is what makes a repeated unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.unitTitle = null;
        target.jzvdStd = null;
        target.mRecyclerView = null;
    }
}
