/*
 * Sends form-encoded POST requests and query-string GET requests through Apache's
 * DefaultHttpClient. When a login token exists in the LoginUser singleton, it is attached as a
 * URL-encoded ConnectionInfo cookie. Each send replaces the httpClient field with a new client, so
 * disconnect shuts down only the most recent one. sendPost reads the whole body into a string via
 * getString, while sendGet returns the raw stream and leaves reading and closing to the caller.
 * Checked exceptions from either send escape unchecked through SneakyThrows.
 */
package com.gartaza.network.io.login;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import lombok.SneakyThrows;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**HttpRequest를 담당하는 클래스
 */
public class HttpHelper {

	/**
	 * In milliseconds; used as both the connect timeout and the read timeout, but only for GET
	 * requests.
	 */
	private final int CONNECTION_TIME_OUT = 5000;
	private DefaultHttpClient httpClient = null;
	/**
	 * Pipe-separated app name, app version, platform, OS release, device and brand, for example
	 * "GartaZa|1.0|Android|Android 4.4|generic|somebrand".
	 */
	private String USER_AGENT;

	public HttpHelper() {
		this.httpClient = new DefaultHttpClient();
		USER_AGENT = String.format("GartaZa|1.0|Android|Android %s|%s|%s", Build.VERSION.RELEASE,
				Build.DEVICE, Build.BRAND);
	}

	/**
	 * A second call does nothing, because the field is nulled after shutdown.
	 */
	public void disconnect() {
		if (this.httpClient != null) {
			this.httpClient.getConnectionManager().shutdown();
			this.httpClient = null;
		}
	}

	/**POST방식 서버요청을 하는 부분
	 * @param url  RequestURL
	 * @param requpar 파라미터
	 * @return 서버 응답 Body
	 */
	@SneakyThrows
	public String sendPost(String url, ArrayList<NameValuePair> requpar) {
		HttpPost request = new HttpPost(url);
		String cookie = LoginUser.getInstance().getLoginToken();

		if (cookie != null) {
			// URL-encoding keeps characters such as ';' or '=' inside the token from splitting the
			// cookie header; for example "a=b" is sent as "a%3Db".
			cookie = URLEncoder.encode(cookie, "utf-8");
			request.addHeader("COOKIE", "ConnectionInfo=" + cookie);
		}
		// Only POST requests carry this User-Agent; sendGet does not add it.
		request.addHeader("User-Agent", USER_AGENT);
		if (requpar != null)
			request.setEntity(new UrlEncodedFormEntity(requpar, "utf-8"));

		// This client is built without parameters, so CONNECTION_TIME_OUT does not apply to POST
		// requests.
		this.httpClient = new DefaultHttpClient();
		InputStream is = this.httpClient.execute(request).getEntity()
				.getContent();

		// The body is rejoined without line separators, so a two-line reply "{\n}" becomes "{}".
		String result = getString(is);
		is.close();

		return result;
	}

	/**GET방식 서버요청을 하는 부분
	 * @param url  RequestURL
	 * @param requpar 파라미터
	 * @return InputStream
	 */
	@SneakyThrows
	public InputStream sendGet(String url, ArrayList<NameValuePair> requpar) {
		StringBuilder parameters = new StringBuilder();
		if (requpar != null) {
			// Each pair is encoded on its own and prefixed with "&". For example, url "x?" with
			// pairs a=1 and b="x y" becomes "x?&a=1&b=x+y".
			for (NameValuePair pair : requpar)
				parameters.append("&").append(URLEncodedUtils.format(Collections.singletonList(pair), "utf-8"));
		}
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIME_OUT);
		httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNECTION_TIME_OUT);

		HttpGet request = new HttpGet(url + parameters.toString());
		String cookie = LoginUser.getInstance().getLoginToken();

		if (cookie != null) {
			cookie = URLEncoder.encode(cookie, "utf-8");
			request.addHeader("COOKIE", "ConnectionInfo=" + cookie);

		}
		this.httpClient = new DefaultHttpClient(httpParameters);
		// The caller owns this stream and must close it.
		return this.httpClient.execute(request).getEntity().getContent();
	}

	/**
	 * Decodes with the platform default charset and drops line terminators. A null stream returns
	 * null, and the reader is closed after reading.
	 */
	public String getString(InputStream is) throws IOException {
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				out.append(line);
			reader.close();
			return out.toString();
		} else
			return null;
	}

}
