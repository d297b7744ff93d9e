package view;

import android.view.View;

/**
 * Helpers for views.
 */
public final class ViewSupport {
    /**
     * Reads and sets a view's relative (start/end) padding.
     */
    public static final class Paddings {
        public static int getPaddingStart(View view) {
            return view.getPaddingStart();
        }

        public static int getPaddingEnd(View view) {
            return view.getPaddingEnd();
        }

        public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }
}
