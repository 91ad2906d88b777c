// Replacement for the transport runtime's critical section (work run under the store's guard).
package com.google.android.datatransport.runtime.synchronization;

public interface CriticalSection {
    Object execute();
}
