// Replacement for the transport runtime's uploader: holds the event store and the client health metrics store.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class Uploader {
    public SQLiteEventStore eventStore;
    public SQLiteEventStore clientHealthMetricsStore;
}
