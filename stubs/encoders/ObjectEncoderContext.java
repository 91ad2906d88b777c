// Replacement for the encoders library's object encoder context (fields of a message).
package encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;
}
