package com.elraren.longanshop.lifecyele;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows the lifecycle of the activities and fragments it is given and ends Rx streams bound to
 * one of them when it is destroyed, so a request's answer never reaches a destroyed screen.
 */
public class ActivityTracker {

    private static final Map<LifecycleOwner, ActivityTracker> TRACKERS = new WeakHashMap<>();

    /**
     * Emits once the tracked owner is destroyed; a BehaviorSubject so streams bound later end at
     * once.
     */
    private final BehaviorSubject<Lifecycle.Event> destroyed = BehaviorSubject.create();

    private ActivityTracker() {
    }

    public static void trackActivity(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            track((LifecycleOwner) activity);
        }
    }

    public static void trackFragment(Fragment fragment) {
        track(fragment);
    }

    public static ActivityTracker with(Fragment fragment) {
        return track(fragment);
    }

    private static synchronized ActivityTracker track(LifecycleOwner owner) {
        ActivityTracker tracker = TRACKERS.get(owner);
        if (tracker == null) {
            tracker = new ActivityTracker();
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                tracker.destroyed.onNext(Lifecycle.Event.ON_DESTROY);
            } else {
                TRACKERS.put(owner, tracker);
                owner.getLifecycle().addObserver(tracker.new DestroyObserver());
            }
        }
        return tracker;
    }

    /**
     * Ends the stream (completes it and disposes its source) when the tracked owner is destroyed.
     */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    private class DestroyObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner) {
            synchronized (ActivityTracker.class) {
                TRACKERS.remove(owner);
            }
            owner.getLifecycle().removeObserver(this);
            destroyed.onNext(Lifecycle.Event.ON_DESTROY);
        }
    }
}
