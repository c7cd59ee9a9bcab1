/*
 * Stand-in for AnyLayer 2.x (per.goweii.anylayer, not served by any registry): a layer added over
 * the activity's content, either over all of it (a dialog) or over the part below a target view
 * (a drop-down). It dims its area with the background colour, places the content layout by
 * gravity, wires click listeners and click-to-dismiss views, closes on a tap outside the content
 * or on the back key when allowed, and runs the content's in and out animations.
 */
package per.goweii.anylayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AnyLayer {

    private static final long DEFAULT_ANIM_DURATION = 300;

    /** Where a layer made with target(View) sits relative to the target. */
    public enum Direction {
        /** Below the target, down to the bottom of the activity's content. */
        BOTTOM
    }

    /** Starts the animation of the content view and returns its duration in milliseconds. */
    public interface IAnim {
        long inAnim(View content);

        long outAnim(View content);
    }

    /** Fills the content views when the layer is shown. */
    public interface IDataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer anyLayer, View v);
    }

    public interface OnVisibleChangeListener {
        void onShow(AnyLayer anyLayer);

        void onDismiss(AnyLayer anyLayer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Activity activity;
    private final View targetView;
    private final FrameLayout layerView;
    private final View backgroundView;
    private View contentView;

    private Direction direction = Direction.BOTTOM;
    private int gravity = Gravity.NO_GRAVITY;
    private int backgroundColorRes;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private IAnim contentAnim;
    private IDataBinder dataBinder;
    private OnVisibleChangeListener onVisibleChangeListener;
    private final SparseArray<OnLayerClickListener> clickListeners = new SparseArray<>();
    private final List<Integer> dismissViewIds = new ArrayList<>();
    private boolean showing;

    /** A layer over the whole content of the context's activity. */
    public static AnyLayer with(Context context) {
        return new AnyLayer(context, null);
    }

    /** A layer over the part of the activity's content below the target view. */
    public static AnyLayer target(View targetView) {
        return new AnyLayer(targetView.getContext(), targetView);
    }

    private AnyLayer(Context context, View targetView) {
        this.context = context;
        this.activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("AnyLayer needs an Activity context");
        }
        this.targetView = targetView;
        layerView = new FrameLayout(context);
        backgroundView = new View(context);
        layerView.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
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

    public AnyLayer direction(Direction direction) {
        this.direction = direction;
        return this;
    }

    public AnyLayer contentView(@LayoutRes int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, layerView, false);
        return this;
    }

    /** Gravity of the content in the layer; without it, the layout's own layout_gravity, else centred. */
    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer backgroundColorRes(@ColorRes int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(IAnim contentAnim) {
        this.contentAnim = contentAnim;
        return this;
    }

    public AnyLayer bindData(IDataBinder dataBinder) {
        this.dataBinder = dataBinder;
        return this;
    }

    public AnyLayer onVisibleChangeListener(OnVisibleChangeListener listener) {
        this.onVisibleChangeListener = listener;
        return this;
    }

    public AnyLayer onClick(@IdRes int viewId, OnLayerClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    /** Tapping any of these views closes the layer. */
    public AnyLayer onClickToDismiss(@IdRes int viewId, @IdRes int... viewIds) {
        dismissViewIds.add(viewId);
        for (int id : viewIds) {
            dismissViewIds.add(id);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        return contentView == null ? null : (V) contentView.findViewById(viewId);
    }

    public void show() {
        if (showing || contentView == null) {
            return;
        }
        showing = true;
        ViewGroup root = activity.findViewById(android.R.id.content);

        if (backgroundColorRes != 0) {
            backgroundView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });

        // Taps on the content stay with the content.
        contentView.setClickable(true);
        if (contentView.getParent() == null) {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            if (gravity != Gravity.NO_GRAVITY) {
                contentParams.gravity = gravity;
            } else if (contentParams.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                contentParams.gravity = Gravity.CENTER;
            }
            layerView.addView(contentView, contentParams);
        }

        FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (targetView != null && direction == Direction.BOTTOM) {
            int[] targetLocation = new int[2];
            int[] rootLocation = new int[2];
            targetView.getLocationInWindow(targetLocation);
            root.getLocationInWindow(rootLocation);
            layerParams.topMargin = targetLocation[1] + targetView.getHeight() - rootLocation[1];
        }
        root.addView(layerView, layerParams);

        bindClicks();
        // The back key reaches the layer while it holds the focus.
        layerView.setFocusable(true);
        layerView.setFocusableInTouchMode(true);
        layerView.requestFocus();
        layerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && cancelableOnClickKeyBack) {
                    dismiss();
                }
                return true;
            }
        });

        if (dataBinder != null) {
            dataBinder.bind(this);
        }
        if (onVisibleChangeListener != null) {
            onVisibleChangeListener.onShow(this);
        }
        // The animations need the laid-out sizes.
        layerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layerView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (showing) {
                    long duration = contentAnim != null ? contentAnim.inAnim(contentView) : DEFAULT_ANIM_DURATION;
                    backgroundView.setAlpha(0);
                    backgroundView.animate().alpha(1).setDuration(duration).start();
                }
                return true;
            }
        });
    }

    private void bindClicks() {
        for (int i = 0; i < clickListeners.size(); i++) {
            View view = getView(clickListeners.keyAt(i));
            if (view != null) {
                final OnLayerClickListener listener = clickListeners.valueAt(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showing) {
                            listener.onClick(AnyLayer.this, v);
                        }
                    }
                });
            }
        }
        for (int id : dismissViewIds) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
    }

    /** Runs the out animation, then removes the layer. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        long duration = contentAnim != null ? contentAnim.outAnim(contentView) : 0;
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) layerView.getParent();
                if (parent != null) {
                    parent.removeView(layerView);
                }
                if (onVisibleChangeListener != null) {
                    onVisibleChangeListener.onDismiss(AnyLayer.this);
                }
            }
        };
        if (duration > 0) {
            backgroundView.animate().alpha(0).setDuration(duration).start();
            handler.postDelayed(remove, duration);
        } else {
            remove.run();
        }
    }
}
