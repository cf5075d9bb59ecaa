/*
 * Sends IRemoteServiceCallback calls to a callback object in another process over its binder.
 * Every method follows the same pattern. It obtains a data parcel and a reply parcel, then writes
 * the interface token and the arguments in the order RemoteServiceCallbackStub reads them. Next it
 * makes a blocking transact with the method's code and rethrows any exception the other side
 * reported. Finally it recycles both parcels. NetworkInputServiceStub creates this proxy when a
 * registered callback binder is not local.
 */
package com.gartaza.network.io.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Remote service callback proxy.
 * @see RemoteServiceCallbackStub
 */
final class RemoteServiceCallbackProxy implements IRemoteServiceCallback
{
    /** The remote interface binder. */
    private IBinder remote;
    
    /**
     * Constructor.
     * @param remote IBinder to use.
     */
    RemoteServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder()
    {
        // Returning the wrapped binder lets the proxy be written back into a parcel or compared
        // with the original binder.
        return remote;
    }
    
    @Override
    public final void onPositionChanged(int state, int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must come first, since the stub's enforceInterface checks it before
            // reading any argument.
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            data.writeInt(position);
            // Flags 0 makes this a two-way call: transact blocks until the callback returns, so a
            // slow client holds up the caller.
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onPositionChanged, data, reply, 0);
            // Rethrows an exception the stub wrote into the reply; a normal return leaves only the
            // no-exception marker.
            reply.readException();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public final void onRangeChanged(int state, int min, int max) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            // min is written before max and the stub reads them in that order, so swapping them
            // here swaps the values the receiver sees.
            data.writeInt(min);
            data.writeInt(max);
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onRangeChanged, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public final void onFlagChanged(int state, boolean flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            // Booleans are sent as 1 or 0, and the stub treats any non-zero value as true.
            data.writeInt((flag ? 1 : 0));
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onFlagChanged, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onTextChanged(int state, String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            data.writeString(text);
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onTextChanged, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onKeyEvent(int state, KeyEvent event) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            // A leading 1 or 0 tells the stub whether a KeyEvent follows, so a null event is sent
            // without a body and arrives as null.
            if ( (event != null)){
                data.writeInt(1);
                event.writeToParcel(data, 0);
            }
            else {
                data.writeInt(0);
            }    
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onKeyEvent, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onStateChanged(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            data.writeInt(state);
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onStateChanged, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onFinished() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Events without arguments send only the token.
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onFinished, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    @Override
    public final void onStarted() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteServiceCallbackStub.DESCRIPTOR);
            remote.transact(RemoteServiceCallbackStub.TRANSACTION_onStarted, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
