package cn.selmevo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stands in for ijkplayer's IjkVideoView, which is not served: a view-less player of one path
 * (here only word and article audio) on Android's MediaPlayer, with the members the screens call.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    private MediaPlayer mMediaPlayer;
    private String mPath;
    private boolean mPrepared = false;
    /**
     * start() before the player is prepared is remembered and carried out once it is.
     */
    private boolean mStartWhenPrepared = false;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops any current playback and prepares the new path in the background.
     */
    public void setVideoPath(String path) {
        mPath = path;
        release(true);
        if (path == null || path.isEmpty()) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mStartWhenPrepared) {
                mp.start();
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "cannot play " + mPath + ": " + what + "/" + extra);
            return true;
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + path, e);
        }
    }

    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
            mPrepared = false;
            mMediaPlayer.prepareAsync();
        }
        mStartWhenPrepared = false;
    }

    /**
     * Frees the player; clearTargetState also forgets a pending start().
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        if (clearTargetState) {
            mStartWhenPrepared = false;
        }
    }

    /**
     * There is no background playback here, so this only makes sure nothing keeps playing.
     */
    public void stopBackgroundPlay() {
        release(true);
    }
}
