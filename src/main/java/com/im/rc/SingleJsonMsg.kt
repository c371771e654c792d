/*
 * Carries content, contentType and extra strings as a counted, persisted custom IM message,
 * encoded as UTF-8 JSON and written to a Parcel inside the app. obtain builds outgoing messages,
 * and the byte-array constructor decodes incoming ones using the companion's key constants.
 * CREATOR rebuilds the message from a Parcel written by writeToParcel.
 */
package com.im.rc

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject

/**
 * LC:SingleJsonMsg；扩展消息的某个types
 */
@MessageTag(value = "LC:SingleJsonMsg", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
@SuppressLint("ParcelCreator")
class SingleJsonMsg private constructor(): MessageContent() {


    private var content: String? = null
    private var contentType: String? = null
    private var extra: String? = null

    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        try {
            // encode writes literal keys while decoding uses KEY_CONTENT, KEY_CONTENT_TYPE and
            // KEY_EXTRA, so the literals and constants must keep the same values or fields stop
            // round-tripping. Empty strings are skipped and come back as null.
            if (!TextUtils.isEmpty(content)) {
                jsonObj.put("content", content)
            }
            if (!TextUtils.isEmpty(contentType)) {
                jsonObj.put("contentType", contentType)
            }
            if (!TextUtils.isEmpty(extra)) {
                jsonObj.put("extra", extra)
            }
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
        // The Parcel constructor reads the three strings back in this same order.
        ParcelUtils.writeToParcel(dest, content)
        ParcelUtils.writeToParcel(dest, contentType)
        ParcelUtils.writeToParcel(dest, extra)
    }

    constructor(data: ByteArray?) : this() {
        try {
            // A null array throws at data!! and is caught, leaving all fields null; getString
            // turns non-string JSON values into their text.
            val jsonObj = JSONObject(String(data!!, StandardCharsets.UTF_8))
            if (jsonObj.has(KEY_CONTENT)) {
                content = jsonObj.getString(KEY_CONTENT)
            }
            if (jsonObj.has(KEY_CONTENT_TYPE)) {
                contentType = jsonObj.getString(KEY_CONTENT_TYPE)
            }
            if (jsonObj.has(KEY_EXTRA)) {
                extra = jsonObj.getString(KEY_EXTRA)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    constructor(inPar: Parcel?): this() {
        content = ParcelUtils.readFromParcel(inPar)
        contentType = ParcelUtils.readFromParcel(inPar)
        extra = ParcelUtils.readFromParcel(inPar)
    }

    public companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleJsonMsg> = object : Parcelable.Creator<SingleJsonMsg> {
            override fun createFromParcel(source: Parcel): SingleJsonMsg = SingleJsonMsg(source)

            override fun newArray(size: Int): Array<SingleJsonMsg?> = arrayOfNulls(size)
        }

        /**
         * These key names are used by the decoder; the encoder spells the same names as literals.
         */
        const val KEY_CONTENT: String = "content"
        const val KEY_CONTENT_TYPE: String = "contentType"
        const val KEY_EXTRA: String = "extra"

        /**
         * This is the only way to set fields from outside, since the no-argument constructor is
         * private.
         */
        fun obtain(content: String?, contentType: String?, extra: String?): SingleJsonMsg {
            val msg = SingleJsonMsg()
            msg.content = content
            msg.contentType = contentType
            msg.extra = extra
            return msg
        }
    }


}
