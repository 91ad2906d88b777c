/*
 * Plain class implementing the Protobuf annotation so an instance can be built at runtime, as the
 * tests do when attaching a tag and encoding to a FieldDescriptor. annotationType reports
 * Protobuf, as a real annotation instance would, and the two accessors return the constructor
 * values.
 */
package app.protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufImpl implements Protobuf {
    public final int tag;
    public final Protobuf.IntEncoding intEncoding;

    public ProtobufImpl(int tag, Protobuf.IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public final int tag() {
        return this.tag;
    }

    @Override
    public final Protobuf.IntEncoding intEncoding() {
        return this.intEncoding;
    }
}
