// Replacement for the protobuf encoder's enum-with-number type.
package enums;

import app.protobuf.ProtoEnum;

public class ProtoEnumValue implements ProtoEnum {
    public final int number;

    public ProtoEnumValue(int number) {
        this.number = number;
    }
}
