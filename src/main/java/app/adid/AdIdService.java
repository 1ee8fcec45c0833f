package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface for the Google Ads Identifier (AdIdentifier) service.
 */
public interface AdIdService extends IInterface {

    /**
     * Checks if the user has limit ad tracking enabled.
     *
     * @param limitAdTracking ignored by the proxy, which always sends {@code true}
     * @return true if limit ad tracking is enabled
     * @throws RemoteException if the remote call fails
     */
    boolean isLimitAdTrackingEnabled(boolean limitAdTracking) throws RemoteException;

    /**
     * Gets the advertising ID.
     *
     * @return the advertising ID string
     * @throws RemoteException if the remote call fails
     */
    String getId() throws RemoteException;
}
