// Replacement for the transport runtime's SQLite event store (events and dropped-event counts).
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

public final class SQLiteEventStore extends SQLiteOpenHelper {

    public interface Transaction<T> {
        T apply(SQLiteDatabase db);
    }

    public SQLiteEventStore(Context context) {
        super(context, "events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This schema is reduced: an event keeps only a source and a payload, with far fewer
        // columns than the library's events table.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_source TEXT NOT NULL, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This drops and recreates both tables, losing stored events, where the library's schema
        // manager migrates step by step.
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS log_event_dropped");
        onCreate(db);
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    public static String toIdList(Iterable<?> ids) {
        StringBuilder sb = new StringBuilder("(");
        Iterator<?> it = ids.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append(')').toString();
    }

    public <T> T inTransaction(Transaction<T> body) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            T result = body.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
