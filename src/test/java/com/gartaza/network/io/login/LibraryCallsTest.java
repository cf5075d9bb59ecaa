/*
 * Exercises helpers of the login code directly, without any screen: AES keyed by an MD5 hash, a
 * Boyer-Moore byte search, an HTTP GET against the test server, and saving a stats record to the
 * app's files.
 */
package com.gartaza.network.io.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvira.vvave.storage.StatsRecord;
import com.gartaza.network.io.AppTestRunner;
import com.gartaza.network.io.Host;
import com.gartaza.network.io.login.encryption.BoyerMooreFinder;
import com.gartaza.network.io.login.encryption.HashUtils;
import com.gartaza.network.io.login.encryption.WebAesEncryptionHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LibraryCallsTest {

	@Test
	public void webAesRoundTrip() {
		String key = HashUtils.getStringHash("sns-token", "MD5");
		assertEquals("e2fc714c4727ee9395f324cd2e7f331f", HashUtils.getStringHash("abcd", "MD5"));
		WebAesEncryptionHelper helper = new WebAesEncryptionHelper(key);
		String secret = helper.encrypt("device id ü");
		assertNotEquals("device id ü", secret);
		assertEquals("device id ü", helper.decrypt(secret));
		// Decrypting with a key from another hash yields null rather than throwing.
		assertNull(new WebAesEncryptionHelper(HashUtils.getStringHash("other", "MD5")).decrypt(secret));
	}

	@Test
	public void boyerMooreFindsThePattern() {
		byte[] text = "xxabcabdxxabd".getBytes(StandardCharsets.US_ASCII);
		BoyerMooreFinder finder = new BoyerMooreFinder("abd".toCharArray());
		// In the text, abd sits at 5 to 7 and at 10 to 12, so a full search finds 5. Starting at 6
		// with length 7 finds 10, an index into the whole array rather than into the range.
		assertEquals(5, finder.patternSearch(text, 0, text.length));
		assertEquals(10, finder.patternSearch(text, 6, text.length - 6));
		// Range 0 to 6 stops before the d at 7, so the match at 5 is cut off. The 12-byte pattern
		// is longer than the 11-byte range starting at 2 and can never fit.
		assertEquals(BoyerMooreFinder.NO_PATTERN_FOUND, finder.patternSearch(text, 0, 7));
		assertEquals(BoyerMooreFinder.NO_PATTERN_FOUND, new BoyerMooreFinder("abcabdxxabdx".toCharArray()).patternSearch(text, 2, 11));
	}

	@Test
	public void sendGetReturnsTheBody() throws Exception {
		Host.awaitServer();
		Host.clearRequestLog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("a", "1"));
		params.add(new BasicNameValuePair("q", "x y&z=ü"));
		HttpHelper helper = new HttpHelper();
		assertEquals("OK", helper.getString(helper.sendGet("https://notice.example/get?", params)));
		// Each pair is appended with a leading ampersand after the given question mark. Values are
		// form-encoded: space becomes plus, & and = are escaped, and ü becomes its two UTF-8
		// bytes.
		assertTrue(Host.requestLog(), Host.requestLog().contains("GET /get?&a=1&q=x+y%26z%3D%C3%BC\n"));
	}

	@Test
	public void statsRecordSaves() throws Exception {
		new StatsRecord(Host.app(), null).save();
		String saved = new String(Files.readAllBytes(new File(Host.app().getFilesDir(), "wv1a0014.wn").toPath()));
		String version = Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName;
		assertTrue(saved, saved.matches("\\{\"version\":\"" + version + "\",\"timestamp\":\"\\d+\"\\}"));
	}
}
