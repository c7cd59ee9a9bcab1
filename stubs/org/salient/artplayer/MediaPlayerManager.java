/*
 * Stand-in for ArtPlayer (org.salient.artplayer, not served by any registry): the one
 * android.media.MediaPlayer of the app and the VideoView it currently plays into. A VideoView's
 * start() makes it the current one; start, pause, seek and release act on the current player, and
 * every state change and, while playing, the progress reach the VideoView's control panel.
 */
package org.salient.artplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerManager {

    public enum PlayerState {
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED
    }

    private static final long PROGRESS_INTERVAL = 500;

    private static MediaPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private VideoView currentVideoView;
    private PlayerState state = PlayerState.IDLE;
    private boolean playWhenPrepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.PLAYING || currentVideoView == null) {
                return;
            }
            long duration = getDuration();
            long position = getCurrentPosition();
            int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
            currentVideoView.onProgressUpdate(progress, position, duration);
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private MediaPlayerManager() {
    }

    public static synchronized MediaPlayerManager instance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * Plays the video set up on the view: resumes it when the view is already the current one,
     * otherwise releases the player of the previous view and prepares a new one for this view.
     */
    void play(VideoView videoView) {
        if (videoView == currentVideoView && mediaPlayer != null) {
            if (state == PlayerState.PREPARING) {
                playWhenPrepared = true;
                return;
            }
            if (state != PlayerState.ERROR && state != PlayerState.IDLE) {
                start();
                return;
            }
        }
        releasePlayer();
        currentVideoView = videoView;
        playWhenPrepared = true;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            setState(PlayerState.PREPARED);
            if (playWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                setState(PlayerState.PLAYBACK_COMPLETED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                setState(PlayerState.ERROR);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mediaPlayer && currentVideoView != null) {
                currentVideoView.onVideoSizeChanged(width, height);
            }
        });
        try {
            player.setDataSource(videoView.getContext(), Uri.parse(videoView.getDataSourceObject()));
            Surface surface = videoView.getSurface();
            if (surface != null) {
                player.setSurface(surface);
            }
            setState(PlayerState.PREPARING);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            setState(PlayerState.ERROR);
        }
    }

    /**
     * The view's picture surface was created or lost: the current player draws into the new one.
     */
    void onSurfaceChanged(VideoView videoView) {
        if (videoView == currentVideoView && mediaPlayer != null && state != PlayerState.ERROR) {
            mediaPlayer.setSurface(videoView.getSurface());
        }
    }

    /**
     * Resumes the current video when it is prepared, paused or finished.
     */
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (state == PlayerState.PREPARING) {
            playWhenPrepared = true;
        } else if (state == PlayerState.PREPARED || state == PlayerState.PAUSED
                || state == PlayerState.PLAYBACK_COMPLETED) {
            mediaPlayer.start();
            setState(PlayerState.PLAYING);
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (state == PlayerState.PREPARING) {
            playWhenPrepared = false;
        } else if (state == PlayerState.PLAYING) {
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    private boolean hasPrepared() {
        return mediaPlayer != null && (state == PlayerState.PREPARED || state == PlayerState.PLAYING
                || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED);
    }

    public void seekTo(long position) {
        if (hasPrepared()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        return hasPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public PlayerState getCurrentState() {
        return state;
    }

    public VideoView getCurrentVideoView() {
        return currentVideoView;
    }

    /**
     * Releases the player. A current view in full screen over the given activity goes back to its
     * place first; the view returns to the idle state.
     */
    public void releasePlayerAndView(Context context) {
        if (currentVideoView != null && currentVideoView.isFullscreen()
                && currentVideoView.getContext() == context) {
            currentVideoView.exitFullscreen();
        }
        releasePlayer();
    }

    void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        VideoView released = currentVideoView;
        currentVideoView = null;
        state = PlayerState.IDLE;
        if (released != null) {
            released.onStateChange(PlayerState.IDLE);
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (newState != PlayerState.PLAYING) {
            handler.removeCallbacks(progressTask);
        }
        if (currentVideoView != null) {
            currentVideoView.onStateChange(newState);
        }
    }
}
