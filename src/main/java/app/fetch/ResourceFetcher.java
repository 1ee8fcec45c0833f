/*
 * Turns an integer resource id into an android.resource URI string, built from the package name of
 * the context taken from requestContext, and passes it to I_2.j. Before that, it checks that the
 * id resolves to a resource entry; if it does not, the result is null and no URI is built.
 */
package app.fetch;

import X4.H_2;
import X4.I_2;

import android.content.Context;
import android.content.res.Resources;

import app.imageload.r;

public final class ResourceFetcher implements Fetcher {
    private boolean hasResource(int resourceId, Context context) {
        try {
            String name = context.getResources().getResourceEntryName(resourceId);
            return name != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Override
    public Object fetch(Object data, r requestContext) {
        return fetchResource(((Number) data).intValue(), requestContext);
    }

    public H_2 fetchResource(int data, r requestContext) {
        if(!hasResource(data, requestContext.c()))
            return null;
        String raw = "android.resource://" + requestContext.c().getPackageName() + "/" + data;
        return I_2.j(raw, null, 1, null);
    }
}
