// Stand-in for Play Core's Task (review and sign-in stand-ins): a result or exception, and the listeners told of it.
package tasks;

import java.util.ArrayDeque;

public final class ReviewTask {
    public final Object lock = new Object();
    public boolean complete;
    public final ListenerQueue listenerQueue = new ListenerQueue();
    private Object result;
    private Exception exception;

    public void setResult(Object result) {
        synchronized (lock) {
            // A second completion is ignored silently here, whereas a Play Core task throws
            // IllegalStateException when its result is set twice.
            if (complete) return;
            complete = true;
            this.result = result;
        }
        listenerQueue.flush(this);
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) return;
            complete = true;
            this.exception = exception;
        }
        listenerQueue.flush(this);
    }

    public boolean isSuccessful() {
        synchronized (lock) { return complete && exception == null; }
    }

    public Object getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) { return exception; }
    }

    public Object getResultOrThrow() throws Exception {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw exception;
            return result;
        }
    }

    // Listeners waiting for the task; each is told once, on the first flush after the task completes.
    public static final class ListenerQueue {
        private final ArrayDeque<OnCompleteListenerWrapper> queue = new ArrayDeque<>();

        public void add(OnCompleteListenerWrapper wrapper) {
            synchronized (queue) { queue.add(wrapper); }
        }

        public void flush(ReviewTask task) {
            while (true) {
                OnCompleteListenerWrapper wrapper;
                synchronized (queue) { wrapper = queue.poll(); }
                if (wrapper == null) return;
                wrapper.onComplete(task);
            }
        }
    }
}
