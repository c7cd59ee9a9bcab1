package com.draradex.shttp.request;

import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * Passes a request's events to a {@link SimpleCallback}.
 */
final class CallbackObserver<T> extends DisposableObserver<T> {

    private final SimpleCallback<T> callback;

    CallbackObserver(SimpleCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        callback.onStart(this);
    }

    @Override
    public void onNext(T data) {
        try {
            callback.onSuccess(data);
        } catch (Throwable e) {
            // A failing onSuccess ends the request: no further value, the failure as the error.
            dispose();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(ApiException.handle(e));
        callback.onCompleted();
    }

    @Override
    public void onComplete() {
        callback.onCompleted();
    }
}
