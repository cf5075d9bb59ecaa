/*
 * Receiving side of IRemoteServiceCallback: a Binder that decodes each transaction from
 * RemoteServiceCallbackProxy and calls the matching abstract callback, which a subclass
 * implements. Arguments are read in exactly the order the proxy writes them, and a no-exception
 * marker is written before returning true.
 */
package com.gartaza.network.io.aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public abstract class RemoteServiceCallbackStub extends Binder implements IRemoteServiceCallback {

	/**
	 * Token that senders must write first; NetworkInputServiceStub also uses it to look up a local
	 * callback object.
	 */
	static final String DESCRIPTOR = "com.gartaza.network.io.aidl.IRemoteServiceCallback";

	/**
	 * onRangeChanged is 1 and onPositionChanged is 2, unlike the declaration order; the proxy uses
	 * these same constants, so both sides stay in step as long as both are built from this class.
	 */
	static final int TRANSACTION_onRangeChanged = 1;
	static final int TRANSACTION_onPositionChanged = 2;
	static final int TRANSACTION_onFlagChanged = 3;
	static final int TRANSACTION_onTextChanged = 4;
	static final int TRANSACTION_onKeyEvent = 5;
	static final int TRANSACTION_onStateChanged = 6;
	static final int TRANSACTION_onFinished = 7;
	static final int TRANSACTION_onStarted = 8;

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			
			case TRANSACTION_onPositionChanged:
				data.enforceInterface(DESCRIPTOR);
				// Each case uses its own local names because these unbraced cases all share one
				// switch scope.
				int positionState = data.readInt();
				int position = data.readInt();
				this.onPositionChanged(positionState, position);
				reply.writeNoException();
				return true;
			case TRANSACTION_onRangeChanged:
				data.enforceInterface(DESCRIPTOR);
				int rangeState = data.readInt();
				int min = data.readInt();
				int max = data.readInt();
				this.onRangeChanged(rangeState, min, max);
				reply.writeNoException();
				return true;
			case TRANSACTION_onFlagChanged:
				data.enforceInterface(DESCRIPTOR);
				int flagState = data.readInt();
				boolean flag = (0 != data.readInt());
				this.onFlagChanged(flagState, flag);
				reply.writeNoException();
				return true;
			case TRANSACTION_onTextChanged:
				data.enforceInterface(DESCRIPTOR);
				int textState = data.readInt();
				String text = data.readString();
				this.onTextChanged(textState, text);
				reply.writeNoException();
				return true;
			case TRANSACTION_onKeyEvent:
				data.enforceInterface(DESCRIPTOR);
				int eventState = data.readInt();
				KeyEvent event;
				// The 1 or 0 presence marker written by the proxy decides whether a KeyEvent body
				// follows.
				if (0 != data.readInt()) {
					event = KeyEvent.CREATOR.createFromParcel(data);
				} else {
					event = null;
				} // end if (0 != data.readInt())
				this.onKeyEvent(eventState, event);
				reply.writeNoException();
				return true;
			case TRANSACTION_onStateChanged:
				data.enforceInterface(DESCRIPTOR);
				int state = data.readInt();
				this.onStateChanged(state);
				reply.writeNoException();
				return true;
			case TRANSACTION_onFinished:
				data.enforceInterface(DESCRIPTOR);
				this.onFinished();
				reply.writeNoException();
				return true;
			case TRANSACTION_onStarted:
				data.enforceInterface(DESCRIPTOR);
				this.onStarted();
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
		} // end switch (code)
	}//END onTRansact

}//END CLASS
