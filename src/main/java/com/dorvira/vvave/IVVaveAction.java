package com.dorvira.vvave;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * VVave IPC.
 */
public interface IVVaveAction extends IInterface {
	String DESCRIPTOR = "com.dorvira.vvave.IVVaveAction";

	public int sendRequest(int appID, String url) throws RemoteException;
	
	public int pruneExpired() throws RemoteException;
	
	public int scheduleDelay(int appID, int timerType, int timestamp, int offset, int interval) throws RemoteException;
	
	public int sendAction(int appID, int actionType, int delayStamp, int sourceID, int offset, String url) throws RemoteException;
}
