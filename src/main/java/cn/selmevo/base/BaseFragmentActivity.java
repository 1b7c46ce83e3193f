package cn.selmevo.base;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

/**
 * Base of the app's activity: a QMUIFragmentActivity; subclasses give the fragment container id.
 */
public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
}
