/*
 * Exercises TaskCompletionSource and the listeners attached to its Task: plain completion
 * listeners, CompletionDispatcher, which passes a successful result to a consumer on an executor,
 * and ContinuationForwarder, which runs a continuation that returns another Task and copies that
 * task's outcome onto a mirror source. listen attaches three listeners with the dispatcher in the
 * middle, so calls shows both the firing order and which listeners fire. DirectExecutor runs
 * inline, while MainThreadExecutor waits for the main looper.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskCompletionSourceTest {
    private final List<String> calls = new ArrayList<>();

    private Task<String> listen(TaskCompletionSource<String> source) {
        Task<String> task = source.getTask();
        task.addOnCompleteListener(t -> calls.add("first"));
        // Records "success " plus the result only on success; failure and cancel leave it silent.
        task.addOnCompleteListener(new CompletionDispatcher<>(new DirectExecutor(), r -> calls.add("success " + r)));
        task.addOnCompleteListener(t -> calls.add("last"));
        return task;
    }

    @Test
    public void successReachesListenersOnceInOrder() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<String> task = listen(source);

        source.setResult("ok");
        // A listener added after completion runs at once.
        task.addOnCompleteListener(t -> calls.add("late"));

        assertTrue(task.isSuccessful());
        assertEquals(List.of("first", "success ok", "last", "late"), calls);
        // A second completion throws and reaches no listener, so the count stays at four.
        assertThrows(IllegalStateException.class, () -> source.setResult("again"));
        assertEquals(4, calls.size());
    }

    @Test
    public void failureAndCancelSkipSuccessListener() {
        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        Exception error = new Exception("boom");
        listen(failing);
        failing.setException(error);
        TaskCompletionSource<String> canceled = new TaskCompletionSource<>();
        listen(canceled);
        canceled.setCanceled();

        // The plain listeners still fire on failure and cancel, in registration order.
        assertEquals(List.of("first", "last", "first", "last"), calls);
        assertSame(error, failing.getTask().getException());
        assertFalse(failing.getTask().isSuccessful());
        assertTrue(canceled.getTask().isCanceled());
        assertFalse(canceled.getTask().isSuccessful());
    }

    @Test
    public void continuationOutcomeIsMirrored() {
        Exception error = new Exception("boom");
        Task<String> ok = continueWith(next -> next.setResult("ok"));
        Task<String> failed = continueWith(next -> next.setException(error));
        Task<String> canceled = continueWith(TaskCompletionSource::setCanceled);
        TaskCompletionSource<String> mirror = new TaskCompletionSource<>();
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        // A continuation that throws instead of returning a task completes the mirror with that
        // exception.
        first.getTask().addOnCompleteListener(new ContinuationForwarder<String, String>(new DirectExecutor(), t -> {
            throw error;
        }, mirror));
        first.setResult("in");

        assertEquals("ok", ok.getResult());
        assertSame(error, failed.getException());
        assertTrue(canceled.isCanceled());
        assertSame(error, mirror.getTask().getException());
    }

    private Task<String> continueWith(Consumer<TaskCompletionSource<String>> outcome) {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        TaskCompletionSource<String> next = new TaskCompletionSource<>();
        TaskCompletionSource<String> mirror = new TaskCompletionSource<>();
        List<String> seen = new ArrayList<>();
        first.getTask().addOnCompleteListener(new ContinuationForwarder<String, String>(new DirectExecutor(), t -> {
            seen.add(t.getResult());
            return next.getTask();
        }, mirror));
        first.setResult("in");
        // The continuation ran synchronously and received the first task's result.
        assertEquals(List.of("in"), seen);
        // The mirror waits for the task the continuation returned, so it is neither successful nor
        // cancelled yet.
        assertFalse(mirror.getTask().isSuccessful() || mirror.getTask().isCanceled());
        // Completing that inner task is what settles the mirror.
        outcome.accept(next);
        return mirror.getTask();
    }

    @Test
    public void mainThreadExecutorRunsAfterIdle() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.getTask().addOnCompleteListener(new CompletionDispatcher<>(new MainThreadExecutor(), calls::add));

        source.setResult("ok");
        // MainThreadExecutor posts the call, so nothing has run right after setResult.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ok"), calls);
    }
}
