/*
 * Carries a gift as a custom IM message: a gift code, a count and display text, encoded as UTF-8
 * JSON for sending and written to a Parcel inside the app. obtain builds outgoing messages, the
 * byte-array constructor decodes received ones, and CREATOR rebuilds from a Parcel that
 * writeToParcel fills in the same field order.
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
 * Cust:GiftMsg: 扩展消息的某个子类
 */
@MessageTag(value = "Cust:GiftMsg", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
@SuppressLint("ParcelCreator")
class GiftMsg private constructor(): MessageContent() {

    private var giftCode: String? = null //礼物编码
    /**
     * Defaults to 1, so decoded JSON without a count key still yields one gift.
     */
    private var count: Int = 1 //礼物数
    private var content: String? = null //礼物展示信息

    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        try {
            // JSONObject.put with a null value removes the key, so a null giftCode or content is
            // left out of the JSON and decodes back as null.
            jsonObj.put("giftCode", giftCode)
            jsonObj.put("count", count)
            jsonObj.put("content", content)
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
        // The write order is giftCode, count, content, and the Parcel constructor reads in this
        // same order.
        ParcelUtils.writeToParcel(dest, giftCode)
        ParcelUtils.writeToParcel(dest, count)
        ParcelUtils.writeToParcel(dest, content)
    }

    constructor(data: ByteArray?) : this() {
        try {
            // A null array throws at data!! and is swallowed, leaving giftCode and content null
            // and count 1.
            val jsonObj = JSONObject(String(data!!, StandardCharsets.UTF_8))
            if (jsonObj.has("giftCode")) {
                giftCode = jsonObj.getString("giftCode")
            }
            if (jsonObj.has("count")) {
                count = jsonObj.getInt("count")
            }
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content")
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    constructor(inPar: Parcel?) : this() {
        giftCode = ParcelUtils.readFromParcel(inPar)
        count = ParcelUtils.readIntFromParcel(inPar)
        content = ParcelUtils.readFromParcel(inPar)
    }

    public companion object {
        fun obtain(giftCode: String?,  count:Int, content: String?): GiftMsg {
            val msg = GiftMsg()
            msg.giftCode = giftCode
            msg.count = count
            msg.content = content
            return msg
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GiftMsg> = object : Parcelable.Creator<GiftMsg> {
            override fun createFromParcel(source: Parcel): GiftMsg {
                return GiftMsg(source)
            }

            override fun newArray(size: Int): Array<GiftMsg?> {
                return arrayOfNulls(size)

            }
        }
    }

}
