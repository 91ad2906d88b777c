// Replacement for the encoders library's (unchecked) encoding exception.
package encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
