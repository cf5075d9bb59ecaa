/*
 * Writes a small JSON record of the app's version name and the current time to a private file. The
 * constructor reads the package's versionName as the pending version and sets the file index.
 * save() copies the pending version into version, stamps the time and overwrites the file.
 */
package com.dorvira.vvave.storage;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.Calendar;

public final class StatsRecord {
	
	private String version;
	private String pendingVersion;
	public String timestamp;
	public String token;
	private Context context;
	public boolean dirty;
	
	private StorageListener listener;
	public int fileIndex;
	
	public final void save() {
		this.version = this.pendingVersion;
		this.timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
		try {
			// With fileIndex 14 the name is wv1a0014.wn, and MODE_PRIVATE replaces any earlier
			// content. I/O errors are swallowed, leaving the fields updated even if the file was
			// not written.
			FileOutputStream	outputFile = context.openFileOutput(String.format("wv1a%04d.wn", this.fileIndex), Context.MODE_PRIVATE);
			StringBuffer jsonBuf = new StringBuffer().
					append("{").append("\"").append("version").append("\"").append(":").
					append("\"").append(this.version).append("\"").append(",").
					append("\"").append("timestamp").append("\"").append(":").
					append("\"").append(this.timestamp).append("\"").
					append("}");
			byte[] string = jsonBuf.toString().getBytes();
			try {
				outputFile.write(string);
			} finally {
				outputFile.close();
			}
		}
		catch (Exception e) {
		}		
	}

	public StatsRecord(Context context, StorageListener oListener) {
		this.context = context;
		this.fileIndex = 0xe;
		this.listener = oListener;
		try {
			// If the lookup throws, pendingVersion stays null, and save() then writes the text
			// null inside the quotes.
			this.pendingVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
	}
}
