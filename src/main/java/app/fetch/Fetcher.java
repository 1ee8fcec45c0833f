package app.fetch;

import app.imageload.r;

/*
 * Converts the given data into another representation.
 */
public interface Fetcher {
    /**
     * Implementations cast data to their own type, so a mismatched type throws ClassCastException.
     */
    Object fetch(Object data, r requestContext);
}
