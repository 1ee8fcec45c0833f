/*
 * Casts the incoming object to a File and passes its path, together with the literal "file", to
 * I_2.b; any other type fails the cast.
 */
package app.fetch;

import X4.H_2;
import X4.I_2;

import java.io.File;

import app.imageload.r;

public final class FileFetcher implements Fetcher {
    @Override
    public Object fetch(Object data, r requestContext) {
        return fetchFile((File) data, requestContext);
    }

    public H_2 fetchFile(File data, r requestContext) {
        return I_2.b("file", null, data.getPath(), null, null, null, 58, null);
    }
}
