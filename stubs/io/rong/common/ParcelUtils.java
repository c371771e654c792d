// Stand-in for the IM SDK's io.rong.common.ParcelUtils: only the members this library calls.
package io.rong.common;

import android.os.Parcel;

/** Writes message fields to a Parcel as text and reads them back; an Integer reads back as its decimal text. */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeString(value == null ? null : value.toString());
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
