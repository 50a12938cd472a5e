/*
 * Defines a Binder interface through which a client asks for account info, with the answer coming
 * back later through an IAccountInfoCallback rather than as a return value. Stub is the receiving
 * side: it unpacks each incoming Parcel and calls getInfo or getInfoV2 on the implementation.
 * Proxy is the calling side: it packs the callback's binder into a Parcel and sends it with the
 * matching code. Both sides must agree on the descriptor string and on the codes, +0 for getInfo
 * and +1 for getInfoV2.
 */
package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL version of interface for getting account info.
 *
 * @see IAccountInfoCallback
 */
public interface IAccountInfo extends IInterface {

  abstract class Stub extends Binder implements IAccountInfo {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_getInfo = 0;
    static final int TRANSACTION_getInfoV2 = 0;

    static {
      __scpClassInit();
    }

    public Stub() {
      attachInterface(this, "com.zalvator.rokaccount.IAccountInfo");
    }

    static void __scpClassInit() {
    }

    /**
     * Returns the local Stub itself when the binder belongs to this process, so calls skip
     * parceling; otherwise it wraps the binder in a Proxy. A null binder yields null.
     */
    public static IAccountInfo asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface("com.zalvator.rokaccount.IAccountInfo");
      if (local instanceof IAccountInfo) {
        return (IAccountInfo) local;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("com.zalvator.rokaccount.IAccountInfo");
          return true;
        case FIRST_CALL_TRANSACTION + 0:
          data.enforceInterface("com.zalvator.rokaccount.IAccountInfo");
          // The callback arrives as a raw binder and is turned back into an IAccountInfoCallback;
          // a null binder sent by the caller reaches the implementation as a null callback.
          getInfo(IAccountInfoCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case FIRST_CALL_TRANSACTION + 1:
          data.enforceInterface("com.zalvator.rokaccount.IAccountInfo");
          getInfoV2(IAccountInfoCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        default:
          // Any other code, including an unknown one, goes to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IAccountInfo {
      private IBinder mRemote;

      static {
        __scpClassInit();
      }

      Proxy(IBinder mRemote) {
        this.mRemote = mRemote;
      }

      static void __scpClassInit() {
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void getInfo(IAccountInfoCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The call is synchronous (flags 0), so reply holds the outcome, and readException
        // rethrows any exception the remote side reported. Both Parcels come from a pool and are
        // recycled whatever happens.
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.IAccountInfo");
          data.writeStrongBinder(callback == null ? null : callback.asBinder());
          mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void getInfoV2(IAccountInfoCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.IAccountInfo");
          data.writeStrongBinder(callback == null ? null : callback.asBinder());
          mRemote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return "com.zalvator.rokaccount.IAccountInfo";
      }
    }
  }

  // Requests account info, delivered to the callback.
  void getInfo(IAccountInfoCallback callback) throws RemoteException;

  // Requests account info, delivered to the callback.
  void getInfoV2(IAccountInfoCallback callback) throws RemoteException;
}
