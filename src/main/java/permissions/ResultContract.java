package permissions;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity result contract written against an activity, bridged to androidx's
 * ActivityResultContract so it can be passed to registerForActivityResult.
 */
public abstract class ResultContract<I, O> extends ActivityResultContract<I, O> {

    public abstract Intent createIntent(I input);

    /** The result when it is known without launching anything, otherwise null. */
    public abstract ImmediateResult<O> getImmediateResult(ComponentActivity activity, I input);

    public abstract O parseResult(Intent intent, int resultCode);

    @Override
    public final Intent createIntent(Context context, I input) {
        return createIntent(input);
    }

    @Override
    public final SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // registerForActivityResult passes the activity that launches the request.
        ImmediateResult<O> result = getImmediateResult((ComponentActivity) context, input);
        return result == null ? null : new SynchronousResult<>(result.value);
    }

    @Override
    public final O parseResult(int resultCode, Intent intent) {
        return parseResult(intent, resultCode);
    }

    /**
     * A result available at once, without launching the request.
     */
    public static final class ImmediateResult<T> {
        public final T value;

        public ImmediateResult(T value) {
            this.value = value;
        }
    }
}
