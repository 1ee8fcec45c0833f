/*
 * Reads a string stored in a request's Coil extras under a private key. It returns null when the
 * key is unset, because the key's default is null.
 */
package app.svg;

import coil3.Extras;
import coil3.ExtrasKt;
import coil3.request.Options;

public abstract class SvgText {
    private static final Extras.Key stringReader = new Extras.Key(null);

    public static final String readText(Options options) {
        return (String) ExtrasKt.getExtra(options, stringReader);
    }
}
