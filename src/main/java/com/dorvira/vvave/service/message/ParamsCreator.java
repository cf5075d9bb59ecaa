package com.dorvira.vvave.service.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamsCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Params(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Params[size];
	}

}
