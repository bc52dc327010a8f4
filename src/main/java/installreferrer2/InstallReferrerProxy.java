/*
 * Client-side Binder proxy for a remote install-referrer service. Subclasses build a request with
 * createParcel, which stamps it with the interface descriptor, and send it with transact.
 */
package installreferrer2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected InstallReferrerProxy(IBinder binder) {
        this.remote = binder;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    protected final Parcel createParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel transact(Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(1, parcel, obtain, 0);
            // readException rethrows any exception the remote side wrote into the reply.
            obtain.readException();
            // On success the caller owns the reply and must recycle it; on a RuntimeException it
            // is recycled before rethrowing.
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every exit, so callers must not reuse it.
            parcel.recycle();
        }
    }
}
