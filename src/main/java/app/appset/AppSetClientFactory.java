/*
 * Static factory that hides the concrete AppSetClient: it builds an r from the given Context.
 */
package app.appset;

import Bb.r;

import android.content.Context;

public abstract class AppSetClientFactory {

    public static AppSetClient create(Context context) {
        return new r(context);
    }
}
