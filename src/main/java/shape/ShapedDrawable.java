/*
 * Draws a round rectangle into its bounds in two passes, fill then stroke, keeping every setting
 * in State, apart from the drawing code. Colours are looked up from the current state set at draw
 * time and remembered, so onStateChange reports a change only when a looked-up colour really
 * differs. initElevationOverlay must run before setElevation has any effect, because it sets the
 * overlay flag and colours; until then tintFor returns the plain tint.
 */
package shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import app.mittmedia.hockeypuls.R;

import com.google.android.material.color.MaterialColors;

/**
 * Draws a rounded rectangle from a ShapeAppearance, filled with its tint and stroked with
 * state.strokeWidth and state.strokeColor. With the theme's elevation overlay on, a fill in the
 * surface colour is lightened by the drawable's elevation, as in Material dark themes.
 */
public class ShapedDrawable extends Drawable implements ShapeAware {
    public final State state;
    /**
     * Both paints are reused across draws, and each draw sets every property it relies on, so
     * settings from one draw do not carry into the next.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both passes and reset from getBounds() before each one.
     */
    public final RectF rect = new RectF();
    // The colours of the last draw, so onStateChange can tell whether a redraw is needed
    public int drawnTint;
    public int drawnStroke;

    public ShapedDrawable(ShapeAppearance shapeAppearance) {
        // The shape can be replaced later but must not be null, since draw reads its cornerRadius.
        state = new State(shapeAppearance);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearance shapeAppearance) {
        state.shapeAppearance = shapeAppearance;
        invalidateSelf();
    }

    /** Reads the theme's elevation overlay settings, used once an elevation is set. */
    public void initElevationOverlay(Context context) {
        TypedValue value = new TypedValue();
        // The flag is true only if the attribute resolves to a non-zero value; a missing attribute
        // leaves the overlay off.
        state.elevationOverlayEnabled = context.getTheme().resolveAttribute(R.attr.elevationOverlayEnabled, value, true)
                && value.data != 0;
        // Missing colours fall back to 0. A surface colour of 0 never equals an opaque tint, so
        // the overlay then stays off.
        state.elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        state.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // The density converts the elevation from pixels to dp in tintFor.
        state.density = context.getResources().getDisplayMetrics().density;
        invalidateSelf();
    }

    public void setElevation(float elevation) {
        // Elevation is in pixels; zero or below turns the overlay off.
        state.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int[] stateSet = getState();
        float radius = state.shapeAppearance.cornerRadius;
        // Both colours are stored before drawing so that onStateChange compares against what was
        // actually drawn last.
        drawnTint = tintFor(stateSet);
        drawnStroke = colorFor(state.strokeColor, stateSet);

        // Without a tint list there is no fill, and only the stroke is drawn.
        if (state.tintList != null) {
            // A white shape tinted with the tint mode, so the mode works as on any drawable
            fillPaint.setColor(Color.WHITE);
            fillPaint.setAlpha(state.alpha);
            // A set colour filter replaces the tint filter entirely, so the fill then shows white
            // through that filter and the tint is not used.
            fillPaint.setColorFilter(state.colorFilter != null ? state.colorFilter
                    : new PorterDuffColorFilter(drawnTint, state.tintMode));
            rect.set(getBounds());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }

        if (state.strokeWidth > 0 && state.strokeColor != null) {
            strokePaint.setColor(drawnStroke);
            // The drawable's alpha scales the stroke colour's own alpha: stroke alpha 128 at
            // drawable alpha 128 draws at 128 × 128 / 255 = 64.
            strokePaint.setAlpha(Color.alpha(drawnStroke) * state.alpha / 255);
            strokePaint.setColorFilter(state.colorFilter);
            strokePaint.setStrokeWidth(state.strokeWidth);
            // The stroke is drawn inside the bounds
            float inset = state.strokeWidth / 2f;
            rect.set(getBounds());
            rect.inset(inset, inset);
            // Example: radius 8 and stroke width 4 give an inset of 2 and a stroke radius of 6, so
            // the stroke's outer edge follows the fill's corner. The max keeps the radius from
            // going negative when the stroke is wider than the corner.
            float strokeRadius = Math.max(0f, radius - inset);
            canvas.drawRoundRect(rect, strokeRadius, strokeRadius, strokePaint);
        }
    }

    @Override
    public boolean isStateful() {
        // Stateful only when some colour list varies by state; otherwise the framework need not
        // call onStateChange.
        return (state.tintList != null && state.tintList.isStateful())
                || (state.strokeColor != null && state.strokeColor.isStateful());
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // Compares with the colours of the last draw. Before any draw both are 0, so a state whose
        // colours are transparent reports no change.
        boolean changed = tintFor(stateSet) != drawnTint || colorFor(state.strokeColor, stateSet) != drawnStroke;
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.tintList = tint;
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.tintMode = tintMode;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the corners outside the round rectangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    private int tintFor(int[] stateSet) {
        int tint = colorFor(state.tintList, stateSet);
        // The overlay applies only to a positive elevation on a fill whose opaque colour equals
        // the theme's surface colour; any other tint is returned as it is.
        if (!state.elevationOverlayEnabled || state.elevation <= 0
                || ColorUtils.setAlphaComponent(tint, 255) != state.surfaceColor) {
            return tint;
        }
        // Material's overlay strength for an elevation in dp
        float fraction = (4.5f * (float) Math.log(state.elevation / state.density + 1) + 2f) / 100f;
        int overlay = ColorUtils.setAlphaComponent(state.elevationOverlayColor, Math.round(Math.min(fraction, 1f) * 255));
        // The overlay is composited over the opaque tint, and then the tint's own alpha is put
        // back, so a translucent surface stays just as translucent.
        int composite = ColorUtils.compositeColors(overlay, ColorUtils.setAlphaComponent(tint, 255));
        return ColorUtils.setAlphaComponent(composite, Color.alpha(tint));
    }

    private static int colorFor(ColorStateList colors, int[] stateSet) {
        // A null list gives transparent; a state with no match gives the list's default colour.
        return colors == null ? Color.TRANSPARENT : colors.getColorForState(stateSet, colors.getDefaultColor());
    }

    /**
     * What the drawable draws with: shape, stroke, tint, alpha and the elevation overlay settings.
     */
    public static final class State {
        public ShapeAppearance shapeAppearance;
        public float strokeWidth;
        public ColorStateList strokeColor;
        public ColorStateList tintList;
        /**
         * SRC_IN keeps the white fill's shape and replaces its colour with the tint.
         */
        public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
        /**
         * A value from 0 to 255, applied to both fill and stroke in draw.
         */
        public int alpha = 255;
        public ColorFilter colorFilter;
        public float elevation;
        public boolean elevationOverlayEnabled;
        public int elevationOverlayColor;
        public int surfaceColor;
        /**
         * Stays 1 until initElevationOverlay reads the display density.
         */
        public float density = 1f;

        public State(ShapeAppearance shapeAppearance) {
            this.shapeAppearance = shapeAppearance;
        }
    }
}
