/*
 * Assigns DigitalPaperResultFragment's top bar, recycler view and word player from the inflated
 * layout by resource id. Utils.findRequiredViewAsType checks each view for presence and type and
 * throws otherwise. The player must be bound before any word-play message arrives, since the
 * fragment posts playback onto it.
 */
package cn.selmevo.fragment.contest.digital;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DigitalPaperResultFragment_ViewBinding implements Unbinder {
    public DigitalPaperResultFragment_ViewBinding(DigitalPaperResultFragment target, View source) {
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.wordIJKPlayer, "field 'wordIJKPlayer'", IjkVideoView.class);
    }

    @Override
    public void unbind() {
        // 绑定的视图在此不做清除
    }
}
