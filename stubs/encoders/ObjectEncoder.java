// Replacement for the encoders library's object (message) encoder.
package encoders;

public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
