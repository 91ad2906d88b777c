// Replacement for the transport runtime's transaction body adding a dropped-event count per log source and reason.
package u1;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import s1.LogEventDroppedReason;
import v1.SQLiteEventStore;

public final class i_2 implements SQLiteEventStore.Transaction<Object> {
    public final long count;
    public final String logSource;
    public final LogEventDroppedReason reason;

    public i_2(long count, String logSource, LogEventDroppedReason reason) {
        this.count = count;
        this.logSource = logSource;
        this.reason = reason;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        SQLiteStatement update = db.compileStatement("UPDATE log_event_dropped"
                + " SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, this.count);
        update.bindString(2, this.logSource);
        update.bindLong(3, this.reason.number);
        if (update.executeUpdateDelete() == 0) {
            SQLiteStatement insert = db.compileStatement("INSERT INTO log_event_dropped"
                    + " (log_source, reason, events_dropped_count) VALUES (?, ?, ?)");
            insert.bindString(1, this.logSource);
            insert.bindLong(2, this.reason.number);
            insert.bindLong(3, this.count);
            insert.executeInsert();
        }
        return null;
    }
}
