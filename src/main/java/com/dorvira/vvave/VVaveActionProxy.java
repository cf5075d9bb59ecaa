package com.dorvira.vvave;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class VVaveActionProxy implements IVVaveAction {
	private IBinder remote;

	VVaveActionProxy(IBinder remote) {
		this.remote = remote;
	}

	public final IBinder asBinder() {
		return this.remote;
	}
	
	public final int sendRequest(int appId, String version) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			data.writeInt(appId);
			data.writeString(version);
			// Flags 0 make this a two-way call, so reply is filled by the time transact returns.
			this.remote.transact(VVaveActionStub.TRANSACTION_sendRequest, data, reply, 0);
			// readException must come before readInt, because the stub writes the no-exception
			// marker ahead of the result.
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final int pruneExpired() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			this.remote.transact(VVaveActionStub.TRANSACTION_pruneExpired, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final int scheduleDelay(int appId, int messageId, int button, int action, int days) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			// The order of these writes must stay in step with the readInt order in the stub's
			// matching onTransact case. Two swapped ints would be read into the wrong parameters
			// without any error.
			data.writeInt(appId);
			data.writeInt(messageId);
			data.writeInt(button);
			data.writeInt(action);
			data.writeInt(days);
			this.remote.transact(VVaveActionStub.TRANSACTION_scheduleDelay, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final int sendAction(int appId, int messageId, int button, int eventType, int eventValue, String url) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			data.writeInt(appId);
			data.writeInt(messageId);
			data.writeInt(button);
			data.writeInt(eventType);
			data.writeInt(eventValue);
			data.writeString(url);
			this.remote.transact(VVaveActionStub.TRANSACTION_sendAction, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
