/*
 * Binds DigitalPaperFragment's top bar, tab segment, content ViewPager and IjkVideoView from a
 * source view by resource id. It assigns them straight into the target's fields, so those fields
 * cannot be private. Each lookup throws an exception when the id is missing from the layout or the
 * view has a different class, so the layout must carry all four ids.
 */
package cn.selmevo.fragment.contest.digital;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class DigitalPaperFragment_ViewBinding implements Unbinder {
    public DigitalPaperFragment_ViewBinding(DigitalPaperFragment target, View source) {
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabSegment'", QMUITabSegment.class);
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
        target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.wordIJKPlayer, "field 'wordIJKPlayer'", IjkVideoView.class);
    }

    @Override
    public void unbind() {
        // 绑定的视图在此不做清除
    }
}
