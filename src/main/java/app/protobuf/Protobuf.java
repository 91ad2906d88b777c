/*
 * Runtime-visible annotation giving a field its protobuf tag number and an integer encoding, which
 * is DEFAULT unless set to SIGNED or FIXED.
 */
package app.protobuf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    int tag();

    IntEncoding intEncoding() default IntEncoding.DEFAULT;

    enum IntEncoding {
        DEFAULT,
        SIGNED,
        FIXED
    }
}
