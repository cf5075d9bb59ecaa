package com.dorvira.vvave.service.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ButtonCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Button(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Button[size];
	}

}
