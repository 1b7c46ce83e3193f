package cn.selmevo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * A short "加载中" tip: LoadingHelper.with(context).show(). Like the app's other tips it closes
 * itself after 1.5 s, since the callers never close it.
 */
public class LoadingHelper {

    private static final long SHOW_TIME = 1500L;

    private QMUITipDialog tipDialog;

    private LoadingHelper(Context context) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .create();
    }

    public static LoadingHelper with(Context context) {
        return new LoadingHelper(context);
    }

    public void show() {
        tipDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }, SHOW_TIME);
    }
}
