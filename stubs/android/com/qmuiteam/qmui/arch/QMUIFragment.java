package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stands in for QMUI arch's QMUIFragment: a fragment hosted by a QMUIFragmentActivity, which builds
 * its view once in onCreateView() and moves to other fragments through the activity's back stack.
 * Screens change without transition animations and without drag-back.
 */
public abstract class QMUIFragment extends Fragment {

    public static final TransitionConfig SCALE_TRANSITION_CONFIG = new TransitionConfig();

    /**
     * The view built by onCreateView(); it is kept and shown again when the fragment comes back
     * from the back stack, as in QMUI.
     */
    private View mCacheRootView;

    protected abstract View onCreateView();

    /**
     * Called once, right after onCreateView() has built the view.
     */
    protected void onViewCreated(@NonNull View rootView) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mCacheRootView == null) {
            mCacheRootView = onCreateView();
            onViewCreated(mCacheRootView);
        } else if (mCacheRootView.getParent() != null) {
            ((ViewGroup) mCacheRootView.getParent()).removeView(mCacheRootView);
        }
        return mCacheRootView;
    }

    public void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        if (activity != null) {
            activity.startFragment(fragment);
        }
    }

    public void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        if (activity != null) {
            activity.startFragmentAndDestroyCurrent(fragment);
        }
    }

    /**
     * Goes back to the previous fragment; from the last one, opens what onLastFragmentFinish()
     * returns or finishes the activity.
     */
    protected void popBackStack() {
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            activity.getSupportFragmentManager().popBackStack();
            return;
        }
        Object next = onLastFragmentFinish();
        if (next instanceof QMUIFragment) {
            activity.startFragmentAndDestroyCurrent((QMUIFragment) next);
        } else {
            activity.finish();
        }
    }

    /**
     * The back key, passed on by the activity.
     */
    protected void onBackPressed() {
        popBackStack();
    }

    /**
     * What to open when the last fragment is popped: a QMUIFragment, or null to finish.
     */
    public Object onLastFragmentFinish() {
        return null;
    }

    protected boolean canDragBack() {
        return true;
    }

    protected SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM;
    }

    public TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    /**
     * The animations of a fragment change; this host shows none.
     */
    public static final class TransitionConfig {
    }
}
