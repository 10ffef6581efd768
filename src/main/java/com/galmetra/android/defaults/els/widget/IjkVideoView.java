/*
 * Plays one video path at a time in a SurfaceView through an AndroidMediaPlayer. setVideoPath
 * releases any old player and prepares a new one asynchronously. Until preparation ends, start,
 * pause and seekTo only record what to do, and the prepared callback then applies the stored seek
 * and start. Surface callbacks attach or detach the display as the surface comes and goes.
 * stopPlayback, which also runs on detach from the window, releases the player and clears the
 * pending start and seek.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** 视频播放控件：start 与 seekTo 在准备好之前记下，准备好后执行 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mHolder;
    /**
     * Player calls that need a prepared player check this flag first; it also keeps those calls
     * off a null player after stopPlayback.
     */
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mSeekWhenPrepared;
    private int mAspectRatio;
    private int mVideoWidth;
    private int mVideoHeight;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** 画面比例：0 按视频比例放入，1 按视频比例填满，3 铺满 */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mAspectRatio != 3 && mVideoHeight > 0 && height > 0) {
            float ratio = (float) mVideoWidth / mVideoHeight;
            // Fit mode shrinks the side that would overflow, and mode 1 grows the other side. For
            // a 1000x1000 view and a 1920x1080 video, mode 0 gives height 562 and mode 1 gives
            // width 1777. Modes other than 1 and 3 fit like 0, and before preparation the zero
            // video height skips this step.
            if (ratio > (float) width / height != (mAspectRatio == 1)) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height * ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The view is marked prepared before the outer listener runs, so that listener can
                // already read getDuration and getCurrentPosition.
                mPrepared = true;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // The stored seek is applied every time, as 0 when none was requested. Playback
                // then starts only if start came before preparation and no later pause cancelled
                // it.
                mp.seekTo(mSeekWhenPrepared);
                if (mPlayWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IOException e) {
            // On a bad path the view is left with no player, so later calls do nothing and
            // getDuration returns -1.
            stopPlayback();
            return;
        }
        // mHolder is null if the surface does not exist yet; in that case surfaceCreated attaches
        // the display later.
        mMediaPlayer.setDisplay(mHolder);
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mPlayWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Clearing the flag also cancels a start requested before preparation.
        mPlayWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        mSeekWhenPrepared = msec;
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPlayWhenPrepared = false;
        // Resetting these values keeps a start or seek requested for the previous path from
        // carrying over to the next one.
        mSeekWhenPrepared = 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? (int) mMediaPlayer.getDuration() : -1;
    }

    /** 只播本地文件，准备好即全部可用 */
    public int getBufferPercentage() {
        return mPrepared ? 100 : 0;
    }

    /** 页面销毁时释放播放器 */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached from the released surface; a new surface reattaches in
        // surfaceCreated.
        mHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
