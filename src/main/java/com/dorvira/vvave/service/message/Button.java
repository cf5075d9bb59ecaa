/*
 * Holds one message button's label, alignment, action code, option value and link, and carries
 * them across a Parcel. It also holds an id that a renderer assigns when the button is shown.
 */
package com.dorvira.vvave.service.message;

import android.os.Parcel;
import android.os.Parcelable;

public class Button implements Parcelable {

	/**
	 * The renderers set this to the dialog slot or view id for this button, and click dispatch
	 * finds the button by comparing against it.
	 */
	private int id;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}
	private int align;

	public final int getAlign() {
		return align;
	}

	public final void setAlign(int align) {
		this.align = align;
	}
	private String name;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	private int action;

	public final int getAction() {
		return action;
	}

	public final void setAction(int action) {
		this.action = action;
	}
	private int option;

	public final int getOption() {
		return option;
	}

	public final void setOption(int option) {
		this.option = option;
	}
	private String link;

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public Button() {
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order, and the Parcel constructor below reads them back in the
	 * same order. Changing one side alone shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(align);
		dest.writeInt(action);
		dest.writeInt(option);
		dest.writeString(link);
	}

	public static final Parcelable.Creator<Button> CREATOR = new ButtonCreator();

	Button(Parcel source) {
		this.id = source.readInt();
		this.name = source.readString();
		this.align = source.readInt();
		this.action = source.readInt();
		this.option = source.readInt();
		this.link = source.readString();
	}
}
