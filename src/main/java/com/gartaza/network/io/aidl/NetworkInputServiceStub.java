/*
 * Receiving side of the network input service: a Binder that decodes each incoming transaction and
 * calls the matching abstract INetworkInputService method, which a subclass implements. Each call
 * is identified by a transaction code. Its arguments are read from the data parcel in the order
 * the caller wrote them, and results go into the reply after an exception marker. registerCallback
 * turns the passed binder into an IRemoteServiceCallback, using the local object when one exists
 * and a proxy otherwise.
 */
package com.gartaza.network.io.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 네트워크 입력 서비스 AIDL Stub 클래스.
 * @see INetworkInputService
 */
public abstract class NetworkInputServiceStub extends android.os.Binder implements com.gartaza.network.io.aidl.INetworkInputService
{
    /**
     * Interface token that callers must write first; enforceInterface rejects a parcel with any
     * other token, and INTERFACE_TRANSACTION replies with this value.
     */
    private static final String DESCRIPTOR = "com.gartaza.network.io.aidl.INetworkInputService";

    /**
     * Codes start at 1, the lowest user transaction code, and callers must send the same number
     * for each method; renumbering one breaks existing clients.
     */
    static final int TRANSACTION_isRunning = 1;
    static final int TRANSACTION_isConnected = 2;
    static final int TRANSACTION_reset = 3;
    static final int TRANSACTION_setText = 4;
    static final int TRANSACTION_setSize = 5;
    static final int TRANSACTION_setActive = 6;
    static final int TRANSACTION_getState = 7;
    static final int TRANSACTION_registerCallback = 8;
    static final int TRANSACTION_stop = 9;

    /** Construct the stub at attach it to the interface. */
    public NetworkInputServiceStub()
    {
        // Registers this object under DESCRIPTOR, so a queryLocalInterface call in the same
        // process gets it back directly.
        this.attachInterface(this, DESCRIPTOR);
    }

    /** Return this stub as the binder. */
    public android.os.IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException
    {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
                
            case TRANSACTION_isRunning: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isRunning();
                // writeNoException comes first, so the caller's readException finds no error
                // before it reads the result.
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false, and the caller reads the
                // int after the exception marker.
                reply.writeInt(((result) ? 1 : 0));
                return true;
            } // end TRANSACTION_isRunning
            
            case TRANSACTION_isConnected: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isConnected();
                reply.writeNoException();
                reply.writeInt(((result) ? 1 : 0));
                return true;
            } // end TRANSACTION_isConnected
            case TRANSACTION_reset: {
                data.enforceInterface(DESCRIPTOR);
                this.reset();
                reply.writeNoException();
                return true;
            } // end TRANSACTION_reset
            case TRANSACTION_setText: {
                data.enforceInterface(DESCRIPTOR);
                String text = data.readString();
                this.setText(text);
                reply.writeNoException();
                return true;
            } // end TRANSACTION_setText
            case TRANSACTION_setSize: {
                data.enforceInterface(DESCRIPTOR);
                int width = data.readInt();
                int height = data.readInt();
                this.setSize(width,height);
                reply.writeNoException();
                return true;
            } // end TRANSACTION_setSize
            case TRANSACTION_setActive: {
                data.enforceInterface(DESCRIPTOR);
                // Any non-zero int counts as true.
                boolean active = (0 != data.readInt());
                this.setActive(active);
                reply.writeNoException();
                return true;
            } // end TRANSACTION_setActive
            case TRANSACTION_getState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getState();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } // end TRANSACTION_getState
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = data.readStrongBinder();
                IRemoteServiceCallback callback;
                // A null binder is passed on as a null callback.
                if (binder == null) {
                    callback = null;
                } else {
                    // 같은 프로세스면 로컬 객체를, 아니면 프록시를 사용
                    IInterface local = binder.queryLocalInterface(RemoteServiceCallbackStub.DESCRIPTOR);
                    // The instanceof check guards against a local object registered under the
                    // callback descriptor that does not implement the interface.
                    callback = (local != null && local instanceof IRemoteServiceCallback)
                            ? (IRemoteServiceCallback) local
                            : new RemoteServiceCallbackProxy(binder);
                }
                this.registerCallback(callback);
                reply.writeNoException();
                return true;
            } // end TRANSACTION_registerCallback
            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);
                this.stop();
                reply.writeNoException();
                return true;
            } // end TRANSACTION_stop
            default: {
                // Unknown codes go to Binder, which handles the system's own transactions and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            } // end default
        } // end switch (code)
    }
}
