// Stand-in for the Google Play services Task (obfuscated c1.i): holds one result or failure and calls its listeners on the main thread.
package c1;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import listeners.FailureListener;

public class i_2<T> {
    public interface CompleteListener<T> { void onComplete(i_2<T> task); }
    public interface SuccessListener<T> { void onSuccess(T result); }

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public final synchronized void setResult(T value) { result = value; finish(); }

    public final synchronized void setException(Exception e) { exception = e; finish(); }

    private void finish() {
        complete = true;
        for (Runnable r : pending) post(r);
        pending.clear();
    }

    private synchronized void when(Runnable r) {
        if (complete) post(r); else pending.add(r);
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public final synchronized boolean o() { return complete && exception == null; }

    public final synchronized Exception j() { return exception; }

    public final synchronized T k() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public final i_2<T> c(CompleteListener<T> l) { when(() -> l.onComplete(this)); return this; }

    public final i_2<T> f(SuccessListener<T> l) { when(() -> { if (o()) l.onSuccess(result); }); return this; }

    public final i_2<T> d(FailureListener l) { when(() -> { if (exception != null) l.onFailure(exception); }); return this; }
}
