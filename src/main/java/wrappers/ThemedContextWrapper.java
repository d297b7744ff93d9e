package wrappers;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context themed with an overlay, remembering which overlay it was made with so the same
 * overlay is not applied twice.
 */
public final class ThemedContextWrapper extends ContextThemeWrapper {
    public final int themeResource;

    public ThemedContextWrapper(Context base, int themeResource) {
        super(base, themeResource);
        this.themeResource = themeResource;
    }
}
