/*
 * Serializes objects into protobuf wire format. encodeValue chooses an encoding from each value's
 * runtime type, and each field descriptor's Protobuf property supplies the tag. Nested objects go
 * through encodeMessageWithLength, whose object encoders call back into add and addLong. Value
 * encoders write through the shared ProtobufValueContext, and every path writes to the out field.
 */
package app.protobuf;

import base.ProtobufConfigBuilder;
import builders.FieldDescriptorBuilder;
import encoding.MapEntryEncoder;
import enums.ProtoEnumValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufWriter implements encoders.ObjectEncoderContext {
    public static final encoders.FieldDescriptor KEY_DESCRIPTOR;
    public static final MapEntryEncoder mapEntryEncoder;
    public static final encoders.FieldDescriptor VALUE_DESCRIPTOR;
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final Map objectEncoders;
    public final encoders.ObjectEncoder fallbackEncoder;
    public final Map valueEncoders;
    public final ProtobufValueContext valueContext = new ProtobufValueContext(this);
    public OutputStream out;

    static {
        FieldDescriptorBuilder keyBuilder = encoders.FieldDescriptor.builder("key");
        ProtobufConfigBuilder keyConfig = ProtobufConfigBuilder.create();
        keyConfig.tag = 1;
        keyBuilder.withProperty(keyConfig.build());
        KEY_DESCRIPTOR = keyBuilder.build();
        FieldDescriptorBuilder valueBuilder = encoders.FieldDescriptor.builder("value");
        ProtobufConfigBuilder valueConfig = ProtobufConfigBuilder.create();
        valueConfig.tag = 2;
        valueBuilder.withProperty(valueConfig.build());
        VALUE_DESCRIPTOR = valueBuilder.build();
        mapEntryEncoder = new MapEntryEncoder(1);
    }

    public ProtobufWriter(ByteArrayOutputStream out, Map objectEncoders,
                          Map valueEncoders, encoders.ObjectEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Every write that frames a tag depends on this lookup, and it fails with EncodingException
     * when the descriptor has no Protobuf property.
     */
    public static int getFieldNumber(encoders.FieldDescriptor fieldDescriptor) {
        Protobuf annotation = (Protobuf) fieldDescriptor.properties.get(Protobuf.class);
        if (annotation == null) {
            throw new encoders.EncodingException("Field has no @Protobuf config");
        } else {
            return ((ProtobufImpl) annotation).tag;
        }
    }

    /**
     * Writes a base-128 varint, low 7 bits first, with the high bit set on every byte but the
     * last. For 300: 300 & -128 is 256, so 0xAC (44 | 128) is written, the value becomes 2, and
     * the loop ends by writing 0x02.
     */
    public final void writeVarint32(int varInt) throws IOException {
        while ((varInt & -128) != 0) {
            this.out.write((varInt & 127) | 128);
            varInt = varInt >>> 7;
        }

        this.out.write(varInt & 127);
    }

    /**
     * Same scheme for longs; the unsigned shift pulls in zeros, so a negative value takes ten
     * bytes.
     */
    public final void writeVarint64(long varLong) throws IOException {
        while ((varLong & -128L) != 0L) {
            this.out.write(((int) varLong & 127) | 128);
            varLong = varLong >>> 7;
        }

        this.out.write((int) varLong & 127);
    }

    /**
     * Object encoders call this for each field; passing true drops empty strings, zero numbers and
     * messages that encode to nothing.
     */
    @Override
    public final encoders.ObjectEncoderContext add(encoders.FieldDescriptor field, Object value) throws IOException {
        this.encodeValue(field, value, true);
        return this;
    }

    /**
     * Writes an int field unless skipDefault is set and the value is 0, choosing the layout from
     * the descriptor's intEncoding ordinal.
     */
    public final void encodeInt(encoders.FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0) {
            Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
            if (annotation == null) {
                throw new encoders.EncodingException("Field has no @Protobuf config");
            } else {
                ProtobufImpl protobuf = (ProtobufImpl) annotation;
                // 0: plain varint, 1: zigzag varint, 2: fixed width
                switch (protobuf.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarint32(protobuf.tag << 3);
                        this.writeVarint32(value);
                        break;
                    case 1:
                        this.writeVarint32(protobuf.tag << 3);
                        // Zigzag maps small negatives to small unsigned numbers: -1 gives (-2) ^
                        // (-1) = 1, and 1 gives 2 ^ 0 = 2.
                        this.writeVarint32((value << 1) ^ (value >> 31));
                        break;
                    case 2:
                        this.writeVarint32(protobuf.tag << 3 | 5);
                        this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
                }

            }
        }
    }

    @Override
    public final encoders.ObjectEncoderContext addLong(encoders.FieldDescriptor field, long value) throws IOException {
        this.encodeInt64(field, value, true);
        return this;
    }

    /**
     * The 64-bit twin of encodeInt; its fixed layout uses wire type 1 with eight little-endian
     * bytes.
     */
    public final void encodeInt64(encoders.FieldDescriptor field, long value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0L) {
            Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
            if (annotation == null) {
                throw new encoders.EncodingException("Field has no @Protobuf config");
            } else {
                ProtobufImpl protobuf = (ProtobufImpl) annotation;
                // 0: plain varint, 1: zigzag varint, 2: fixed width
                switch (protobuf.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarint32(protobuf.tag << 3);
                        this.writeVarint64(value);
                        break;
                    case 1:
                        this.writeVarint32(protobuf.tag << 3);
                        this.writeVarint64((value << 1) ^ (value >> 63));
                        break;
                    case 2:
                        this.writeVarint32(protobuf.tag << 3 | 1);
                        this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
                }

            }
        }
    }

    /**
     * Dispatches on the runtime type in a fixed order, so a value matching several branches takes
     * the first; an Integer, for example, takes the int64 path. isRepeatedItem acts as the
     * skip-default flag, and a null value writes nothing.
     */
    public final void encodeValue(encoders.FieldDescriptor field, Object obj, boolean isRepeatedItem) throws IOException {
        if (obj != null) {
            if (obj instanceof CharSequence) {
                CharSequence str = (CharSequence) obj;
                // Empty strings are dropped only when skipping defaults; otherwise a tag and
                // length 0 are still written.
                if (isRepeatedItem && str.length() == 0) {
                    return;
                }

                // Wire type 2: tag, then UTF-8 byte length, then the bytes, so the length counts
                // bytes rather than chars.
                this.writeVarint32(getFieldNumber(field) << 3 | 2);
                byte[] stringBytes = str.toString().getBytes(UTF_8);
                this.writeVarint32(stringBytes.length);
                this.out.write(stringBytes);
            } else if (obj instanceof Collection) {
                Iterator elements = ((Collection<?>) obj).iterator();

                // Elements repeat the same field with skipping off, so zeros and empty strings
                // inside a collection are still written.
                while (elements.hasNext()) {
                    Object element = elements.next();
                    this.encodeValue(field, element, false);
                }
            } else if (obj instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) obj;
                Iterator entries = map.entrySet().iterator();

                // Every entry becomes its own length-delimited message under this field, never
                // skipped even if it encodes to nothing.
                while (entries.hasNext()) {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entries.next();
                    this.encodeMessageWithLength(mapEntryEncoder, field, entry, false);
                }
            } else if (obj instanceof Double) {
                double num = (Double) obj;
                // Only 0.0 or -0.0 is skipped, since -0.0 compares equal to 0.0; NaN is always
                // written.
                if (!isRepeatedItem || num != 0.0D) {
                    this.writeVarint32(getFieldNumber(field) << 3 | 1);
                    this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num).array());
                }
            } else if (obj instanceof Float) {
                float num = (Float) obj;
                if (!isRepeatedItem || num != 0.0F) {
                    this.writeVarint32(getFieldNumber(field) << 3 | 5);
                    this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(num).array());
                }
            } else if (obj instanceof Number) {
                // Other Number types are widened with longValue and follow encodeInt64's chosen
                // layout.
                this.encodeInt64(field, ((Number) obj).longValue(), isRepeatedItem);
            } else {
                byte[] bytes;
                if (obj instanceof Boolean) {
                    this.encodeInt(field, (Boolean) obj ? 1 : 0, isRepeatedItem);
                } else if (obj instanceof byte[]) {
                    bytes = (byte[]) obj;
                    if (isRepeatedItem && bytes.length == 0) {
                        return;
                    }

                    this.writeVarint32(getFieldNumber(field) << 3 | 2);
                    this.writeVarint32(bytes.length);
                    this.out.write(bytes);
                } else {
                    // Registered encoders are looked up by exact class, so a subclass of a
                    // registered type falls through to the later branches.
                    encoders.ObjectEncoder objectEncoder = (encoders.ObjectEncoder) this.objectEncoders.get(obj.getClass());
                    if (objectEncoder != null) {
                        this.encodeMessageWithLength(objectEncoder, field, obj, isRepeatedItem);
                    } else {
                        encoders.Encoder valueEncoder = (encoders.ValueEncoder) this.valueEncoders.get(obj.getClass());
                        if (valueEncoder != null) {
                            // The shared context is reset so its one-value check starts fresh for
                            // this field and skip flag.
                            this.valueContext.valueAdded = false;
                            this.valueContext.field = field;
                            this.valueContext.skipDefault = isRepeatedItem;
                            valueEncoder.encode(obj, this.valueContext);
                        } else if (obj instanceof ProtoEnum) {
                            // Enums are written with skipping forced on, so number 0 or ordinal 0
                            // is never written, even as a collection element.
                            this.encodeInt(field, ((ProtoEnumValue) (ProtoEnum) obj).number, true);
                        } else if (obj instanceof Enum) {
                            this.encodeInt(field, ((Enum<?>) obj).ordinal(), true);
                        } else {
                            this.encodeMessageWithLength(this.fallbackEncoder, field, obj, isRepeatedItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes obj as a length-delimited nested message. The encoder runs twice, first into a
     * counting stream to learn the size and then for real, so it must write the same bytes both
     * times; an object nested d levels deep is encoded 2^d times.
     */
    public final void encodeMessageWithLength(encoders.ObjectEncoder objectEncoder, encoders.FieldDescriptor field, Object obj,
                                              boolean skipDefault) throws IOException {
        long size;
        try (CountingOutputStream countingOutputStream = new CountingOutputStream()) {
            countingOutputStream.count = 0L;
            OutputStream outputStream = this.out;
            this.out = countingOutputStream;

            // The finally restores the real stream even when the encoder throws, so later writes
            // never land in the discarded counter.
            try {
                objectEncoder.encode(obj, this);
            } finally {
                this.out = outputStream;
            }

            size = countingOutputStream.count;
        }

        // A message that encoded to zero bytes is omitted only when skipping defaults; otherwise
        // it is written as a tag plus length 0.
        if (!skipDefault || size != 0L) {
            this.writeVarint32(getFieldNumber(field) << 3 | 2);
            this.writeVarint64(size);
            objectEncoder.encode(obj, this);
        }
    }
}
