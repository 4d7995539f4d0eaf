package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with two calls, onSuccess and onError. Both sides must use exactly this
 * DESCRIPTOR string, or interface checks fail.
 */
public interface GetAdvCallback extends IInterface {

    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetAdvCallback";

    public static abstract class Stub extends Binder implements GetAdvCallback
    {

        /**
         * Codes 1 and 2 must stay identical in Stub, Proxy and the remote peer; they select the
         * method on the wire.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onError = 2;

        public Stub()
        {
            // Registers this object under the descriptor so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, "ru.vk.store.sdk.install.referrer.GetAdvCallback");
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder is local,
         * otherwise a Proxy that forwards calls over Binder.
         */
        public static GetAdvCallback asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("ru.vk.store.sdk.install.referrer.GetAdvCallback");
            if(iinterface != null && (iinterface instanceof GetAdvCallback))
                return (GetAdvCallback)iinterface;
            else
                return new Proxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            // Codes 1 to 0xffffff are user calls. enforceInterface rejects a parcel whose
            // interface token differs from the descriptor.
            if(i >= 1 && i <= 0xffffff)
                parcel.enforceInterface("ru.vk.store.sdk.install.referrer.GetAdvCallback");
            // 0x5f4e5446 is IBinder.INTERFACE_TRANSACTION; the reply carries only the descriptor.
            if(i == 0x5f4e5446) {
                parcel1.writeString("ru.vk.store.sdk.install.referrer.GetAdvCallback");
                return true;
            }
            switch(i) {
                case 1:
                    onSuccess(parcel.readString());
                    parcel1.writeNoException();
                    break;
                case 2:
                    // Reads the int code before the message, the same order Proxy.onError writes
                    // them.
                    onError(parcel.readInt(), parcel.readString());
                    parcel1.writeNoException();
                    break;
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel1, j);
            }
            return true;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public static class Proxy implements GetAdvCallback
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

            public String getInterfaceDescriptor()
            {
                return "ru.vk.store.sdk.install.referrer.GetAdvCallback";
            }

            public void onSuccess(String s)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("ru.vk.store.sdk.install.referrer.GetAdvCallback");
                    parcel.writeString(s);
                    // Flags 0 makes the call synchronous. readException rethrows an exception
                    // reported by the remote side.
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

            public void onError(int i, String s)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("ru.vk.store.sdk.install.referrer.GetAdvCallback");
                    parcel.writeInt(i);
                    parcel.writeString(s);
                    mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public abstract void onSuccess(String s)
        throws RemoteException;

    public abstract void onError(int i, String s)
        throws RemoteException;

    /**
     * No-op implementation. asBinder returns null, so no binder backs it.
     */
    public static class Default
        implements GetAdvCallback
    {

        public void onSuccess(String s)
        {
        }

        public void onError(int i, String s)
        {
        }

        public IBinder asBinder()
        {
            return null;
        }

        public Default()
        {
        }
    }
}
