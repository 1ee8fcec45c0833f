/*
 * Builds a key of the form value-timestamp. The timestamp comes from querying requestContext.g()
 * with a path built from I_2.d. It returns null when F_2.m or i_2.c rejects the input or when no
 * path is found.
 */
package app.cache.key;

import X4.H_2;
import X4.I_2;

import app.imageload.i_2;
import app.imageload.r;

import qi.T_2;

import app.lifecycle.F_2;

public final class TimestampKeyer implements CacheKeyer {
    @Override
    public String computeKey(Object data, r requestContext) {
        return buildTimestampKey((H_2) data, requestContext);
    }

    public String buildTimestampKey(H_2 resourceUri, r requestContext) {
        String path;
        if (!F_2.m(resourceUri) || !i_2.c(requestContext) || (path = I_2.d(resourceUri)) == null) {
            return null;
        }
        // The timestamp is a boxed Long, so a null result would be joined in as the text null.
        Long timestamp = requestContext.g().E(T_2.a_2.e(T_2.g, path, false, 1, null)).c();
        return resourceUri + "-" + timestamp;
    }
}
