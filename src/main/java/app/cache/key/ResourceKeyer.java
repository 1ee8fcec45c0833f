/*
 * Produces a key only for H_2 values whose c() equals android.resource. The key is the value's
 * text plus a colon and G_2.d applied to the context's current resource Configuration. Any other
 * value gets null.
 */
package app.cache.key;

import X4.H_2;

import kotlin.jvm.internal.Intrinsics;

import app.imageload.r;

import app.lifecycle.G_2;

public final class ResourceKeyer implements CacheKeyer {
    @Override
    public String computeKey(Object data, r requestContext) {
        // The cast throws ClassCastException when data is not an H_2.
        return buildResourceKey((H_2) data, requestContext);
    }

    public String buildResourceKey(H_2 resourceUri, r requestContext) {
        if (Intrinsics.areEqual(resourceUri.c(), "android.resource")) {
            return resourceUri + ":" + G_2.d(requestContext.c().getResources().getConfiguration());
        }
        return null;
    }
}
