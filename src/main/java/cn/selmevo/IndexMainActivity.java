/*
 * Hosts the app's QMUI fragment stack, which opens on HomeFragment as its annotation names, and
 * offers static helpers that build intents launching this activity with a chosen fragment and
 * arguments. While started, it listens for skin changes to switch the status bar between light and
 * dark mode. The listener is added in onStart and removed in onStop so the skin manager does not
 * hold it while the activity is stopped. onResume asks the current fragment to open the skin maker
 * when the application-level switch is on.
 */
package cn.selmevo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.selmevo.base.BaseFragment;
import cn.selmevo.base.BaseFragmentActivity;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.util.DispUtil;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

@DefaultFirstFragment(HomeFragment.class)
public class IndexMainActivity extends BaseFragmentActivity {

    private QMUIPopup mGlobalAction;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 固定页面
        DispUtil.disabledDisplayDpiChange(getResources());
    }

    /**
     * 皮肤制作按钮注册
     */
    private void renderSkinMakerBtn() {
        // Called from onResume, so it sees whichever fragment is on top when the activity returns
        // to the foreground. With no fragment, or with the switch off, it does nothing.
        BaseFragment fragment = (BaseFragment) getCurrentFragment();
        if (IndexApplication.openSkinMake && fragment != null) {
            fragment.openSkinMaker();
        }
    }

    @Override
    public int getContextViewId() {
        return R.id.qmuidemo;
    }

    private QMUISkinManager.OnSkinChangeListener mOnSkinChangeListener = new QMUISkinManager.OnSkinChangeListener() {
        @Override
        public void onSkinChange(QMUISkinManager skinManager, int oldSkin, int newSkin) {
            // Skin 3 gets a light-mode status bar; every other skin value, including 1 and 2, gets
            // dark mode.
            if (newSkin == 3) {
                QMUIStatusBarHelper.setStatusBarLightMode(IndexMainActivity.this);
            } else {
                QMUIStatusBarHelper.setStatusBarDarkMode(IndexMainActivity.this);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).addSkinChangeListener(mOnSkinChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderSkinMakerBtn();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMUISkinManager.defaultInstance(this).removeSkinChangeListener(mOnSkinChangeListener);
    }

    /**
     * Packs the url and title under the EXTRA_URL and EXTRA_TITLE keys and delegates to the bundle
     * variant of of, so the intent opens this activity showing WebExplorerFragment with those
     * arguments.
     */
    public static Intent createWebExplorerIntent(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URL", url);
        bundle.putString("EXTRA_TITLE", title);
        return of(context, WebExplorerFragment.class, bundle);
    }

    @NonNull
    public static Intent of(@NonNull Context context,
                            @NonNull Class<? extends QMUIFragment> fragmentClass) {
        // Both overloads fix the host activity to this class; only the fragment class and the
        // optional arguments vary.
        return QMUIFragmentActivity.intentOf(context, IndexMainActivity.class, fragmentClass);
    }

    @NonNull
    public static Intent of(@NonNull Context context,
                            @NonNull Class<? extends QMUIFragment> fragmentClass,
                            Bundle bundle) {
        return QMUIFragmentActivity.intentOf(context, IndexMainActivity.class, fragmentClass, bundle);
    }

}
