package cn.selmevo.base;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Base of every screen of the app: a QMUIFragment hosted by IndexMainActivity.
 */
public abstract class BaseFragment extends QMUIFragment {

    /**
     * Skin maker hook, called by IndexMainActivity when IndexApplication.openSkinMake is on. No
     * skin maker tool is part of this build, so it opens nothing.
     */
    public void openSkinMaker() {
    }
}
