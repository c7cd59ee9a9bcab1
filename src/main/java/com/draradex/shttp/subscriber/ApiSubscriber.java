package com.draradex.shttp.subscriber;

import com.draradex.shttp.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of an API Observable: {@link #onSuccess} with each value, {@link #onError(ApiException)}
 * with any failure, already turned into an {@link ApiException}.
 */
public abstract class ApiSubscriber<T> extends DisposableObserver<T> {

    protected abstract void onSuccess(T data) throws Throwable;

    public abstract void onError(ApiException e);

    @Override
    public void onNext(T data) {
        try {
            onSuccess(data);
        } catch (Throwable e) {
            // A failing onSuccess ends the subscription with the failure as the error.
            dispose();
            onError(ApiException.handle(e));
        }
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
        // The API Observables end right after their value; there is nothing left to release.
    }
}
