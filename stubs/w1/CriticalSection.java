// Replacement for the transport runtime's critical section (work run under the store's guard).
package w1;

public interface CriticalSection {
    Object execute();
}
