/*
 * Server-side Binder base class. The constructor registers the object under DESCRIPTOR, so
 * asInterface can hand it back directly to callers in the same process and wrap it in a
 * VVaveActionProxy otherwise. onTransact checks the token, unpacks the arguments in the proxy's
 * order and calls the abstract IVVaveAction method. It then writes a no-exception marker followed
 * by the int result. ServiceActionBinder supplies the four methods.
 */
package com.dorvira.vvave;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class VVaveActionStub extends Binder implements IVVaveAction {
	public VVaveActionStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IVVaveAction asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// queryLocalInterface finds the object attached in the constructor only for a local
		// Binder. A remote binder yields null and gets wrapped in a proxy.
		if (((iin != null) && (iin instanceof IVVaveAction))) {
			return ((IVVaveAction) iin);
		}
		return new VVaveActionProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_sendRequest: {
			// enforceInterface throws a SecurityException if the caller's token differs, before
			// any argument is read.
			data.enforceInterface(DESCRIPTOR);
			int result = this.sendRequest(data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_pruneExpired: {
			data.enforceInterface(DESCRIPTOR);
			int result = this.pruneExpired();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_scheduleDelay: {
			data.enforceInterface(DESCRIPTOR);
			int result = this.scheduleDelay(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_sendAction: {
			data.enforceInterface(DESCRIPTOR);
			int result = this.sendAction(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		}
		// Unknown codes fall through to Binder, which handles system transactions and otherwise
		// returns false.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes run consecutively from FIRST_CALL_TRANSACTION. Proxy and stub both use these
	 * constants, so changing one changes both sides.
	 */
	static final int TRANSACTION_sendRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_pruneExpired = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_scheduleDelay = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_sendAction = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
