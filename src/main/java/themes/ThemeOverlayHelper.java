package themes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.mittmedia.hockeypuls.R;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayHelper {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    /**
     * Wraps the context with the theme overlay set by materialThemeOverlay, unless
     * it is already wrapped with that overlay.
     *
     * @param context context to wrap
     * @param attrs attribute set
     * @param defStyleAttr default style attributes resource id
     * @param defTheme default theme resource id
     * @return context with theme overlay applied, or the given context if none is needed
     */
    public static Context createThemeContext(Context context,
                                             AttributeSet attrs,
                                             int defStyleAttr,
                                             int defTheme) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defTheme);
        // Index 0 is the only entry in overlayAttrs. A result of 0 means no overlay is set.
        int overlayThemeRes = a.getResourceId(0 /* index */, 0);
        a.recycle();
        // Skips wrapping when the context already carries this exact overlay, so nested views do
        // not stack the same overlay again.
        boolean requiresOverlay = !(context instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) context).getThemeResId() != overlayThemeRes;
        if (overlayThemeRes != Resources.ID_NULL && requiresOverlay) {
            Context themedContext = new ContextThemeWrapper(context, overlayThemeRes);
            int themeOverlayResId = 0;
            // Reads only the view's own attributes, with no default style, for android:theme and
            // the app theme attribute.
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeId = a.getResourceId(0, Resources.ID_NULL);
            int defaultThemeOverlayId = a.getResourceId(1, Resources.ID_NULL);
            a.recycle();
            // Prefer android:theme over the app's theme attribute
            if (themeId != Resources.ID_NULL) {
                themeOverlayResId = themeId;
            } else if (defaultThemeOverlayId != Resources.ID_NULL) {
                themeOverlayResId = defaultThemeOverlayId;
            }
            if (themeOverlayResId != Resources.ID_NULL) {
                // Reapplying the view's theme with force set lets its values win over the
                // overlay's values.
                themedContext.getTheme().applyStyle(themeOverlayResId, true /* force */);
            }
            return themedContext;
        }
        return context;
    }
}
