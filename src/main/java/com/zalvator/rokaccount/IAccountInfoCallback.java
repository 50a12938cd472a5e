package com.zalvator.rokaccount;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** AIDL version of callback interface for getting account info. */
public interface IAccountInfoCallback extends IInterface {

  /**
   * Subclass this to receive results. Passing it to getInfo or getInfoV2 hands its binder to the
   * serving process, which calls back on it.
   */
  abstract class Stub extends Binder implements IAccountInfoCallback {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_onFailure = 0;
    static final int TRANSACTION_onSuccess = 0;
    static final int TRANSACTION_onSuccessV2 = 0;

    // Class setup is done in native code.
    static {
      // Must run before any Stub or Proxy method is used. Without the native library loaded first,
      // class loading fails with UnsatisfiedLinkError.
      __scpClassInit();
    }

    public Stub() {
      // The descriptor given here is what queryLocalInterface matches, so a same-process caller
      // gets this object back directly.
      attachInterface(this, "com.zalvator.rokaccount.IAccountInfoCallback");
    }

    static native void __scpClassInit();

    public static native IAccountInfoCallback asInterface(IBinder obj);

    @Override
    public native boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException;

    @Override
    public native IBinder asBinder();

    /**
     * Holds the serving side's binder. Every callback becomes a transaction on mRemote and can
     * throw RemoteException once that process is gone.
     */
    private static class Proxy implements IAccountInfoCallback {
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
      public native void onFailure(String failureMsg) throws RemoteException;

      @Override
      public native void onSuccess(List<String> accountInfo) throws RemoteException;

      @Override
      public native void onSuccessV2(List<String> accountInfo, List<String> details)
          throws RemoteException;
    }
  }

  void onSuccess(List<String> accountInfo) throws RemoteException;

  /**
   * accountInfo and details arrive as separate lists; nothing in this interface ties their lengths
   * together.
   */
  void onSuccessV2(List<String> accountInfo, List<String> details) throws RemoteException;

  /**
   * The failure arrives only as a message string, with no separate code.
   */
  void onFailure(String failureMsg) throws RemoteException;
}
