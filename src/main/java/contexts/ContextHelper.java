package contexts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities from any context.
 */
public final class ContextHelper {
    public static final Object lock = new Object();

    public static final class ActivityStarter {
        /**
         * Starts the activity of the intent with the given options (may be null).
         */
        public static void startActivity(Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }
    }
}
