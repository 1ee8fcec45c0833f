package app.selection;

import qi.g_2;

public abstract class RegionFactory {

    public static final RegionTarget createRegion(g_2 source) {
        // Each call wraps a new adapter around the SVG that SVG.getFromInputStream reads from the source.
        return new RegionAdapter(Y5.g_2.l(source.M1()));
    }
}
