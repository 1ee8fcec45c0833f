package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for AIDL BinderProxy implementations.
 */
public abstract class AidlProxyBase implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected AidlProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Creates a Parcel with the interface token written, ready for data writes.
     */
    protected final Parcel createParcelWithToken() {
        // Obtained from the Parcel pool. transactAndRead recycles it, so callers must not use it
        // after that call.
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(descriptor);
        return p;
    }

    /**
     * Executes a remote call and recycles data afterwards.
     * The caller is responsible for reading results and recycling the returned reply.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking call that waits for the reply.
            binder.transact(code, data, reply, 0);
            // Rethrows, in this process, an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, including when an exception is thrown.
            data.recycle();
        }
        return reply;
    }
}
