package com.draradex.shttp.callback;

import com.draradex.shttp.exception.ApiException;

import io.reactivex.disposables.Disposable;

/**
 * Receives the result of a request on the main thread: {@link #onSuccess} with the envelope's data
 * as T (read from the subclass's type argument), or {@link #onError}.
 */
public abstract class SimpleCallback<T> {

    private Disposable request;

    public abstract void onSuccess(T data) throws Throwable;

    public abstract void onError(ApiException e);

    /**
     * Called on the calling thread as the request starts; disposing request cancels it.
     */
    public void onStart(Disposable request) {
        this.request = request;
    }

    /**
     * Called after the last onSuccess, or after onError.
     */
    public void onCompleted() {
        request = null;
    }

    /**
     * Cancels the request in flight; no callback follows.
     */
    protected void cancel() {
        Disposable running = request;
        request = null;
        if (running != null) {
            running.dispose();
        }
    }
}
