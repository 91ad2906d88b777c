/*
 * Keeps a whole byte array while handing the base class a copy of its first 25 bytes.
 */
package app.payload;

import java.util.Arrays;

public final class PayloadBytes extends PayloadBase {
    public final byte[] data;

    @Override
    public final byte[] getData() {
        return this.data;
    }

    public PayloadBytes(byte[] dataIn) {
        super(Arrays.copyOfRange(dataIn, 0, 25));
        this.data = dataIn;
    }
}
