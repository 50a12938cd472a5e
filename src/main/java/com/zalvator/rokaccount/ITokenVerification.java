/*
 * Defines a Binder interface for sending a token to be verified, with the result reported through
 * an ITokenVerificationCallback instead of a return value. Proxy writes the interface token, the
 * callback's binder and then the token string under code +0, and Stub reads them back in that same
 * order before calling verifyToken on the implementation.
 */
package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL version of interface for verifying account tokens.
 *
 * @see ITokenVerificationCallback
 */
public interface ITokenVerification extends IInterface {

  abstract class Stub extends Binder implements ITokenVerification {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_verifyToken = 0;

    static {
      __scpClassInit();
    }

    public Stub() {
      attachInterface(this, "com.zalvator.rokaccount.ITokenVerification");
    }

    static void __scpClassInit() {
    }

    /**
     * Returns the same-process implementation directly when there is one, so no Parcel is built;
     * otherwise it returns a Proxy over the binder, or null for a null binder.
     */
    public static ITokenVerification asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface("com.zalvator.rokaccount.ITokenVerification");
      if (local instanceof ITokenVerification) {
        return (ITokenVerification) local;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("com.zalvator.rokaccount.ITokenVerification");
          return true;
        case FIRST_CALL_TRANSACTION + 0:
          data.enforceInterface("com.zalvator.rokaccount.ITokenVerification");
          // The binder is read before the string because that is the order the Proxy wrote them;
          // swapping the order on either side would misread the Parcel.
          verifyToken(ITokenVerificationCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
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

    private static class Proxy implements ITokenVerification {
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
        return "com.zalvator.rokaccount.ITokenVerification";
      }

      @Override
      public void verifyToken(ITokenVerificationCallback callback, String token) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zalvator.rokaccount.ITokenVerification");
          // A null callback is sent as a null binder, and the receiving Stub passes null to
          // verifyToken. The token may also be null, since writeString and readString carry null
          // through.
          data.writeStrongBinder(callback == null ? null : callback.asBinder());
          data.writeString(token);
          mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  // Verifies the token; the result goes to the callback.
  void verifyToken(ITokenVerificationCallback callback, String token) throws RemoteException;
}
