// Stand-in for the IM SDK's io.rong.imlib.model.MessageContent: only the members this library calls.
package io.rong.imlib.model;

import android.os.Parcelable;

/** The base of every message type: encoded to bytes to send, and passed between processes as a Parcel. */
public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
