package app.selection;

import qi.g_2;

public abstract class RegionFactory {

    public static final RegionTarget createRegion(g_2 source) {
        // Each call wraps a new adapter around the result of Y5.g_2.l.
        return new RegionAdapter(Y5.g_2.l(source.M1()));
    }
}
