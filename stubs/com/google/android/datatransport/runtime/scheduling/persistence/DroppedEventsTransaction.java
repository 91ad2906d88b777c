// Replacement for the transport runtime's transaction body adding a dropped-event count per log source and reason.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDroppedReason;

public final class DroppedEventsTransaction implements SQLiteEventStore.Transaction<Object> {
    public final long count;
    public final String logSource;
    public final LogEventDroppedReason reason;

    public DroppedEventsTransaction(long count, String logSource, LogEventDroppedReason reason) {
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
