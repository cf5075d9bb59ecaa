/*
 * Carries one message's settings and moves them between components as a Parcelable: id, type,
 * status, version range, layout bits, icon, title, contents, ping template, count, buttons, and a
 * list of packages with pass values. MessageUtils.parseMessage fills it, the activity receives it
 * in an intent, and create chooses the renderer from its type.
 */
package com.dorvira.vvave.service.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Params implements Parcelable {

	/**
	 * Type 3 is drawn as a web page, and every other type uses the alert dialog.
	 */
	public static MessageRenderer create(int id, String version, String user,	Params params, Context context, ButtonActionListener listener) {
		if (params.isType(3)) {
			return new WebViewRenderer(id, version, user, params, context, listener);
		} else {
			return new AlertDialogRenderer(id, version, user, params, context, listener);
		}
	}
	
	private int id;

	public final boolean isType(int type) {
		return type == this.type;
	}
	private int type;
	private int status;

	public final boolean isStatusTwo() {
		return 2 == status;
	}
	
	private String startVersion;
	private String endVersion;
	private int layout;

	/**
	 * True only when every bit of layoutFlag is set. With layout 3, flags 1 and 2 are both true
	 * and flag 4 is false.
	 */
	public final boolean hasLayoutFlag(int layoutFlag) {
		return (layout & layoutFlag) == layoutFlag;
	}
	private String version;
	private int icon;
	private String title;
	private String contents;
	private String ping;
	/**
	 * Defaults to 1 and is substituted for {COUNT} in the ping URL.
	 */
	private int count = 1;
	private int buttonCount;
	private Button[] buttons;
	private int installedCount;
	private String[] packages;
	private int[] passes;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getStartVersion() {
		return startVersion;
	}

	public final void setStartVersion(String startVersion) {
		this.startVersion = startVersion;
	}

	public final String getEndVersion() {
		return endVersion;
	}

	public final void setEndVersion(String endVersion) {
		this.endVersion = endVersion;
	}

	public final void setStatus(int status) {
		this.status = status;
	}


	public final void setLayout(int layout) {
		this.layout = layout;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final int getIcon() {
		return icon;
	}

	/**
	 * Codes of 4 and above are capped at 3, and negative codes are kept as given.
	 */
	public final void setIcon(int icon) {
		if (icon < 4) {
			this.icon = icon;
		} else {
			this.icon = 3;
		}
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContents() {
		return contents;
	}

	public final void setContents(String contents) {
		this.contents = contents;
	}

	public final String getPing() {
		return ping;
	}

	public final void setPing(String ping) {
		this.ping = ping;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getButtonCount() {
		return buttonCount;
	}

	/**
	 * Allocates a fresh empty array, so buttons set earlier are dropped and setButton must be
	 * called for each index after this.
	 */
	public final void setButtonCount(int buttonCount) {
		this.buttonCount = buttonCount;
		this.buttons = new Button[buttonCount];
	}

	public final Button getButton(int index) {
		return buttons[index];
	}

	public final void setButton(int index, Button button) {
		buttons[index] = button;
	}

	public final int getInstalledCount() {
		return installedCount;
	}

	/**
	 * Like setButtonCount, this replaces both parallel arrays, which setInstalled then fills index
	 * by index.
	 */
	public final void setInstalledCount(int installedCount) {
		this.installedCount = installedCount;
		this.packages = new String[installedCount];
		this.passes = new int[installedCount];
	}

	public final int getPass(int index) {
		return passes[index];
	}

	public final String getPackage(int index) {
		return packages[index];
	}

	public final void setInstalled(int index, String pkg, int pass) {
		packages[index] = pkg;
		passes[index] = pass;
	}

	public Params() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the Parcel constructor exactly. The package and pass arrays
	 * are written only when installedCount is positive, and the reader makes the same check.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(startVersion);
		dest.writeString(endVersion);
		dest.writeInt(layout);
		dest.writeString(version);
		dest.writeInt(icon);
		dest.writeString(title);
		dest.writeString(contents);
		dest.writeString(ping);
		dest.writeInt(count);
		dest.writeInt(buttonCount);
		dest.writeParcelableArray(buttons, 0);
		dest.writeInt(installedCount);
		if (installedCount > 0) {
			dest.writeStringArray(packages);
			dest.writeIntArray(passes);
		}
	}

	public static final Parcelable.Creator<Params> CREATOR = new ParamsCreator();

	Params(Parcel source) {
		this.id = source.readInt();
		this.type = source.readInt();
		this.status = source.readInt();
		this.startVersion = source.readString();
		this.endVersion = source.readString();
		this.layout = source.readInt();
		this.version = source.readString();
		this.icon = source.readInt();
		this.title = source.readString();
		this.contents = source.readString();
		this.ping = source.readString();
		this.count = source.readInt();
		this.buttonCount = source.readInt();
		// The button array is read with Button's class loader so that its elements can be rebuilt
		// through Button.CREATOR.
		Parcelable[] parcelables = source.readParcelableArray(Button.class.getClassLoader());
		final int parcelSize = parcelables.length;
		if (parcelSize != this.buttonCount) {
			// Trust the actual array length over the stored count
			this.buttonCount = parcelSize;
		}
		this.buttons = new Button[this.buttonCount];
		for (int i = 0; i < this.buttonCount; i++) {
			this.buttons[i] = (Button) parcelables[i];
		}
		
		this.installedCount = source.readInt();
		// With zero installed entries nothing was written, so packages and passes stay null.
		if (this.installedCount > 0) {
			this.packages = new String[this.installedCount];
			this.passes = new int[this.installedCount];
			source.readStringArray(this.packages);
			source.readIntArray(this.passes);
		}
	}
}
