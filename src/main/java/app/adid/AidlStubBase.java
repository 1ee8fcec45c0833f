package app.adid;

import android.os.Binder;
import android.os.IInterface;

/**
 * Base class for AIDL Binder stub implementations.
 */
public abstract class AidlStubBase extends Binder implements IInterface {
}
