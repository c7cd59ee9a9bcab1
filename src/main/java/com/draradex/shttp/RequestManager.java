package com.draradex.shttp;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps every request in flight so that {@link #cancelAll()} can stop them.
 */
public final class RequestManager {

    private static final CompositeDisposable REQUESTS = new CompositeDisposable();

    private RequestManager() {
    }

    /**
     * Cancels every request in flight: their HTTP calls are cancelled and no callback follows.
     */
    public static void cancelAll() {
        REQUESTS.clear();
    }

    /**
     * Registers each subscription to the Observable while it runs.
     */
    public static <T> ObservableTransformer<T, T> tracked() {
        return upstream -> Observable.defer(() -> {
            AtomicReference<Disposable> subscription = new AtomicReference<>();
            return upstream
                    .doFinally(() -> {
                        Disposable d = subscription.get();
                        if (d != null) {
                            REQUESTS.delete(d);
                        }
                    })
                    .doOnSubscribe(d -> {
                        subscription.set(d);
                        REQUESTS.add(d);
                    });
        });
    }
}
