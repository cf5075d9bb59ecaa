package com.gartaza.network.io.polling;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One xhr-polling session: the polling URL, the queue of packets waiting to be posted and the
 * listener that gets what the server sends. XhrPollingThread does the requests.
 */
public final class PollingTransport {

	public interface Listener {
		void onOpen();

		void onMessage(String line);

		void onError(IOException e);

		void onClose();
	}

	final URL url;
	final Listener listener;
	final ConcurrentLinkedQueue<String> sendQueue = new ConcurrentLinkedQueue<String>();
	volatile HttpURLConnection connection;
	private volatile boolean running;
	private volatile boolean receiving;
	private XhrPollingThread thread;

	public PollingTransport(URL url, Listener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void start() {
		running = true;
		thread = new XhrPollingThread(this);
		thread.start();
	}

	public void send(String packet) {
		sendQueue.add(packet);
	}

	/**
	 * Polling ends once the queued packets are posted. A GET still waiting for the server is cut
	 * short; the interrupt tells the thread that this is no error.
	 */
	public void stop() {
		running = false;
		if (receiving && thread != null) {
			thread.interrupt();
			HttpURLConnection current = connection;
			if (current != null) {
				current.disconnect();
			}
		}
	}

	boolean isRunning() {
		return running || !sendQueue.isEmpty();
	}

	void setReceiving(boolean receiving) {
		this.receiving = receiving;
	}
}
