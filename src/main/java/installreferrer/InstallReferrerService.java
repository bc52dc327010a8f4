/*
 * Binder interface that requests an install-referrer Bundle from a remote service.
 * Stub.asInterface returns the local implementation when the binder lives in this process and
 * otherwise wraps the binder in Proxy. Proxy writes the argument Bundle into a parcel, transacts
 * it and reads the reply Bundle.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import installreferrer2.BaseStub;
import installreferrer2.InstallReferrerProxy;
import installreferrer2.ParcelCodec;

public interface InstallReferrerService extends IInterface
{
	Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

	public static abstract class Stub extends BaseStub implements InstallReferrerService
	{
		/**
		 * Returns null for a null binder. The descriptor string must match the one the service
		 * registers, or the local lookup misses.
		 */
		public static InstallReferrerService asInterface(IBinder binder)
		{
			if (binder == null)
				return null;
			
			IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
			
			if (iInterface instanceof InstallReferrerService)
				return (InstallReferrerService) iInterface;
			else
				return new InstallReferrerService.Stub.Proxy(binder);
		}

		public static class Proxy extends InstallReferrerProxy implements InstallReferrerService
		{
			Proxy(IBinder iBinder)
			{
				super(iBinder);
			}

			@Override
			public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException
			{
				Parcel data = this.createParcel();
				ParcelCodec.writeParcelable(data, bundle);
				Parcel reply = this.transact(data);
				Bundle result = ParcelCodec.readParcelable(reply, Bundle.CREATOR);
				// The reply parcel is recycled only after the Bundle has been read out of it.
				reply.recycle();
				return result;
			}
		}
	}
}
