package app.adid;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Abstract Binder stub for the Google Ads Identifier service.
 *
 * Transaction codes:
 *   1 -> getId()
 *   2 -> isLimitAdTrackingEnabled(boolean)
 */
public abstract class AdIdServiceStub extends AidlStubBase implements AdIdService {

    /**
     * Returns an {@link AdIdService} interface for the given binder.
     * If the binder is local, returns the raw stub; otherwise wraps in a proxy.
     */
    public static AdIdService asInterface(IBinder binder) {
        // A null binder gives null, not a proxy.
        if (binder == null) {
            return null;
        }
        // This is non-null only when the binder is a local object registered under this
        // descriptor. Parcel marshalling is then skipped.
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iface instanceof AdIdService) {
            return (AdIdService) iface;
        }
        return new AdIdServiceProxy(binder);
    }
}
