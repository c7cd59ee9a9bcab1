/*
 * Plays the video named by the "video_url" intent extra in a VideoView and draws overlay controls
 * over it: a back bar, a bottom bar with times and a seek bar, a play button, and a thin seek bar
 * shown while the bars are hidden. onResume calls playVideo, which sets the source and listeners.
 * Once the player is prepared, playback starts, the controls appear, and a Timer begins sending a
 * message to progressHandler every second, so the time and both seek bars are updated on the main
 * thread. The single hideControlsTask runnable is posted to the same handler, and the bars are
 * hidden 2 seconds after the last interaction. The orientation buttons switch between portrait and
 * landscape, and onConfigurationChanged resizes the view, restoring in portrait the size captured
 * at preparation.
 */
package com.elraren.longanshop.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.ViewUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放视频
 */

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    //播放器
    private String videoUrl;

    //播放器控制UI相关
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_HIDE_CONTROLS = 2;
    private static final int MSG_RESERVED = 3;
    /**
     * View size captured in onPrepared before any rotation, so portrait can restore it; both stay
     * 0 until the first preparation.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Created in onCreate, scheduled with one-second ticks from onPrepared, and cancelled in
     * onDestroy.
     */
    private Timer timer;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Skips ticks until playback has a positive position, so nothing is drawn
                    // before the video starts.
                    if (mVideoView.getCurrentPosition() > 0) {
                        mCurrentTime.setText(formatTime(mVideoView.getCurrentPosition()));
                        // Percent of the duration, computed in integer math: position 30000 of
                        // 120000 gives 25.
                        int progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
                        mSeekBar.setProgress(progress);
                        mNormalSeekBar.setProgress(progress);
                        // In the last 100 ms the display is reset to the start; with a duration of
                        // 120000, a position of 119950 shows "00:00" and 0.
                        if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
                            mCurrentTime.setText("00:00");
                            mSeekBar.setProgress(0);
                            mNormalSeekBar.setProgress(0);
                        }
                        // The buffer percentage is on the same 0–100 scale as the progress
                        // computed above.
                        mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
                        mNormalSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
                        // Re-enables the view that was disabled in playVideo before the
                        // URI was set.
                        mVideoView.setEnabled(true);
                    }
                    break;
            }
        }
    };
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.back_layout)
    FrameLayout mBackLayout;
    @BindView(R.id.play)
    ImageView mPlay;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.current_time)
    TextView mCurrentTime;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.fullscreen)
    ImageView mFullscreen;
    @BindView(R.id.normal_seek_bar)
    SeekBar mNormalSeekBar;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.error)
    TextView mError;
    private int resumeFlag = 0;

    /**
     * Attached only to mSeekBar. Touching it cancels the hide countdown so the bars stay while
     * dragging, and releasing it starts a fresh 2-second countdown.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progressHandler.removeCallbacks(hideControlsTask);
            progressHandler.postDelayed(hideControlsTask, 2000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            progressHandler.removeCallbacks(hideControlsTask);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the handler's setProgress calls arrive with fromUser false, so
            // they don't seek back into the video.
            if (fromUser) {
                // Converts percent back to milliseconds: progress 40 of a 90000 ms duration seeks
                // to 36000.
                int pos = progress * mVideoView.getDuration() / 100;
                mVideoView.seekTo(pos);
            }
        }
    };

    /**
     * Shared countdown runnable; every caller removes it before posting again, so at most one hide
     * is pending.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("video_url");

        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        timer = new Timer();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The source and listeners are set again every time the activity resumes, not only on
        // creation.
        playVideo();
    }

    private void playVideo() {
        mVideoView.setEnabled(false);
        mVideoView.setVideoURI(Uri.parse(videoUrl));
        mVideoView.requestFocus();
        post(new Runnable() {
            @Override
            public void run() {
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts as soon as the player is ready. The bars are shown, the
                        // loading spinner is hidden, and the hide countdown begins.
                        mVideoView.start();
                        // Captured here, while the view still has its portrait layout, for later
                        // use by onConfigurationChanged.
                        videoWidth = mVideoView.getWidth();
                        videoHeight = mVideoView.getHeight();
                        mBackLayout.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mPlay.setImageResource(R.drawable.pause);
                        mPlay.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        progressHandler.removeCallbacks(hideControlsTask);
                        progressHandler.postDelayed(hideControlsTask, 2000);
                        mTotalTime.setText(formatTime(mVideoView.getDuration()));
                        // Starts with no delay and repeats every 1000 ms. The Timer thread only
                        // sends a message and touches no view.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                            }
                        },0,1000);

                    }
                });
            }
        });
        // On completion the controls are shown with the play icon and left visible, because no
        // hide countdown is posted.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlay.setImageResource(R.drawable.play);
                mCurrentTime.setText("00:00");
                mSeekBar.setProgress(0);
                mNormalSeekBar.setProgress(0);
                mPlay.setVisibility(View.VISIBLE);
                mBackLayout.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mNormalSeekBar.setVisibility(View.GONE);
            }
        });
        // An error shows the error text and the back bar so the user can leave, and hides the
        // spinner and both progress bars.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mError.setVisibility(View.VISIBLE);
                mBackLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mBottomLayout.setVisibility(View.INVISIBLE);
                mNormalSeekBar.setVisibility(View.INVISIBLE);
                // Returning false lets VideoView continue its own default error handling.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any exception from pausing is printed and swallowed, so onPause always finishes.
        try {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The timer stops first, so no tick reaches the handler after it is dropped. Pending
            // ticks and the hide task are removed before the handler reference is dropped.
            timer.cancel();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            progressHandler.removeCallbacks(hideControlsTask);
            progressHandler = null;
            // Stops playback, and the view reference is then cleared.
            mVideoView.stopPlayback();
            mVideoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives clicks on four views, wired by the ButterKnife binding class, and branches on the
     * clicked view's id.
     */
    @OnClick({R.id.back, R.id.play, R.id.fullscreen, R.id.layout_root})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In landscape, back first returns to portrait, and only a second press finishes
                // the activity.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mFullscreen.setImageResource(R.drawable.fullscreen);
                } else {
                    finish();
                }
                break;
            case R.id.fullscreen:

                // Any requested orientation other than portrait, including an unspecified one,
                // falls to the else branch and requests portrait. The icon shows the mode a
                // further tap switches to.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mFullscreen.setImageResource(R.drawable.portrait);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mFullscreen.setImageResource(R.drawable.fullscreen);
                }

                break;
            case R.id.play:
                // Pausing keeps the controls visible by cancelling the countdown. Resuming
                // restarts the 2-second countdown.
                if (mVideoView.isPlaying()) {
                    mPlay.setImageResource(R.drawable.play);
                    mVideoView.pause();
                    mPlay.setVisibility(View.VISIBLE);
                    mBackLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mNormalSeekBar.setVisibility(View.GONE);
                    progressHandler.removeCallbacks(hideControlsTask);
                } else {
                    mPlay.setImageResource(R.drawable.pause);
                    mVideoView.start();
                    progressHandler.removeCallbacks(hideControlsTask);
                    progressHandler.postDelayed(hideControlsTask, 2000);
                }

                break;
            case R.id.layout_root:
                // A tap anywhere on the root shows or hides the overlay.
                toggleControls();
                LogUtils.debug("Aaaaaa啊啊啊啊啊");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the size saved at preparation. Landscape changes only the height,
        // setting it to the screen height and leaving the width as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.setHeight(mVideoView, videoHeight);
            ViewUtils.setWidth(mVideoView, videoWidth);
        } else {
            ViewUtils.setHeight(mVideoView, DisplayUtils.getScreenHeight(this));
        }
    }

    /**
     * The back bar's visibility serves as the shown/hidden state. Hiding cancels any pending
     * countdown; showing plays entry animations, hides the thin bar and starts a new 2-second
     * countdown.
     */
    private void toggleControls() {
        if (mBackLayout.getVisibility() == View.VISIBLE) {
            hideControls();
            progressHandler.removeCallbacks(hideControlsTask);
        } else {
            mBackLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.VISIBLE);
            mNormalSeekBar.setVisibility(View.GONE);
            // Any animation still running on the bars is cleared before the entry animations
            // start.
            mBackLayout.clearAnimation();
            mBottomLayout.clearAnimation();

            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBackLayout.startAnimation(topAnim);
            mBottomLayout.startAnimation(bottomAnim);
            progressHandler.removeCallbacks(hideControlsTask);
            progressHandler.postDelayed(hideControlsTask, 2000);
        }
    }

    /**
     * Each bar is set GONE only when its leave animation ends, so it stays drawn while it slides
     * out. The play button is hidden, and the thin seek bar is shown at once.
     */
    private void hideControls() {
        mBackLayout.clearAnimation();
        mBottomLayout.clearAnimation();

        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
        topAnim.setAnimationListener(new NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mBackLayout.setVisibility(View.GONE);
            }
        });
        Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
        bottomAnim.setAnimationListener(new NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mBottomLayout.setVisibility(View.GONE);
            }
        });

        mBackLayout.startAnimation(topAnim);
        mBottomLayout.startAnimation(bottomAnim);
        mPlay.setVisibility(View.GONE);
        mNormalSeekBar.setVisibility(View.VISIBLE);
    }


    /**
     * Empty AnimationListener, so the listeners in hideControls override only onAnimationEnd.
     */
    class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private String formatTime(long time) {
        // Formats the millisecond value as minutes and seconds, whatever the time zone: 75000 ms
        // gives "01:15", and 3675000 ms gives "61:15".
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }
}
