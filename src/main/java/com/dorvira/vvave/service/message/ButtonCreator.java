/*
 * Lets the Parcel framework rebuild Button objects and arrays through Button.CREATOR, in the order
 * written by writeToParcel.
 */
package com.dorvira.vvave.service.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ButtonCreator implements Parcelable.Creator<Button> {

	@Override
	public final Button createFromParcel(Parcel source) {
		return new Button(source);
	}

	@Override
	public final Button[] newArray(int size) {
		return new Button[size];
	}

}
