/*
 * Lets a value encoder write exactly one boolean or string for the field that ProtobufWriter sets
 * beforehand. The writer resets valueAdded, field and skipDefault before each encode call, and a
 * second add on the same use throws EncodingException.
 */
package app.protobuf;

import java.io.IOException;

public final class ProtobufValueContext implements encoders.ValueEncoderContext {
    public final ProtobufWriter encoder;
    public encoders.FieldDescriptor field = null;
    public boolean skipDefault = false;
    public boolean valueAdded = false;

    public ProtobufValueContext(ProtobufWriter encoder) {
        this.encoder = encoder;
    }

    @Override
    public encoders.ValueEncoderContext addBoolean(boolean value) throws IOException {
        if (this.valueAdded) {
            throw new encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            this.valueAdded = true;
            // Booleans become the ints 1 or 0, so false is dropped whenever skipDefault is set.
            this.encoder.encodeInt(this.field, value ? 1 : 0, this.skipDefault);
            return this;
        }
    }

    @Override
    public encoders.ValueEncoderContext addString(String value) throws IOException {
        if (this.valueAdded) {
            throw new encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            this.valueAdded = true;
            this.encoder.encodeValue(this.field, value, this.skipDefault);
            return this;
        }
    }
}
