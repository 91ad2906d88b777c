// Replacement for the encoders library's value encoder context (one plain value).
package encoders;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext addBoolean(boolean value) throws IOException;

    ValueEncoderContext addString(String value) throws IOException;
}
