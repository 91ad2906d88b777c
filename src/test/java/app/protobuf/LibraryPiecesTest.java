/*
 * Robolectric tests for the protobuf writer and an event-store callback. The first two tests write
 * fields through ProtobufWriter into a byte buffer and compare its hex dump with hand-derived wire
 * bytes. The third fills a SQLite event store and checks the rows after MainActivityCallback runs
 * in its delete mode and its dropped-count mode.
 */
package app.protobuf;

import static app.protobuf.Protobuf.IntEncoding.DEFAULT;
import static app.protobuf.Protobuf.IntEncoding.FIXED;
import static app.protobuf.Protobuf.IntEncoding.SIGNED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import app.billing.MainActivityCallback;
import app.payload.PayloadBytes;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import enums.ProtoEnumValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Builds a descriptor named f plus the tag and carrying a ProtobufImpl, so the writer can find
     * the tag and integer encoding.
     */
    static FieldDescriptor f(int tag, Protobuf.IntEncoding encoding) {
        return FieldDescriptor.builder("f" + tag).withProperty(new ProtobufImpl(tag, encoding)).build();
    }

    static FieldDescriptor f(int tag) {
        return f(tag, DEFAULT);
    }

    /**
     * Two lowercase hex digits per byte, so expected output can be written as a readable string.
     */
    static String hex(ByteArrayOutputStream out) {
        StringBuilder s = new StringBuilder();
        for (byte b : out.toByteArray()) s.append(String.format("%02x", b));
        return s.toString();
    }

    /**
     * Flattens a query result into comma-separated columns with a semicolon after each row, for
     * one-line assertions.
     */
    static String rows(SQLiteDatabase db, String sql) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : "").append(c.getString(i));
                s.append(';');
            }
        }
        return s.toString();
    }

    @Test
    public void writesEveryKindOfFieldAsWireBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Locale gets an object encoder that writes its language as field 1, so field 13 below
        // becomes a nested message.
        ProtobufWriter w = new ProtobufWriter(out, Collections.singletonMap(Locale.class,
                (ObjectEncoder<Locale>) (l, c) -> c.add(f(1), l.getLanguage())), new HashMap(), null);
        w.add(f(1), "hi");
        w.encodeInt(f(2), 300, true);
        w.encodeInt(f(3, SIGNED), -2, true);
        w.encodeInt(f(4, FIXED), 0x0102, true);
        w.addLong(f(5), 1L << 35);
        w.addLong(f(6, SIGNED), -3);
        w.addLong(f(7, FIXED), 0x0102);
        w.add(f(8), 1.0).add(f(9), 1f).add(f(10), true).add(f(11), new byte[] {1, 2});
        w.add(f(12), Collections.singletonMap("k", 1)).add(f(13), Locale.ENGLISH);
        w.add(f(14), new ProtoEnumValue(7)).add(f(16), TimeUnit.SECONDS);
        // Each field is a tag followed by its value. Field 2 is tag 0x10 with 300 as the varint ac
        // 02, and SIGNED -2 zigzags to 3. FIXED field 4 uses tag 0x25 and four little-endian
        // bytes, while 1<<35 needs five 0x80 bytes and then 01. Field 12's map entry 0a 01 6b 10
        // 01 sits under length 5. Field 16's tag needs two bytes, 80 01, and TimeUnit.SECONDS is
        // written as its ordinal 3.
        assertEquals(("0a026869 10ac02 1803 2502010000 28808080808001 3005 390201000000000000"
                + " 41000000000000f03f 4d0000803f 5001 5a020102 6205 0a016b 1001 6a04 0a02656e 7007 800103")
                .replace(" ", ""), hex(out));
    }

    @Test
    public void skipsDefaultsOutsideListsAndRaisesOnBadFieldOrSecondValue() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No object encoders are given here. Locale has a value encoder that adds a boolean only
        // when the locale has a country, and any other object falls to the last encoder, which
        // writes nothing.
        ProtobufWriter w = new ProtobufWriter(out, new HashMap(), Collections.singletonMap(Locale.class,
                (ValueEncoder<Locale>) (l, c) -> {
                    if (!l.getCountry().isEmpty()) c.addBoolean(true);
                    c.addString(l.getLanguage());
                }), (o, c) -> { });
        // Every value is its type's default or empty, so nothing should reach the stream. That
        // includes an empty nested object, an empty map and a Locale whose language is empty.
        for (Object v : new Object[] {null, "", 0, 0L, 0.0, 0f, false, new byte[0], new ProtoEnumValue(0),
                TimeUnit.NANOSECONDS, new Object(), Collections.emptyMap(), Locale.ROOT}) {
            w.add(f(1), v);
        }
        w.addLong(f(1, FIXED), 0);
        assertEquals("", hex(out));
        // list items keep their defaults; the value context takes one value per use
        w.add(f(2), Arrays.asList("", 0, false, new Object(), Collections.singletonMap("", 0), Locale.ROOT, Locale.ENGLISH));
        // Inside a list each item is written even when it is a default. Empty strings, empty
        // objects, the default-only map and Locale.ROOT give 12 00; 0 and false give 10 00;
        // Locale.ENGLISH gives 12 02 65 6e.
        assertEquals("1200 1000 1000 1200 1200 1200 1202656e".replace(" ", ""), hex(out));

        // A descriptor with no Protobuf property makes every add variant fail with the same
        // message.
        FieldDescriptor none = FieldDescriptor.builder("none").build();
        for (ThrowingRunnable r : new ThrowingRunnable[] {() -> w.add(none, "x"), () -> w.add(none, true),
                () -> w.addLong(none, 1), () -> w.add(none, 2.0)}) {
            assertEquals("Field has no @Protobuf config", assertThrows(EncodingException.class, r).getMessage());
        }
        // Locale.US has a country, so its encoder adds a boolean and then a string, and the second
        // value raises.
        assertEquals("Cannot encode a second value in the ValueEncoderContext",
                assertThrows(EncodingException.class, () -> w.add(f(3), Locale.US)).getMessage());
    }

    @Test
    public void executeDeletesGivenEventsOrAddsDroppedCounts() {
        SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());
        Uploader uploader = new Uploader();
        // One store serves as both the event store and the health-metrics store.
        uploader.eventStore = uploader.clientHealthMetricsStore = store;
        SQLiteDatabase db = store.getDb();
        byte[] payload = new byte[30];
        // Only the last byte is non-zero, so the hex of the stored payload shows that it came
        // through unchanged.
        payload[29] = 9;
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            v.put("log_source", "s");
            v.put("payload", new PayloadBytes(payload).getData());
            db.insert("events", null, v);
        }
        // Mode 1 deletes the events with the listed ids. An empty list deletes nothing, and ids 1
        // and 3 leave only row 2.
        new MainActivityCallback(1, uploader, Collections.emptyList()).execute();
        new MainActivityCallback(1, uploader, Arrays.asList(1L, 3L)).execute();
        assertEquals("2," + "00".repeat(29) + "09;", rows(db, "SELECT _id, hex(payload) FROM events"));

        // Mode 0 adds per-source dropped counts, so a gets 2 and then 3 more for a total of 5, and
        // b gets 1.
        new MainActivityCallback(0, uploader, Collections.singletonMap("a", 2)).execute();
        Map<String, Integer> dropped = new LinkedHashMap<>();
        dropped.put("a", 3);
        dropped.put("b", 1);
        new MainActivityCallback(0, uploader, dropped).execute();
        assertEquals("a,1,5;b,1,1;", rows(db, "SELECT * FROM log_event_dropped ORDER BY log_source"));
    }
}
