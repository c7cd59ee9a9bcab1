/*
 * Connects VideoPlayActivity's annotated fields and click method to the views in its layout. The
 * constructor looks up each id in the source view, casts it into the activity's field, and routes
 * clicks on the play, fullscreen, back and root views to onClick. unbind clears those fields and
 * listeners. It must be called at most once.
 */
package com.elraren.longanshop.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and set to null there to mark the bindings as cleared.
   */
  private VideoPlayActivity target;

  /**
   * Click views are kept only so unbind can detach their listeners.
   */
  private View playView;

  private View fullscreenView;

  private View backView;

  private View layoutRootView;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Uses the window's decor view as the source, so ids are resolved across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has the wrong type, with the field name in the
    // message.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'mBackLayout'", FrameLayout.class);
    // A view that is both a field and a click target is looked up once, cast for the field,
    // stored, and given a listener.
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onClick'");
    target.mPlay = Utils.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    playView = view;
    // The debouncing listener filters rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fullscreen, "field 'mFullscreen' and method 'onClick'");
    target.mFullscreen = Utils.castView(view, R.id.fullscreen, "field 'mFullscreen'", ImageView.class);
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNormalSeekBar = Utils.findRequiredViewAsType(source, R.id.normal_seek_bar, "field 'mNormalSeekBar'", SeekBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
    // Back and root have no field and are found only to attach the click and keep the view for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_root, "method 'onClick'");
    layoutRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mBackLayout = null;
    target.mPlay = null;
    target.mBottomLayout = null;
    target.mCurrentTime = null;
    target.mSeekBar = null;
    target.mTotalTime = null;
    target.mFullscreen = null;
    target.mNormalSeekBar = null;
    target.mProgressBar = null;
    target.mError = null;

    // Removing the listeners drops their references to the activity along with the stored views.
    playView.setOnClickListener(null);
    playView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    backView.setOnClickListener(null);
    backView = null;
    layoutRootView.setOnClickListener(null);
    layoutRootView = null;
  }
}
