/*
 * Events the service reports back to a registered client. RemoteServiceCallbackProxy sends each
 * call as a transaction, and RemoteServiceCallbackStub decodes it on the receiving side. Every
 * event except onStarted and onFinished carries a state value first.
 */
package com.gartaza.network.io.aidl;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IRemoteServiceCallback extends IInterface {
	
	public void onPositionChanged(int state, int position) throws RemoteException;

	public void onRangeChanged(int state, int min, int max) throws RemoteException;

    public void onFlagChanged(int state, boolean active) throws RemoteException;

    public void onTextChanged(int state, String text) throws RemoteException;

    public void onKeyEvent(int state, KeyEvent e) throws RemoteException;
    
    public void onStateChanged(int state) throws RemoteException;

    public void onFinished() throws RemoteException;
    
    public void onStarted() throws RemoteException;
    
}
