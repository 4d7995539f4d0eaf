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

    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback";

    public static abstract class Stub extends Binder implements GetInstallReferrerCallback
    {

        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onError = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static GetInstallReferrerCallback asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if(iinterface != null && (iinterface instanceof GetInstallReferrerCallback))
                return (GetInstallReferrerCallback)iinterface;
            else
                return new Proxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            if(i >= 1 && i <= 0xffffff)
                parcel.enforceInterface(DESCRIPTOR);
            if(i == INTERFACE_TRANSACTION) {
                parcel1.writeString(DESCRIPTOR);
                return true;
            }
            switch(i) {
                case TRANSACTION_onSuccess:
                    onSuccess(parcel.readString());
                    parcel1.writeNoException();
                    break;
                case TRANSACTION_onError:
                    onError(parcel.readInt(), parcel.readString());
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

        public static class Proxy implements GetInstallReferrerCallback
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

            public void onSuccess(String s)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    mRemote.transact(TRANSACTION_onSuccess, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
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
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(i);
                    parcel.writeString(s);
                    mRemote.transact(TRANSACTION_onError, parcel, parcel1, 0);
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
}
