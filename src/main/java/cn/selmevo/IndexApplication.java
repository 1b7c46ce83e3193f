/*
 * Sets up process-wide services when the app starts and keeps the skin in step with the system
 * night mode. onCreate stores the application context for the static getter. Unless the process is
 * LeakCanary's analysis process, it then installs the global exception handler, an RxJava fallback
 * error handler, the QMUI swipe-back manager and the skin manager, and registers with the WeChat
 * SDK. onConfigurationChanged later reads the new UI mode and switches skins through SkinManager,
 * so it relies on SkinManager.install having run in onCreate.
 */
package cn.selmevo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.selmevo.exception.GlobalException;
import cn.selmevo.manager.SkinManager;
import cn.selmevo.util.ToastUtil;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.plugins.RxJavaPlugins;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class IndexApplication extends Application {
    private static Context context;
    private String TAG = "IndexApplication";

    public static Context getContext() {
        return context;
    }

    /**
     * 皮肤编辑器开关
     */
    public static boolean openSkinMake = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the LeakCanary check so getContext() returns a value even in the
        // analyzer process, where the rest of the setup is skipped.
        context = getApplicationContext();
        if(LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        GlobalException.getInstance().init(getApplicationContext());

        // Receives errors RxJava cannot deliver to a subscriber. SocketTimeoutException is not a
        // SocketException, so timeouts need their own branch to show the same network toast. Every
        // error is printed and logged whichever branch runs.
        RxJavaPlugins.setErrorHandler(e -> {
            e.printStackTrace();
            if (e instanceof SocketException) {
                ToastUtil.showShortToast("网络异常，请稍后重试", getContext());
            } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                ToastUtil.showShortToast("网络异常，请稍后重试", getContext());
            }
            Log.e(TAG, "error:" + e.getMessage());
        });

        QMUISwipeBackActivityManager.init(this);
        SkinManager.install(this);

        // 让微信与应用绑定
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 监听系统夜间模式
        Configuration configuration = newConfig;
        // Masking keeps only the night bits. UI_MODE_NIGHT_YES turns on skin 2; any other value,
        // including UI_MODE_NIGHT_UNDEFINED, switches to skin 1 only when skin 2 is current and
        // leaves other skins untouched.
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            //夜间模式
            SkinManager.changeSkin(2);

        } else {
            if (SkinManager.getCurrentSkin() == 2) {

                //切换到白天模式
                SkinManager.changeSkin(1);
            }
        }
    }

}
