// Replacement for the protobuf encoder's map entry encoder: key as field 1, value as field 2.
package encoding;

import app.protobuf.ProtobufWriter;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder<Map.Entry<?, ?>> {
    public final int mode;

    public MapEntryEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public void encode(Map.Entry<?, ?> entry, ObjectEncoderContext context) throws IOException {
        context.add(ProtobufWriter.KEY_DESCRIPTOR, entry.getKey());
        context.add(ProtobufWriter.VALUE_DESCRIPTOR, entry.getValue());
    }
}
