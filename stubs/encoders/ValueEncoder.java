// Replacement for the encoders library's value encoder.
package encoders;

public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
