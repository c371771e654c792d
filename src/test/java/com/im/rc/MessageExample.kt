package com.im.rc

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does the IM SDK's part for the five message types and prints what happens: registers each class by
 * its @MessageTag, sends a message (encode), receives it (ByteArray constructor, found by object name)
 * and passes it across processes (writeToParcel, then the class's CREATOR).
 * Run it with `mvn -B -q test -Dtest=MessageExample`.
 */
@RunWith(RobolectricTestRunner::class)
class MessageExample {

    private val registered = mutableMapOf<String, Class<out MessageContent>>()

    private fun register(type: Class<out MessageContent>) {
        val tag = type.getAnnotation(MessageTag::class.java)
        registered[tag.value] = type
        println("registered ${tag.value}: counted=${tag.flag and MessageTag.ISCOUNTED != 0}" +
            " persisted=${tag.flag and MessageTag.ISPERSISTED != 0}")
    }

    private fun describe(msg: MessageContent): String {
        val json = String(msg.encode()!!)
        return if (msg is CallMsg) {
            "$json (callState=${msg.getCallState()} duration=${msg.getDuration()} hangupSide=${msg.getHangupSide()})"
        } else json
    }

    private fun sendAndReceive(msg: MessageContent) {
        val objectName = msg.javaClass.getAnnotation(MessageTag::class.java).value
        val bytes = msg.encode()
        println("  sent:      ${String(bytes!!)}")

        val type = registered.getValue(objectName)
        val received = type.getConstructor(ByteArray::class.java).newInstance(bytes)
        println("  received:  ${describe(received)}")

        val parcel = Parcel.obtain()
        msg.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val creator = type.getField("CREATOR").get(null) as Parcelable.Creator<*>
        println("  parcelled: ${describe(creator.createFromParcel(parcel) as MessageContent)}")
        parcel.recycle()
    }

    @Test
    fun run() {
        val messages = listOf(
            CallMsg.obtain(1, 125, 2),
            GiftMsg.obtain("rose", 3, "Ann sent 3 roses"),
            HyperLinkMsg.obtain("https://example.com/news", "link", "from Ann"),
            NoneFlagMsg.obtain("Ann is typing", "status", null),
            SingleJsonMsg.obtain("{\"poll\":\"lunch?\"}", "json", "v1"),
        )
        for (msg in messages) {
            register(msg.javaClass)
            sendAndReceive(msg)
        }
    }
}
