// Replacement for the protobuf encoder's @Protobuf config builder (tag, default int encoding).
package base;

import app.protobuf.Protobuf;
import app.protobuf.ProtobufImpl;

public final class ProtobufConfigBuilder {
    public int tag;

    public static ProtobufConfigBuilder create() {
        return new ProtobufConfigBuilder();
    }

    public Protobuf build() {
        return new ProtobufImpl(this.tag, Protobuf.IntEncoding.DEFAULT);
    }
}
