package com.draradex.shttp.callback.progress;

/**
 * Hears, on the main thread, how much of an uploaded file has been sent.
 */
public interface ProgressCallback {

    /**
     * @param progress bytes sent so far
     * @param total    bytes to send
     * @param done     whether all have been sent
     */
    void onProgress(long progress, long total, boolean done);
}
