/*
 * Defines the binder service a client calls to request install-referrer or advertising data for a
 * package, with the answer delivered later through a callback binder passed along with the
 * request. The client holds a Proxy, which writes the interface token, the package name and the
 * callback's binder into a parcel and sends it synchronously. The service's Stub reads them in the
 * same order, turns the binder back into a callback object and invokes the abstract method.
 * asInterface chooses between the local object and a Proxy. Default implements every method as a
 * no-op with no binder.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerProvider extends IInterface {

    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider";

    public static abstract class Stub extends Binder implements InstallReferrerProvider
    {

        /**
         * Codes 1 and 2 must match in Proxy and Stub. They are independent of GetAdvCallback's
         * codes, since each interface dispatches its own transactions.
         */
        static final int TRANSACTION_getInstallReferrer = 1;

        static final int TRANSACTION_getAdvInfo = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local Stub when the descriptor attached
         * in the constructor is found in this process, and otherwise a Proxy that marshals every
         * call.
         */
        public static InstallReferrerProvider asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof InstallReferrerProvider))
                return (InstallReferrerProvider)localInterface;
            else
                return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // The token check applies only to call codes, because system transactions such as
            // INTERFACE_TRANSACTION are sent without a token.
            if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);
            // The reply to INTERFACE_TRANSACTION is the descriptor alone.
            if(code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code) {
                case TRANSACTION_getInstallReferrer:
                    getInstallReferrer(data.readString(), GetInstallReferrerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getAdvInfo:
                    // The callback arrives as a raw binder and is converted with
                    // GetAdvCallback.Stub.asInterface. A null binder becomes a null callback, and
                    // a binder from another process becomes a GetAdvCallback Proxy on which the
                    // service can call onSuccess or onError.
                    getAdvInfo(data.readString(), GetAdvCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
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

            public Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void getInstallReferrer(String packageName, GetInstallReferrerCallback callback)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // The callback is sent as a binder reference, which lets the service call back
                    // into this process after this transaction has returned.
                    data.writeStrongInterface(callback);
                    // Flags 0 blocks until the Stub returns, and reply.readException rethrows any
                    // exception the service wrote. The requested data itself comes back through
                    // the callback, not through this reply.
                    mRemote.transact(TRANSACTION_getInstallReferrer, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void getAdvInfo(String packageName, GetAdvCallback callback)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getAdvInfo, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Both parcels return to the pool in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }
    }

    public abstract void getInstallReferrer(String packageName, GetInstallReferrerCallback callback)
        throws RemoteException;


    public abstract void getAdvInfo(String packageName, GetAdvCallback callback)
        throws RemoteException;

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
