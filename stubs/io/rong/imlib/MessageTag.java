// Stand-in for the IM SDK's io.rong.imlib.MessageTag: only the members this library calls.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a message type and flags how it is kept; the SDK reads it when it registers the type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** The message is stored. */
    int ISPERSISTED = 1;
    /** The message is counted among the unread; callers OR it with ISPERSISTED. */
    int ISCOUNTED = 2;

    /** The type's object name, such as "Cust:CallMsg". */
    String value();

    int flag();
}
