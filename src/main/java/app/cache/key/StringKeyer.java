/*
 * Uses the H_2 value's own toString as the key and ignores the request context. computeKey casts
 * data to H_2 first.
 */
package app.cache.key;

import X4.H_2;

import app.imageload.r;

public final class StringKeyer implements CacheKeyer {
    @Override
    public String computeKey(Object data, r requestContext) {
        return buildStringKey((H_2) data, requestContext);
    }

    public String buildStringKey(H_2 resourceUri, r requestContext) {
        return resourceUri.toString();
    }
}
