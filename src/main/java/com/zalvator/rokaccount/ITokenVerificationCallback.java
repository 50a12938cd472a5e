package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** AIDL version of callback interface for verifying account tokens. */
public interface ITokenVerificationCallback extends IInterface {

  /**
   * Subclass this to receive verification results. Its binder is what verifyToken passes to the
   * verifying process.
   */
  abstract class Stub extends Binder implements ITokenVerificationCallback {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_onSuccess = 0;

    // Class setup is done in native code.
    static {
      // Depends on the native library being loaded first; otherwise class loading throws
      // UnsatisfiedLinkError.
      __scpClassInit();
    }

    public Stub() {
      attachInterface(this, "com.zalvator.rokaccount.ITokenVerificationCallback");
    }

    static native void __scpClassInit();

    public static native ITokenVerificationCallback asInterface(IBinder obj);

    @Override
    public native boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException;

    @Override
    public native IBinder asBinder();

    /**
     * Each onSuccess call becomes a transaction on mRemote and can throw RemoteException if the
     * receiving process is gone.
     */
    private static class Proxy implements ITokenVerificationCallback {
      private IBinder mRemote;

      static {
        __scpClassInit();
      }

      Proxy(IBinder mRemote) {
        this.mRemote = mRemote;
      }

      static native void __scpClassInit();

      @Override
      public native IBinder asBinder();

      public native String getInterfaceDescriptor();

      @Override
      public native void onSuccess(String deviceid, String accountid) throws RemoteException;
    }
  }

  /**
   * This interface reports only success, with deviceid and accountid as separate strings.
   */
  void onSuccess(String deviceid, String accountid) throws RemoteException;
}
