/*
 * Checks that each message type encodes to an exact JSON text, and that it comes back with the
 * same encoding both from its bytes and through a Parcel. parcelled writes a message into a fresh
 * Parcel, rewinds it and rebuilds it through the type's CREATOR. assertRoundTrips uses parcelled
 * along with the type's ByteArray constructor. Further tests cover the MessageTag names and flags,
 * the defaults after null or malformed bytes, and which fields are left out of the JSON. The
 * Robolectric runner supplies the Parcel class outside a device.
 */
package com.im.rc

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * Returns an object the CREATOR built from what msg wrote, not msg itself.
     */
    private fun <T : MessageContent> parcelled(msg: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            msg.writeToParcel(parcel, 0)
            // Writing leaves the position at the end of the data, so without rewinding,
            // createFromParcel would read nothing that msg wrote.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            // This sits in finally so the Parcel is recycled even when writing or reading throws.
            parcel.recycle()
        }
    }

    /** Checks the sent JSON, then that the received and the parcelled message encode to the same. */
    private fun <T : MessageContent> assertRoundTrips(
        msg: T, json: String, decode: (ByteArray) -> T, creator: Parcelable.Creator<T>
    ) {
        val bytes = msg.encode()!!
        val sent = String(bytes)
        assertEquals(json, sent)
        // The decoded copy is compared by its encoding, so a field that encode leaves out is not
        // checked here.
        assertEquals(sent, String(decode(bytes).encode()!!))
        assertEquals(sent, String(parcelled(msg, creator).encode()!!))
    }

    @Test
    fun callMsgRoundTrips() {
        val msg = CallMsg.obtain(2, 65, 1)
        assertRoundTrips(msg, """{"callState":2,"duration":65,"hangUpSide":1}""", ::CallMsg, CallMsg.CREATOR)
        // The getters are read on both copies, because the JSON alone does not show whether the
        // int fields were set on the object.
        for (back in listOf(CallMsg(msg.encode()), parcelled(msg, CallMsg.CREATOR))) {
            assertEquals(2, back.getCallState())
            assertEquals(65, back.getDuration())
            assertEquals(1, back.getHangupSide())
        }
    }

    @Test
    fun giftMsgRoundTrips() {
        assertRoundTrips(GiftMsg.obtain("rose", 3, "three roses"),
            """{"giftCode":"rose","count":3,"content":"three roses"}""", ::GiftMsg, GiftMsg.CREATOR)
    }

    @Test
    fun hyperLinkMsgRoundTrips() {
        assertRoundTrips(HyperLinkMsg.obtain("https://example.com", "link", "x"),
            """{"content":"https:\/\/example.com","contentType":"link","extra":"x"}""",
            ::HyperLinkMsg, HyperLinkMsg.CREATOR)
    }

    @Test
    fun noneFlagMsgRoundTrips() {
        assertRoundTrips(NoneFlagMsg.obtain("hello", "text", "e"),
            """{"content":"hello","contentType":"text","extra":"e"}""", ::NoneFlagMsg, NoneFlagMsg.CREATOR)
    }

    @Test
    fun singleJsonMsgRoundTrips() {
        assertRoundTrips(SingleJsonMsg.obtain("{\"a\":1}", "json", "e"),
            """{"content":"{\"a\":1}","contentType":"json","extra":"e"}""", ::SingleJsonMsg, SingleJsonMsg.CREATOR)
    }

    @Test
    fun tagsNameAndFlagEachType() {
        // With ISPERSISTED 1 and ISCOUNTED 2 this is 3.
        val both = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED
        val expected = mapOf(
            CallMsg::class.java to ("Cust:CallMsg" to both),
            GiftMsg::class.java to ("Cust:GiftMsg" to both),
            HyperLinkMsg::class.java to ("LC:HyperLinkMsg" to both),
            SingleJsonMsg::class.java to ("LC:SingleJsonMsg" to both),
            NoneFlagMsg::class.java to ("LC:NoneFlagMsg" to MessageTag.ISPERSISTED),
        )
        for ((type, nameAndFlag) in expected) {
            val tag = type.getAnnotation(MessageTag::class.java)
            assertEquals(nameAndFlag, tag.value to tag.flag)
        }
        // NoneFlagMsg is persisted without being counted, so the two flags must be distinct bits.
        assertEquals(0, NoneFlagMsg::class.java.getAnnotation(MessageTag::class.java).flag and MessageTag.ISCOUNTED)
    }

    @Test
    fun badBytesGiveAnEmptyMessageKeepingFieldsParsedBeforeTheFailure() {
        val noBytes: ByteArray? = null
        // Parsing stops at the non-numeric duration, so callState 2 is kept while duration and the
        // later hangUpSide stay 0.
        val call = CallMsg("""{"callState":2,"duration":"long","hangUpSide":1}""".toByteArray())
        assertEquals(listOf(2, 0, 0), listOf(call.getCallState(), call.getDuration(), call.getHangupSide()))
        assertEquals(listOf(0, 0, 0), CallMsg(noBytes).let { listOf(it.getCallState(), it.getDuration(), it.getHangupSide()) })
        // A GiftMsg with no bytes still encodes count as 1, its default, while the other types
        // encode to {}.
        assertEquals("""{"count":1}""", String(GiftMsg(noBytes).encode()!!))
        // Bytes that are not JSON give the same empty message as null bytes.
        assertEquals("{}", String(HyperLinkMsg("not json".toByteArray()).encode()!!))
        assertEquals("{}", String(NoneFlagMsg(noBytes).encode()!!))
        assertEquals("{}", String(SingleJsonMsg(noBytes).encode()!!))
    }

    @Test
    fun giftCountIsOneWhenTheJsonHasNone() {
        assertEquals("""{"giftCode":"rose","count":1}""", String(GiftMsg("""{"giftCode":"rose"}""".toByteArray()).encode()!!))
    }

    @Test
    fun nullOrEmptyStringsAreLeftOutOfTheJson() {
        assertEquals("""{"contentType":"text"}""", String(HyperLinkMsg.obtain("", "text", null).encode()!!))
        // Both the empty contentType and the empty extra are dropped, leaving only content.
        assertEquals("""{"content":"a"}""", String(NoneFlagMsg.obtain("a", "", "").encode()!!))
        assertEquals("""{"contentType":"json","extra":"x"}""", String(SingleJsonMsg.obtain(null, "json", "x").encode()!!))
    }

    @Test
    fun nullGiftCodeComesBackNullThroughAParcel() {
        // The null giftCode must come back null rather than empty, so it is left out of the JSON.
        val back = parcelled(GiftMsg.obtain(null, 2, "c"), GiftMsg.CREATOR)
        assertEquals("""{"count":2,"content":"c"}""", String(back.encode()!!))
    }
}
