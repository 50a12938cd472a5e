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

  /**
   * Subclass this in the verifying process. A remote verifyToken call reaches the implementation
   * through onTransact.
   */
  abstract class Stub extends Binder implements ITokenVerification {
    private static final String DESCRIPTOR = null;
    static final int TRANSACTION_verifyToken = 0;

    // Class setup is done in native code.
    static {
      // Needs the native library loaded beforehand, or loading this class throws
      // UnsatisfiedLinkError.
      __scpClassInit();
    }

    public Stub() {
      // Attaching under this descriptor lets queryLocalInterface return this object for
      // same-process callers.
      attachInterface(this, "com.zalvator.rokaccount.ITokenVerification");
    }

    static native void __scpClassInit();

    public static native ITokenVerification asInterface(IBinder obj);

    @Override
    public native boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException;

    @Override
    public native IBinder asBinder();

    /**
     * Sends the callback binder and token to the verifying process over mRemote. RemoteException
     * is thrown if that process has died.
     */
    private static class Proxy implements ITokenVerification {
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
      public native void verifyToken(ITokenVerificationCallback callback, String token)
          throws RemoteException;
    }
  }

  // Verifies the token; the result goes to the callback.
  void verifyToken(ITokenVerificationCallback callback, String token) throws RemoteException;
}
