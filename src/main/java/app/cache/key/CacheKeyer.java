/*
 * Contract for turning request data and an r context into a cache key string.
 */
package app.cache.key;

import app.imageload.r;

public interface CacheKeyer {
    String computeKey(Object data, r requestContext);
}
