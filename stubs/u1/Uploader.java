// Replacement for the transport runtime's uploader: holds the event store and the client health metrics store.
package u1;

import v1.SQLiteEventStore;

public final class Uploader {
    public SQLiteEventStore eventStore;
    public SQLiteEventStore clientHealthMetricsStore;
}
