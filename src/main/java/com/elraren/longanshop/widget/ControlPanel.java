/*
 * Extends the player library's AbsControlPanel. The superclass inflates the layout from
 * getResourceId, and this class stacks its own overlays on top. Each player state callback is
 * mapped to one set of visible overlays through show. The progress line is driven apart from show:
 * it is reset on idle, filled on completion and moved by onProgressUpdate. Clicks go to the
 * attached VideoView, if there is one.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

import org.salient.artplayer.AbsControlPanel;
import org.salient.artplayer.VideoView;

/**
 * The controls over the goods detail video: the first-frame cover (R.id.video_cover) until the
 * video plays, a play button while it does not, a spinner while it loads, a line of progress along
 * the bottom, and a message when it cannot be played. A tap plays or pauses.
 */
public class ControlPanel extends AbsControlPanel {

    private ImageView cover;
    private TextView playButton;
    private ProgressBar loading;
    private ProgressBar progressLine;
    private TextView errorText;

    public ControlPanel(Context context) {
        this(context, null);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is the cover: a full-size ImageView, like the goods image pages.
        cover = findViewById(R.id.image);
        // Given its own id, so a lookup by R.id.video_cover finds this cover and a lookup by
        // R.id.image no longer does.
        cover.setId(R.id.video_cover);
        cover.setBackgroundColor(Color.BLACK);

        // Later children draw above earlier ones, so the order of addView is the stacking order:
        // cover, spinner, play button, error text, progress line.
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        playButton = new TextView(context);
        playButton.setBackgroundResource(R.drawable.play);
        playButton.setGravity(Gravity.CENTER);
        playButton.setText("播放");
        playButton.setTextColor(Color.BLACK);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorText = new TextView(context);
        errorText.setText("视频加载失败，点击重试");
        errorText.setTextColor(Color.WHITE);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // 24dp from the bottom keeps the message clear of the 2dp progress line.
        errorParams.bottomMargin = DisplayUtils.dp2px(context, 24);
        addView(errorText, errorParams);

        progressLine = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the value set on completion.
        progressLine.setMax(100);
        progressLine.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
        addView(progressLine, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 2), Gravity.BOTTOM));

        // A tap anywhere on the panel toggles playback, and does nothing while no target VideoView
        // is attached. In any state the target does not report as playing, the tap calls start.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoView target = getTarget();
                if (target == null) {
                    return;
                }
                if (target.isCurrentPlaying()) {
                    target.pause();
                } else {
                    target.start();
                }
            }
        });
        // Sets the starting look before any state callback arrives: cover and play button shown,
        // progress empty.
        onStateIdle();
    }

    @Override
    protected int getResourceId() {
        // The layout the superclass inflates; the constructor expects it to hold an ImageView with
        // id R.id.image.
        return R.layout.item_goods_detail_img_view;
    }

    /**
     * Sets all four overlays together, so each state shows exactly the views it names and hides
     * the rest. The progress line is outside this set and stays visible.
     */
    private void show(boolean showCover, boolean showPlay, boolean showLoading, boolean showError) {
        cover.setVisibility(showCover ? VISIBLE : GONE);
        playButton.setVisibility(showPlay ? VISIBLE : GONE);
        loading.setVisibility(showLoading ? VISIBLE : GONE);
        errorText.setVisibility(showError ? VISIBLE : GONE);
    }

    @Override
    public void onStateError() {
        // On error, the cover and play button stay up together with the message.
        show(true, true, false, true);
    }

    @Override
    public void onStateIdle() {
        progressLine.setProgress(0);
        show(true, true, false, false);
    }

    @Override
    public void onStatePreparing() {
        // While preparing, the spinner replaces the play button over the cover.
        show(true, false, true, false);
    }

    @Override
    public void onStatePrepared() {
        show(true, false, false, false);
    }

    @Override
    public void onStatePlaying() {
        // Playing hides every overlay, the cover included, leaving just the video and the progress
        // line.
        show(false, false, false, false);
    }

    @Override
    public void onStatePaused() {
        // The cover stays hidden when paused, so the paused frame shows under the play button.
        show(false, true, false, false);
    }

    @Override
    public void onStatePlaybackCompleted() {
        // Set to the max so that a finished video shows a full line.
        progressLine.setProgress(100);
        show(false, true, false, false);
    }

    @Override
    public void onProgressUpdate(int progress, long position, long duration) {
        progressLine.setProgress(progress);
    }
}
