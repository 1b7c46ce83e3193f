/*
 * Fragment changes here carry no custom animations, unlike QMUI, whose startFragment applies the
 * enter, exit and pop animations from the fragment's onFetchTransitionConfig() to each
 * transaction.
 */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

/**
 * Stands in for QMUI arch's QMUIFragmentActivity: an activity whose content is one container that
 * shows QMUIFragments on a back stack. The first fragment is the one the intent names (with the
 * intent's bundle as its arguments), else the one in @DefaultFirstFragment.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    private static final String ARG_DST_FRAGMENT = "qmui_intent_dst_fragment";
    private static final String ARG_FRAGMENT_ARGS = "qmui_intent_fragment_arg";

    public abstract int getContextViewId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            QMUIFragment fragment = createFirstFragment();
            if (fragment != null) {
                startFragment(fragment);
            }
        }
    }

    private QMUIFragment createFirstFragment() {
        Class<?> fragmentClass = null;
        String className = getIntent().getStringExtra(ARG_DST_FRAGMENT);
        try {
            if (className != null) {
                fragmentClass = Class.forName(className);
            } else {
                DefaultFirstFragment first = getClass().getAnnotation(DefaultFirstFragment.class);
                if (first != null) {
                    fragmentClass = first.value();
                }
            }
            if (fragmentClass == null) {
                return null;
            }
            QMUIFragment fragment = (QMUIFragment) fragmentClass.getDeclaredConstructor().newInstance();
            Bundle args = getIntent().getBundleExtra(ARG_FRAGMENT_ARGS);
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create first fragment " + fragmentClass, e);
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContextViewId());
    }

    /**
     * Shows the fragment in the container and pushes it on the back stack.
     */
    public void startFragment(QMUIFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // As in QMUI: a fragment is not started once the state is saved.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        String tagName = fragment.getClass().getSimpleName();
        // QMUI's startFragment returns this transaction's commit id; this stub returns nothing.
        fragmentManager.beginTransaction()
                .replace(getContextViewId(), fragment, tagName)
                .addToBackStack(tagName)
                .commit();
    }

    /**
     * Shows the fragment in place of the current one, which leaves the back stack.
     */
    public void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        fragmentManager.popBackStack();
        startFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof QMUIFragment) {
            ((QMUIFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @NonNull
    public static Intent intentOf(@NonNull Context context,
                                  @NonNull Class<? extends QMUIFragmentActivity> targetActivity,
                                  @NonNull Class<? extends QMUIFragment> firstFragment) {
        return intentOf(context, targetActivity, firstFragment, null);
    }

    @NonNull
    public static Intent intentOf(@NonNull Context context,
                                  @NonNull Class<? extends QMUIFragmentActivity> targetActivity,
                                  @NonNull Class<? extends QMUIFragment> firstFragment,
                                  @Nullable Bundle fragmentArgs) {
        Intent intent = new Intent(context, targetActivity);
        intent.putExtra(ARG_DST_FRAGMENT, firstFragment.getName());
        if (fragmentArgs != null) {
            intent.putExtra(ARG_FRAGMENT_ARGS, fragmentArgs);
        }
        return intent;
    }
}
