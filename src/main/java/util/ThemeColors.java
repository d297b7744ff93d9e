package util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Resolves colour attributes of a theme.
 */
public final class ThemeColors {
    /** The colour the view's theme gives the attribute. */
    public static int getColor(View view, int attr) {
        return getColor(view.getContext(), attr);
    }

    /** The colour the context's theme gives the attribute; 0 when the theme does not set it. */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // A colour resource (or colour state list) is read through resources, a literal colour directly
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
