package com.draradex.shttp.cache.model;

/**
 * How a request uses the disk cache.
 */
public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /**
     * The cached value first (when there is one that has not expired), then the network value, but
     * the network value only when it differs from the cached one; the network value replaces the
     * cached one. onSuccess may therefore run twice.
     */
    CACHE_REMOTE_DISTINCT
}
