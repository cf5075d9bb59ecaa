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
	
	public final int sendRequest(int appId, String url) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			data.writeInt(appId);
			data.writeString(url);
			this.remote.transact(VVaveActionStub.TRANSACTION_sendRequest, data, reply, 0);
			reply.readException();
			int authResult = reply.readInt();
			return authResult;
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
			int authResult = reply.readInt();
			return authResult;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final int scheduleDelay(int appId, int timerType, int timestamp, int offset, int interval) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			data.writeInt(appId);
			data.writeInt(timerType);
			data.writeInt(timestamp);
			data.writeInt(offset);
			data.writeInt(interval);
			this.remote.transact(VVaveActionStub.TRANSACTION_scheduleDelay, data, reply, 0);
			reply.readException();
			int authResult = reply.readInt();
			return authResult;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final int sendAction(int appId, int actionType, int delayStamp, int sourceID, int offset, String url) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(IVVaveAction.DESCRIPTOR);
			data.writeInt(appId);
			data.writeInt(actionType);
			data.writeInt(delayStamp);
			data.writeInt(sourceID);
			data.writeInt(offset);
			data.writeString(url);
			this.remote.transact(VVaveActionStub.TRANSACTION_sendAction, data, reply, 0);
			reply.readException();
			int result = reply.readInt();
			return result;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
