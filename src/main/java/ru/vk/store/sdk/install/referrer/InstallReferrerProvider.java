package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for two requests. Results come back through the passed callback; the reply
 * parcel carries only an exception status.
 */
public interface InstallReferrerProvider extends IInterface {

    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider";

    public static abstract class Stub extends Binder implements InstallReferrerProvider
    {

        /**
         * Codes 1 and 2 must stay identical in Stub, Proxy and the remote peer.
         */
        static final int TRANSACTION_getInstallReferrer = 1;

        static final int TRANSACTION_getAdvInfo = 2;

        public Stub()
        {
            // Registers this object under the descriptor so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, "ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder is local,
         * otherwise a Proxy.
         */
        public static InstallReferrerProvider asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
            if(iinterface != null && (iinterface instanceof InstallReferrerProvider))
                return (InstallReferrerProvider)iinterface;
            else
                return new Proxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            // Codes 1 to 0xffffff are user calls. enforceInterface rejects a parcel whose token
            // differs from the descriptor.
            if(i >= 1 && i <= 0xffffff)
                parcel.enforceInterface("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
            // 0x5f4e5446 is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor alone.
            if(i == 0x5f4e5446) {
                parcel1.writeString("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
                return true;
            }
            switch(i) {
                case 1:
                    // The string is read before the callback binder, matching the Proxy's write
                    // order. The binder becomes a local callback or a Proxy.
                    getInstallReferrer(parcel.readString(), ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    break;
                case 2:
                    // A null callback binder arrives as null, because
                    // GetAdvCallback.Stub.asInterface returns null for it.
                    getAdvInfo(parcel.readString(), ru.vk.store.sdk.install.referrer.GetAdvCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    break;
                default:
                    return super.onTransact(i, parcel, parcel1, j);
            }
            return true;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public static class Proxy implements InstallReferrerProvider
        {

            private IBinder mRemote;

            public Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void getInstallReferrer(String s, GetInstallReferrerCallback callback)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
                    parcel.writeString(s);
                    // The callback travels as a binder, so the provider can call back into this
                    // process.
                    parcel.writeStrongInterface(callback);
                    // Synchronous call. It returns once the provider has handled the request; any
                    // result arrives through the callback.
                    mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    // Both parcels return to the pool even when transact or readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void getAdvInfo(String s, GetAdvCallback callback)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
                    parcel.writeString(s);
                    parcel.writeStrongInterface(callback);
                    // Same layout as getInstallReferrer: string first, then callback, under code
                    // 2.
                    mRemote.transact(2, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "ru.vk.store.sdk.install.referrer.InstallReferrerProvider";
            }
        }
    }

    public abstract void getInstallReferrer(String s, GetInstallReferrerCallback callback)
        throws RemoteException;


    public abstract void getAdvInfo(String s, GetAdvCallback callback)
        throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null.
     */
    public static class Default
        implements InstallReferrerProvider
    {


		@Override
		public IBinder asBinder()
        {
            return null;
        }

		@Override
		public void getInstallReferrer(String packageName, GetInstallReferrerCallback callback)
		{
		}

		@Override
		public void getAdvInfo(String packageName, GetAdvCallback callback)
		{
		}
    }
}
