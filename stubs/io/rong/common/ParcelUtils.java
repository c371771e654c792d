// Stand-in for the IM SDK's io.rong.common.ParcelUtils: only the members this library calls.
package io.rong.common;

import android.os.Parcel;

/** Writes message fields to a Parcel and reads them back: Strings as text, Integers as ints. */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }
}
