package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Makes ripple colours safe to hand to a RippleDrawable.
 */
public final class RippleColors {
    /** The colours, or transparent when there are none. */
    public static ColorStateList sanitize(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
