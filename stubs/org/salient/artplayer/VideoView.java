/*
 * Stand-in for ArtPlayer (org.salient.artplayer, not served by any registry): a video view, the
 * picture (a TextureView kept at the video's aspect ratio) with the control panel over it.
 * setUp(url) names the video, start() plays it through MediaPlayerManager, and it can be shown in
 * full screen over its activity (the back key brings it back).
 */
package org.salient.artplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private final TextureView textureView;
    private Surface surface;
    private AbsControlPanel controlPanel;
    private String dataSource;
    private MediaPlayerManager.PlayerState state = MediaPlayerManager.PlayerState.IDLE;
    private int videoWidth;
    private int videoHeight;

    private boolean fullscreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalOrientation;
    private int normalSystemUiVisibility;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                    // Fits the picture inside the view at the video's aspect ratio.
                    if ((long) videoWidth * height > (long) width * videoHeight) {
                        height = (int) ((long) width * videoHeight / videoWidth);
                    } else {
                        width = (int) ((long) height * videoWidth / videoHeight);
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                MediaPlayerManager.instance().onSurfaceChanged(VideoView.this);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                textureView.requestLayout();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Surface old = surface;
                surface = null;
                MediaPlayerManager.instance().onSurfaceChanged(VideoView.this);
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // Each new video frame is drawn by the TextureView itself.
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Names the video to play. A video of this view that is playing is stopped.
     */
    public void setUp(String url) {
        if (MediaPlayerManager.instance().getCurrentVideoView() == this) {
            MediaPlayerManager.instance().releasePlayer();
        }
        dataSource = url;
        videoWidth = 0;
        videoHeight = 0;
        onStateChange(MediaPlayerManager.PlayerState.IDLE);
    }

    public String getDataSourceObject() {
        return dataSource;
    }

    /**
     * Lays the panel over the picture; it is told the current state at once.
     */
    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
            controlPanel.setTarget(null);
        }
        controlPanel = panel;
        if (panel != null) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            panel.setTarget(this);
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panel.notifyStateChange(state);
        }
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    public void start() {
        if (dataSource != null) {
            MediaPlayerManager.instance().play(this);
        }
    }

    public void pause() {
        if (MediaPlayerManager.instance().getCurrentVideoView() == this) {
            MediaPlayerManager.instance().pause();
        }
    }

    public boolean isCurrentPlaying() {
        return MediaPlayerManager.instance().getCurrentVideoView() == this
                && MediaPlayerManager.instance().isPlaying();
    }

    public MediaPlayerManager.PlayerState getCurrentState() {
        return state;
    }

    Surface getSurface() {
        return surface;
    }

    void onStateChange(MediaPlayerManager.PlayerState newState) {
        state = newState;
        if (controlPanel != null) {
            controlPanel.notifyStateChange(newState);
        }
    }

    void onProgressUpdate(int progress, long position, long duration) {
        if (controlPanel != null) {
            controlPanel.onProgressUpdate(progress, position, duration);
        }
    }

    void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        textureView.requestLayout();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Moves this view over the whole window of its activity, in the given screen orientation
     * (an ActivityInfo.SCREEN_ORIENTATION_* value), with the status and navigation bars hidden.
     * The activity should handle orientation changes itself (android:configChanges), or it is
     * recreated.
     */
    public void startFullscreen(int screenOrientation) {
        Activity activity = findActivity(getContext());
        if (fullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalSystemUiVisibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(screenOrientation);
        fullscreen = true;
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Puts the view back where it was before startFullscreen.
     */
    public void exitFullscreen() {
        Activity activity = findActivity(getContext());
        if (!fullscreen || activity == null) {
            return;
        }
        fullscreen = false;
        setFocusableInTouchMode(false);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(this);
        decor.setSystemUiVisibility(normalSystemUiVisibility);
        activity.setRequestedOrientation(normalOrientation);
        normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        normalParent = null;
        normalLayoutParams = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fullscreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitFullscreen();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
