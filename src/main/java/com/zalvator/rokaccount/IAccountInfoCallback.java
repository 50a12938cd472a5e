/*
 * Defines the Binder callback that delivers the result of an account info request: a list of
 * strings on success, a second list alongside it for the V2 request, or a message on failure. Stub
 * receives incoming Parcels and calls the matching method on the implementation, while Proxy packs
 * the arguments and sends them to the remote object. Both sides map +0 to onSuccess, +1 to
 * onSuccessV2 and +2 to onFailure, and the order in which each Proxy method writes its arguments
 * is the order the Stub reads them back.
 */
package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** AIDL version of callback interface for getting account info. */
public interface IAccountInfoCallback extends IInterface {

  abstract class Stub extends Binder implements IAccountInfoCallback {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_onFailure = 0;
    static final int TRANSACTION_onSuccess = 0;
    static final int TRANSACTION_onSuccessV2 = 0;

    static {
      __scpClassInit();
    }

    public Stub() {
      attachInterface(this, "com.zalvator.rokaccount.IAccountInfoCallback");
    }

    static void __scpClassInit() {
    }

    /**
     * Hands back the local object when the binder lives in this process, a Proxy otherwise, and
     * null for a null binder.
     */
    public static IAccountInfoCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface("com.zalvator.rokaccount.IAccountInfoCallback");
      if (local instanceof IAccountInfoCallback) {
        return (IAccountInfoCallback) local;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("com.zalvator.rokaccount.IAccountInfoCallback");
          return true;
        case FIRST_CALL_TRANSACTION + 0:
          // enforceInterface checks the token the Proxy wrote first and throws if it names another
          // interface, so a Parcel meant for a different descriptor is rejected before any
          // argument is read.
          data.enforceInterface("com.zalvator.rokaccount.IAccountInfoCallback");
          onSuccess(data.createStringArrayList());
          reply.writeNoException();
          return true;
        case FIRST_CALL_TRANSACTION + 1:
          data.enforceInterface("com.zalvator.rokaccount.IAccountInfoCallback");
          // Java evaluates arguments left to right, so the first list read becomes accountInfo and
          // the second becomes details, matching the Proxy writing accountInfo before details. A
          // null list written by the sender is read back as null.
          onSuccessV2(data.createStringArrayList(), data.createStringArrayList());
          reply.writeNoException();
          return true;
        case FIRST_CALL_TRANSACTION + 2:
          data.enforceInterface("com.zalvator.rokaccount.IAccountInfoCallback");
          onFailure(data.readString());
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

    private static class Proxy implements IAccountInfoCallback {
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
        return "com.zalvator.rokaccount.IAccountInfoCallback";
      }

      @Override
      public void onFailure(String failureMsg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.IAccountInfoCallback");
          data.writeString(failureMsg);
          mRemote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onSuccess(List<String> accountInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.IAccountInfoCallback");
          // A null accountInfo is written as an absent list and arrives at the receiver as null,
          // not as an empty list.
          data.writeStringList(accountInfo);
          mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onSuccessV2(List<String> accountInfo, List<String> details) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.IAccountInfoCallback");
          data.writeStringList(accountInfo);
          data.writeStringList(details);
          mRemote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  void onSuccess(List<String> accountInfo) throws RemoteException;

  void onSuccessV2(List<String> accountInfo, List<String> details) throws RemoteException;

  void onFailure(String failureMsg) throws RemoteException;
}
