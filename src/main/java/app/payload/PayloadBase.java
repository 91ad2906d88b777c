/*
 * Base for payloads that hold a byte array and expose their data through getData.
 */
package app.payload;

public abstract class PayloadBase {
    public final byte[] bytes;

    public PayloadBase(byte[] bytes) {
        this.bytes = bytes;
    }

    public abstract byte[] getData();
}
