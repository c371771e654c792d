/*
 * Carries a call record as a custom IM message: integers for call state, duration and hang-up
 * side, encoded as UTF-8 JSON for the wire and written to a Parcel inside the app. obtain builds
 * outgoing messages, the byte-array constructor decodes incoming JSON, and CREATOR rebuilds from
 * the Parcel that writeToParcel fills. encode and the byte constructor must use the same JSON
 * keys.
 */
package com.im.rc

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject

/**
 * Cust:CallMsg: 扩展消息 - 通话消息
 *
 */
@MessageTag(value = "Cust:CallMsg", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
@SuppressLint("ParcelCreator")
class CallMsg private constructor(): MessageContent() {
    /**
     * All three fields default to 0 and keep 0 for any key missing from decoded JSON.
     */
    private var callState: Int = 0
    private var hangupSide: Int = 0
    private var duration: Int = 0

    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("callState", callState)
            jsonObj.put("duration", duration)
            // The key is spelled hangUpSide, unlike the field; the byte constructor reads the same
            // spelling.
            jsonObj.put("hangUpSide", hangupSide)
            return jsonObj.toString().toByteArray(StandardCharsets.UTF_8)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Parcel constructor must read in this order (callState, duration, hangupSide) or
        // values land in the wrong fields.
        ParcelUtils.writeToParcel(dest, callState)
        ParcelUtils.writeToParcel(dest, duration)
        ParcelUtils.writeToParcel(dest, hangupSide)
    }

    constructor(data: ByteArray?) : this() {
        try {
            // A null array throws at data!! and is swallowed, leaving every field 0. A value that
            // getInt cannot read as an int stops parsing, so fields read before it keep their
            // values and the rest stay 0.
            val jsonObj = JSONObject(String(data!!, StandardCharsets.UTF_8))
            if (jsonObj.has("callState")) {
                callState = jsonObj.getInt("callState")
            }
            if (jsonObj.has("duration")) {
                duration = jsonObj.getInt("duration")
            }
            if (jsonObj.has("hangUpSide")) {
                hangupSide = jsonObj.getInt("hangUpSide")
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    constructor(inPar: Parcel?) : this() {
        callState = ParcelUtils.readIntFromParcel(inPar)
        duration = ParcelUtils.readIntFromParcel(inPar)
        hangupSide = ParcelUtils.readIntFromParcel(inPar)
    }

    fun getDuration(): Int {
        return duration
    }

    fun getHangupSide(): Int {
        return hangupSide
    }

    fun getCallState(): Int {
        return callState
    }

    public companion object {
        /**
         * Values are stored unchecked; for example obtain(1, 30, 2) encodes to
         * {"callState":1,"duration":30,"hangUpSide":2}.
         */
        fun obtain(callState: Int, duration: Int, hangupSide: Int): CallMsg {
            val msg = CallMsg()
            msg.callState = callState
            msg.duration = duration
            msg.hangupSide = hangupSide
            return msg
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallMsg> = object : Parcelable.Creator<CallMsg> {
            override fun createFromParcel(source: Parcel): CallMsg {
                return CallMsg(source)
            }

            override fun newArray(size: Int): Array<CallMsg?> {
                return arrayOfNulls(size)
            }
        }
    }


}
