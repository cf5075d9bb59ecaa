/*
 * Declares the four Binder calls shared by the service-side stub and the client proxy. Each
 * returns an int status, and DESCRIPTOR tags every parcel so both ends can check they match.
 */
package com.dorvira.vvave;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * VVave IPC.
 */
public interface IVVaveAction extends IInterface {
	String DESCRIPTOR = "com.dorvira.vvave.IVVaveAction";

	public int sendRequest(int appId, String version) throws RemoteException;
	
	public int pruneExpired() throws RemoteException;
	
	public int scheduleDelay(int appId, int messageId, int button, int action, int days) throws RemoteException;
	
	public int sendAction(int appId, int messageId, int button, int eventType, int eventValue, String url) throws RemoteException;
}
