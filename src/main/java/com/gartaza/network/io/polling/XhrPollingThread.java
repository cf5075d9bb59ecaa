/*
 * Long-polling loop that PollingTransport runs on its own thread. Each cycle opens a fresh
 * connection; when sendQueue is empty it reads response lines and passes each to
 * listener.onMessage, otherwise it writes the queued messages as the request body and discards the
 * response. The listener gets onOpen first and onClose once isRunning turns false. An IOException
 * while not interrupted reports onError and ends the thread without onClose. Cycles are separated
 * by a 100 ms sleep.
 */
package com.gartaza.network.io.polling;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class XhrPollingThread extends Thread {	
	final PollingTransport transport;
	
	public XhrPollingThread(PollingTransport transport) {
		super("xhr-polling");
		this.transport = transport;
	}

	@Override public final void run() {

		transport.listener.onOpen();

		while (transport.isRunning()) {
			try {
					// The timestamp makes each request URL unique; it is joined with "?", so the
					// base url is expected to have no query.
					URL url = new URL(transport.url.toString() + "?t=" + System.currentTimeMillis());
					
					transport.connection = (HttpURLConnection) url.openConnection();
					final SSLContext sslContext = SslConfigurator.getSslContext();

					// The custom SSL context applies only to HTTPS connections, and only when
					// SslConfigurator returns one.
					if (transport.connection instanceof HttpsURLConnection && sslContext != null)
						((HttpsURLConnection)transport.connection).setSSLSocketFactory(sslContext.getSocketFactory());

					if (transport.sendQueue.isEmpty()) {
						// receiving stays true while the read blocks, until the server ends the
						// response.
						transport.setReceiving(true);
						String line;
						InputStream inputStream = transport.connection.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

						while ((line = br.readLine()) != null) {
							if (transport.listener != null) transport.listener.onMessage(line);
						}
						transport.setReceiving(false);
					} else {
						transport.connection.setDoOutput(true);

						final OutputStream out = transport.connection.getOutputStream();
						
						if (transport.sendQueue.size() == 1) out.write(transport.sendQueue.poll().getBytes("UTF-8"));
						else {
							// 여러 메시지는 U+FFFD로 감싼 길이를 앞에 붙여 이어 보냄
							for (final Iterator<String> i = transport.sendQueue.iterator(); i.hasNext();) {
								final String s = i.next();
								out.write(((char) 0xfffd + Integer.toString(s.length()) + (char) 0xfffd + s).getBytes("UTF-8"));
								i.remove();
							}
						}
						
						out.close();

						final InputStream in      = transport.connection.getInputStream();
						final byte[]      drain   = new byte[1024];
						while (in.read(drain) > 0);
						in.close();

					}
				
			} catch (IOException e) {
				// When the thread was interrupted, the error is ignored and the loop checks
				// isRunning again.
				if (transport.listener != null && !interrupted()) {
					transport.listener.onError(e);
					return;
				}
			}

			try {
				sleep(100);
			} catch (InterruptedException e) {}
		}

		transport.listener.onClose();
	}
}
