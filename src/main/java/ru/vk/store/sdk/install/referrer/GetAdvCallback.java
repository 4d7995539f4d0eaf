/*
 * Defines a binder callback through which a remote process reports the outcome of an
 * advertising-info request: a string on success, or an integer code with a message on failure.
 * Stub receives incoming transactions, checks the interface token and dispatches them by code to
 * the abstract methods. Proxy does the reverse, writing the token and arguments into a parcel and
 * sending them synchronously. asInterface picks between the two: a binder from the same process
 * yields the local object, and any other binder is wrapped in a Proxy. Default is a no-op
 * implementation with no binder.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GetAdvCallback extends IInterface {

    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetAdvCallback";

    public static abstract class Stub extends Binder implements GetAdvCallback
    {

        /**
         * Transaction codes are the wire contract between Proxy and Stub; if one side is
         * renumbered, calls are dispatched to the wrong method.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onError = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. queryLocalInterface finds the object attached in the Stub
         * constructor when caller and callee share a process, so that case skips the parcel round
         * trip.
         */
        public static GetAdvCallback asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof GetAdvCallback))
                return (GetAdvCallback)localInterface;
            else
                return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Only the user call range carries an interface token; system codes such as
            // INTERFACE_TRANSACTION are sent without one, so the check is limited to that range.
            if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);
            // The reply to INTERFACE_TRANSACTION carries only the descriptor.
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
                    // Arguments are read in the order Proxy writes them, int before string. For
                    // onError(5, "x") the proxy writes 5 then "x", and this line reads them back
                    // in that order.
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

        public static class Proxy implements GetAdvCallback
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

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public void onSuccess(String advInfo)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(advInfo);
                    // Flags 0 makes the call synchronous, blocking until the Stub replies.
                    // readException then rethrows any exception the remote side recorded in place
                    // of writeNoException.
                    mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Parcels come from a shared pool via obtain, so both are recycled in finally
                    // even when transact throws.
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

    public abstract void onSuccess(String advInfo)
        throws RemoteException;

    public abstract void onError(int code, String message)
        throws RemoteException;

    public static class Default
        implements GetAdvCallback
    {

        public void onSuccess(String advInfo)
        {
        }

        public void onError(int code, String message)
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
