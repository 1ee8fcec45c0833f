/*
 * Sends advertising-ID calls across a Binder. Each method writes the interface token, transacts
 * with code 1 for the ID or 2 for the limit-tracking flag, reads one value and recycles the reply.
 * The base class recycles the request parcel.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy implementation of {@link AdIdService} for use across process boundaries.
 */
public final class AdIdServiceProxy extends AidlProxyBase implements AdIdService {

    AdIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean lat) throws RemoteException {
        Parcel data = createParcelWithToken();
        data.writeBoolean(true);
        // By this point the request parcel is already recycled, and any exception the remote side
        // reported has been rethrown.
        Parcel reply = transactAndRead(2, data);
        boolean result = reply.readBoolean();
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = createParcelWithToken();
        Parcel reply = transactAndRead(1, data);
        String id = reply.readString();
        reply.recycle();
        return id;
    }
}
