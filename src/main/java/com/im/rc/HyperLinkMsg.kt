/*
 * Carries three optional strings, content, contentType and extra, as a custom IM message encoded
 * as UTF-8 JSON and written to a Parcel inside the app. obtain builds outgoing messages, the
 * byte-array constructor decodes incoming JSON, and CREATOR rebuilds from the Parcel that
 * writeToParcel fills in the same field order.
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
 * LC:HyperLinkMsg: 扩展消息的某个子类
 */
@MessageTag(value = "LC:HyperLinkMsg", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
@SuppressLint("ParcelCreator")
class HyperLinkMsg private constructor(): MessageContent() {

    /**
     * Each field stays null when decoded JSON lacks its key.
     */
    private var content: String? = null
    private var contentType: String? = null
    private var extra: String? = null

    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        try {
            // Null and empty strings are skipped, so an empty field does not survive a round trip:
            // content = "" encodes as {} and decodes back as null.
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
        // The Parcel constructor reads these three strings back in this exact order.
        ParcelUtils.writeToParcel(dest, content)
        ParcelUtils.writeToParcel(dest, contentType)
        ParcelUtils.writeToParcel(dest, extra)
    }

    constructor(data: ByteArray?) : this() {
        try {
            // getString coerces non-string values, so "extra":5 decodes as "5". A null array
            // throws at data!! and is swallowed, leaving every field null.
            val jsonObj = JSONObject(String(data!!, StandardCharsets.UTF_8))
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content")
            }
            if (jsonObj.has("contentType")) {
                contentType = jsonObj.getString("contentType")
            }
            if (jsonObj.has("extra")) {
                extra = jsonObj.getString("extra")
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
        /**
         * No check is made here; empty strings passed in are dropped later by encode.
         */
        fun obtain(content: String?, contentType:String?, extra: String?): HyperLinkMsg {
            val msg = HyperLinkMsg()
            msg.content = content
            msg.contentType = contentType
            msg.extra = extra
            return msg
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HyperLinkMsg> = object : Parcelable.Creator<HyperLinkMsg> {
            override fun createFromParcel(source: Parcel): HyperLinkMsg {
                return HyperLinkMsg(source)
            }

            override fun newArray(size: Int): Array<HyperLinkMsg?> {
                return arrayOfNulls(size)

            }
        }
    }

}
