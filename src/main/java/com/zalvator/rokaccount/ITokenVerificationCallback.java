/*
 * Defines the Binder callback that reports a successful token verification as two strings, a
 * device id and an account id. Proxy writes them under code +0, and Stub reads them back and calls
 * onSuccess on the implementation; onSuccess is the only method declared here.
 */
package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** AIDL version of callback interface for verifying account tokens. */
public interface ITokenVerificationCallback extends IInterface {

  abstract class Stub extends Binder implements ITokenVerificationCallback {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_onSuccess = 0;

    static {
      __scpClassInit();
    }

    public Stub() {
      attachInterface(this, "com.zalvator.rokaccount.ITokenVerificationCallback");
    }

    static void __scpClassInit() {
    }

    /**
     * Uses the same lookup as the other Stubs: the local object if it is in this process,
     * otherwise a Proxy, and null for a null binder.
     */
    public static ITokenVerificationCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface("com.zalvator.rokaccount.ITokenVerificationCallback");
      if (local instanceof ITokenVerificationCallback) {
        return (ITokenVerificationCallback) local;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("com.zalvator.rokaccount.ITokenVerificationCallback");
          return true;
        case FIRST_CALL_TRANSACTION + 0:
          data.enforceInterface("com.zalvator.rokaccount.ITokenVerificationCallback");
          // The two readString calls run left to right, so the first string becomes deviceid and
          // the second becomes accountid, matching the Proxy's write order; either may be null.
          onSuccess(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements ITokenVerificationCallback {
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

      public String getInterfaceDescriptor() {
        return "com.zalvator.rokaccount.ITokenVerificationCallback";
      }

      @Override
      public void onSuccess(String deviceid, String accountid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The call waits for the receiver to finish onSuccess, and readException rethrows any
        // exception it reported. The finally block recycles both pooled Parcels even when transact
        // throws.
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.ITokenVerificationCallback");
          data.writeString(deviceid);
          data.writeString(accountid);
          mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  void onSuccess(String deviceid, String accountid) throws RemoteException;
}
