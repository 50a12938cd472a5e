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

  /**
   * Subclass this in the serving process and implement getInfo and getInfoV2; calls from other
   * processes arrive through onTransact.
   */
  abstract class Stub extends Binder implements IAccountInfo {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_getInfo = 0;
    static final int TRANSACTION_getInfoV2 = 0;

    // Class setup is done in native code.
    static {
      // Runs once when the class loads, so the native library must already be loaded or this
      // throws UnsatisfiedLinkError.
      __scpClassInit();
    }

    public Stub() {
      // Registers this object under that descriptor, so queryLocalInterface on it returns this
      // object for callers in the same process.
      attachInterface(this, "com.zalvator.rokaccount.IAccountInfo");
    }

    static native void __scpClassInit();

    public static native IAccountInfo asInterface(IBinder obj);

    @Override
    public native boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException;

    @Override
    public native IBinder asBinder();

    /**
     * Client side. Each call goes out as a transaction on mRemote and can throw RemoteException if
     * the other process has died.
     */
    private static class Proxy implements IAccountInfo {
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

      @Override
      public native void getInfo(IAccountInfoCallback callback) throws RemoteException;

      @Override
      public native void getInfoV2(IAccountInfoCallback callback) throws RemoteException;

      public native String getInterfaceDescriptor();
    }
  }

  // Requests account info, delivered to the callback.
  void getInfo(IAccountInfoCallback callback) throws RemoteException;

  // Requests account info, delivered to the callback.
  void getInfoV2(IAccountInfoCallback callback) throws RemoteException;
}
