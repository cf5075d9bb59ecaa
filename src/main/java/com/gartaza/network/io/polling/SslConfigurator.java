package com.gartaza.network.io.polling;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context of the relay connection: the platform's default one, or null when there is none.
 */
public final class SslConfigurator {

	public static SSLContext getSslContext() {
		try {
			return SSLContext.getDefault();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
