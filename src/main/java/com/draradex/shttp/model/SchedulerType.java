package com.draradex.shttp.model;

/**
 * Thread switches applied by {@link com.draradex.shttp.transformer.SchedulerTransformer}: the part
 * before the last underscore is where the work runs, the last part where its results arrive.
 */
public enum SchedulerType {
    /** Results arrive on the main thread. */
    _main,
    /** Results arrive on an io thread. */
    _io,
    /** Work on an io thread, results on the main thread. */
    _io_main,
    /** Work and results on io threads. */
    _io_io
}
