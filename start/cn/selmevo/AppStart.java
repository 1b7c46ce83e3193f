package cn.selmevo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.socket.socket.GameIndexSocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the host's part, kept out of src/main): launches the app under Robolectric the way
 * Android's launcher does, or opens the fragment named by -Dstart.fragment through
 * IndexMainActivity.of with -Dstart.args ("key=value key:int=value key:boolean=value"), lets the
 * main looper run for -Dstart.seconds, prints the texts on screen and writes a PNG screenshot
 * (-Dstart.png, default target/screenshot.png). With -Dstart.user (a mobile of the stand-in's data,
 * password -Dstart.password, default 123456) it first logs in through the log-in screen, as a user
 * does. The tests open screens through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String fragment = System.getProperty("start.fragment", "");
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty() && login(user, System.getProperty("start.password", "123456")) == null) {
            System.out.println("log-in failed");
        }
        Activity activity = fragment.isEmpty() ? launch()
                : open(Class.forName(fragment), arguments(System.getProperty("start.args", "")));
        idle(Integer.getInteger("start.seconds", 8) * 1000L);
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        File png = new File(System.getProperty("start.png", "target/screenshot.png"));
        screenshot(activity, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Resolves the manifest's launcher intent and starts the activity it names. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        prepareHost();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens a hosted screen the way the app's own intent does. */
    @SuppressWarnings("unchecked")
    public static Activity open(Class<?> fragment, Bundle arguments) {
        prepareHost();
        Intent intent = IndexMainActivity.of(RuntimeEnvironment.getApplication(),
                (Class<? extends QMUIFragment>) fragment, arguments);
        return Robolectric.buildActivity(IndexMainActivity.class, intent).setup().get();
    }

    /**
     * Closes the log-in screen's permission dialog with its 确定, types the mobile and password into
     * LoginFragment and taps 登录: the activity once home shows, else null.
     */
    public static Activity login(String mobile, String password) {
        Activity activity = open(LoginFragment.class, new Bundle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), "确定") : null;
        if (ok != null) {
            ok.performClick();
            idle(200);
        }
        ((EditText) activity.findViewById(R.id.user_phone)).setText(mobile);
        ((EditText) activity.findViewById(R.id.user_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        boolean home = idleUntil(() -> ((QMUIFragmentActivity) activity).getCurrentFragment() instanceof HomeFragment, 10000);
        return home ? activity : null;
    }

    /**
     * What Android does for the app around a screen: Robolectric's MediaPlayer accepts any data
     * source, so a flow runs on to the player, and binding the room service hands back its binder.
     */
    static void prepareHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = GameIndexSocketService.createIntent(app, "ws://selmevo.example:8282");
        GameIndexSocketService service = Robolectric.buildService(GameIndexSocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, GameIndexSocketService.class), service.onBind(intent));
    }

    static Bundle arguments(String text) {
        Bundle bundle = new Bundle();
        for (String pair : text.trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                bundle.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":boolean")) {
                bundle.putBoolean(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /** Runs the main looper for the given time while the network threads answer. */
    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** Runs the main looper until the condition holds; false when the time ran out first. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The texts shown: the activity's views, then a dialog of its own on top, then the last toast. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && owner != activity) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == activity && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    /** The shown view whose text is exactly the given one, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
