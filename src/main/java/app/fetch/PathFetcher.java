/*
 * Casts the incoming object to T_2 and passes its toString() text, with the literal "file", to
 * I_2.b; any other type fails the cast.
 */
package app.fetch;

import X4.H_2;
import X4.I_2;

import app.imageload.r;

import qi.T_2;

public final class PathFetcher implements Fetcher {
    @Override
    public Object fetch(Object data, r requestContext) {
        return fetchPath((T_2) data, requestContext);
    }

    public H_2 fetchPath(T_2 data, r requestContext) {
        return I_2.b("file", null, data.toString(), null, null, null, 58, null);
    }
}
