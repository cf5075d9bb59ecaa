/*
 * Lets the Parcel framework rebuild Params objects and arrays through Params.CREATOR, in the order
 * written by writeToParcel.
 */
package com.dorvira.vvave.service.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamsCreator implements Parcelable.Creator<Params> {

	@Override
	public final Params createFromParcel(Parcel source) {
		return new Params(source);
	}

	@Override
	public final Params[] newArray(int size) {
		return new Params[size];
	}

}
