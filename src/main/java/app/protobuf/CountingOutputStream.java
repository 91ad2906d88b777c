/*
 * Output stream that keeps no data and only adds up how many bytes were written to it. count is a
 * long, so totals past the int range still fit.
 */
package app.protobuf;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long count = 0L;

    @Override
    public final void write(int b) {
        this.count++;
    }

    @Override
    public final void write(byte[] b) {
        this.count += b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        this.count += len;
    }
}
