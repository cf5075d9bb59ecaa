/*
 * Methods of the network input service; NetworkInputServiceStub maps each incoming transaction
 * code to one of them, and registerCallback takes the event listener.
 */
package com.gartaza.network.io.aidl;

import android.os.IInterface;

public interface INetworkInputService extends IInterface {

	public boolean isRunning();

	public boolean isConnected();
			
	public void reset();
	
	public void setText(String text);
	
	public void setSize(int width, int height);
	
	public void setActive(boolean active);
	
	public int getState();

	public void registerCallback(IRemoteServiceCallback callback);

	public void stop();
}
