/*
 * Casts the incoming object to String and passes it unchanged to I_2.j; any other type fails the
 * cast.
 */
package app.fetch;

import X4.H_2;
import X4.I_2;

import app.imageload.r;

public final class StringFetcher implements Fetcher {
    @Override
    public Object fetch(Object data, r requestContext) {
        return fetchString((String) data, requestContext);
    }

    public H_2 fetchString(String data, r requestContext) {
        return I_2.j(data, null, 1, null);
    }
}
