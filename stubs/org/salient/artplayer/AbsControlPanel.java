/*
 * Stand-in for ArtPlayer (org.salient.artplayer, not served by any registry): the base of a video
 * control panel. The panel inflates its layout (getResourceId()) into itself, lies over the
 * picture of the VideoView it is set on (getTarget()), and is told of every player state change
 * and, while playing, of the progress twice a second.
 */
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbsControlPanel extends FrameLayout {
    protected VideoView mTarget;

    public AbsControlPanel(Context context) {
        this(context, null);
    }

    public AbsControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getResourceId(), this);
    }

    /**
     * The layout of the panel.
     */
    protected abstract int getResourceId();

    public VideoView getTarget() {
        return mTarget;
    }

    void setTarget(VideoView target) {
        mTarget = target;
    }

    void notifyStateChange(MediaPlayerManager.PlayerState state) {
        switch (state) {
            case ERROR:
                onStateError();
                break;
            case IDLE:
                onStateIdle();
                break;
            case PREPARING:
                onStatePreparing();
                break;
            case PREPARED:
                onStatePrepared();
                break;
            case PLAYING:
                onStatePlaying();
                break;
            case PAUSED:
                onStatePaused();
                break;
            case PLAYBACK_COMPLETED:
                onStatePlaybackCompleted();
                break;
        }
    }

    public abstract void onStateError();

    public abstract void onStateIdle();

    public abstract void onStatePreparing();

    public abstract void onStatePrepared();

    public abstract void onStatePlaying();

    public abstract void onStatePaused();

    public abstract void onStatePlaybackCompleted();

    /**
     * @param progress position in percent of the duration, 0..100
     * @param position position in ms
     * @param duration duration in ms
     */
    public abstract void onProgressUpdate(int progress, long position, long duration);
}
