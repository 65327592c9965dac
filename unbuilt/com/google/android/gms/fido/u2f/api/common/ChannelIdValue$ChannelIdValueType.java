/*
 * Defines three constants, each tied to a fixed integer code from 0 to 2, which writeToParcel
 * sends as a single int and the static method a returns.
 */
package com.google.android.gms.fido.u2f.api.common;

import android.os.Parcel;
import android.os.Parcelable;

import internal.IndexedParcelCreator;

public enum ChannelIdValue$ChannelIdValueType implements Parcelable {
    ABSENT(0),
    STRING(1),
    OBJECT(2);

    public static final Parcelable.Creator<ChannelIdValue$ChannelIdValueType> CREATOR = new IndexedParcelCreator(13);
    private final int zzb;

    private ChannelIdValue$ChannelIdValueType(int i) {
        this.zzb = i;
    }

    public static int a(ChannelIdValue$ChannelIdValueType channelIdValue$ChannelIdValueType) {
        return channelIdValue$ChannelIdValueType.zzb;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Only the integer code is written, not the name, so STRING goes into the Parcel as 1.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.zzb);
    }
}
