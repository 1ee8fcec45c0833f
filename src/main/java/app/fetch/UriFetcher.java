/*
 * Casts the incoming object to an android Uri and returns whatever J.b gives for it; any other
 * type fails the cast.
 */
package app.fetch;

import X4.H_2;
import X4.J;

import android.net.Uri;

import app.imageload.r;

public final class UriFetcher implements Fetcher {
    @Override
    public Object fetch(Object data, r requestContext) {
        return fetchUri((Uri) data, requestContext);
    }

    public H_2 fetchUri(Uri data, r requestContext) {
        return J.b(data);
    }
}
