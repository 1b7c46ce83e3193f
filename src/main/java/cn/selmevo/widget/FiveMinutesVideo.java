/*
 * A JzvdStd video player that adds a share button and limits non-VIP users to a five-minute
 * preview. init finds the button and sends its clicks to this player's onClick, which passes them
 * to the parent. Both screen modes hide the button. When the seek bar's progress maps to 300
 * seconds or more and vipFlag is false, playback is paused and a PaperMessage is posted on the
 * default EventBus.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;
import cn.selmevo.R;
import cn.selmevo.model.event.PaperMessage;

import org.greenrobot.eventbus.EventBus;

public class FiveMinutesVideo extends JzvdStd {
    /**
     * False until setVipFlag(true) is called, so by default the preview limit applies.
     */
    public boolean vipFlag;
    public ImageView shareButton;

    public FiveMinutesVideo(Context context) {
        super(context);
    }

    public FiveMinutesVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        shareButton = findViewById(R.id.share_button);
        // The player itself is the listener, so share clicks arrive in onClick below.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Hidden in normal mode as well as fullscreen, so it never shows after either switch.
        shareButton.setVisibility(INVISIBLE);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        shareButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // seconds reached; non-VIP playback stops after five minutes
        long time = progress * getDuration() / 100 / 1000;
        // progress is a percentage of getDuration() milliseconds: a 600000 ms video at progress 50
        // gives 50 * 600000 / 100 / 1000 = 300, which pauses it. The multiply is done in long, so
        // long videos do not overflow.
        if (time >= 300 && !vipFlag) {
            // The media is paused first, then the player's pause state is set, and only then are
            // subscribers notified.
            mediaInterface.pause();
            onStatePause();
            EventBus.getDefault().post(PaperMessage.getInstance(5, ""));
        }
    }

    @Override
    public int getLayoutId() {
        // init looks up share_button, so it must be present in this layout.
        return R.layout.layout_std_with_share_button;
    }
}
