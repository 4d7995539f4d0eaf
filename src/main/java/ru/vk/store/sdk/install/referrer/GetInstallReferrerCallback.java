/*
 * Binder plumbing for the callback. A receiver extends Stub, which unpacks incoming transactions
 * into onSuccess and onError. A sender gets a Proxy from asInterface, which packs those calls into
 * parcels and transacts them on the remote binder. Both sides must agree on DESCRIPTOR, the two
 * codes and the argument order.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for InstallReferrerProvider.getInstallReferrer: onSuccess with the referrer as
 * JSON (or null), onError with a code and a message. Laid out like GetAdvCallback.
 */
public interface GetInstallReferrerCallback extends IInterface {

    /**
     * Written first into every call and checked by the receiver, so a sender using a different
     * string is rejected.
     */
    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback";

    public static abstract class Stub extends Binder implements GetInstallReferrerCallback
    {

        /**
         * Codes start at 1, which equals FIRST_CALL_TRANSACTION, so both fall in the range where
         * the token is checked.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onError = 2;

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when both
            // sides share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static GetInstallReferrerCallback asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            // A local match means calls go straight to the object without parcels; otherwise a
            // Proxy wraps the remote binder.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof GetInstallReferrerCallback))
                return (GetInstallReferrerCallback)localInterface;
            else
                return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // enforceInterface throws SecurityException on a token mismatch, before any argument
            // is read.
            if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);
            if(code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code) {
                case TRANSACTION_onSuccess:
                    onSuccess(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_onError:
                    // Reads the int code before the message, the order in which Proxy.onError
                    // writes them.
                    onError(data.readInt(), data.readString());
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

        public static class Proxy implements GetInstallReferrerCallback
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

            public void onSuccess(String referrer)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(referrer);
                    // Flag 0 makes the call two-way: this thread blocks until the receiver's
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows here any exception the receiver wrote into the reply;
                    // writeNoException leaves nothing to throw.
                    reply.readException();
                }
                finally
                {
                    // Both parcels return to the pool whether or not transact threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onError(int code, String message)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public abstract void onSuccess(String referrer)
        throws RemoteException;

    public abstract void onError(int code, String message)
        throws RemoteException;
}
