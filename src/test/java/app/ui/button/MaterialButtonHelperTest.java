/*
 * Builds a MaterialButton under a Material light theme, with a helper set to known insets, colors,
 * stroke width, elevation and ripple color, then inspects the background drawable tree it
 * produces. The expected tree is a ripple whose first layer is an inset around two shaped layers,
 * surface below background, plus a shaped mask.
 */
package app.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import app.mittmedia.hockeypuls.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shape.ShapeAppearance;
import shape.ShapedDrawable;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {
    private MaterialButton button;
    private MaterialButtonHelper helper;
    private final ColorStateList tint = ColorStateList.valueOf(Color.BLUE);
    private final ColorStateList stroke = ColorStateList.valueOf(Color.RED);

    @Before
    public void setUp() {
        button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light));
        // Distinct inset values 1, 2, 3 and 4 make each side traceable in the expected Rect.
        helper = new MaterialButtonHelper(button, new ShapeAppearance(8f));
        helper.insetLeft = 1;
        helper.insetTop = 2;
        helper.insetRight = 3;
        helper.insetBottom = 4;
        helper.backgroundTint = tint;
        helper.strokeColor = stroke;
        helper.strokeWidth = 3;
        helper.elevation = 5;
        helper.rippleColor = ColorStateList.valueOf(Color.GREEN);
    }

    @Test
    public void backgroundIsRippleOverInsetShapeLayers() {
        helper.updateInternalBackground();

        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        InsetDrawable inset = (InsetDrawable) ripple.getDrawable(0);
        Rect insets = new Rect();
        inset.getPadding(insets);
        // InsetDrawable reports its insets as padding, so this checks left, top, right and bottom
        // in that order.
        assertEquals(new Rect(1, 2, 3, 4), insets);
        LayerDrawable layers = (LayerDrawable) inset.getDrawable();
        assertEquals(2, layers.getNumberOfLayers());
        ShapedDrawable surface = (ShapedDrawable) layers.getDrawable(0);
        ShapedDrawable background = (ShapedDrawable) layers.getDrawable(1);
        // The background layer holds the helper's own tint instance, its stroke, width 3 and
        // elevation 5.
        assertSame(tint, background.state.tintList);
        assertEquals(stroke, background.state.strokeColor);
        assertEquals(3f, background.state.strokeWidth, 0f);
        assertEquals(5f, background.state.elevation, 0f);
        // The surface layer is expected with tint 0, a transparent stroke, the same width 3 and no
        // elevation.
        assertEquals(0, surface.state.tintList.getDefaultColor());
        assertEquals(Color.TRANSPARENT, surface.state.strokeColor.getDefaultColor());
        assertEquals(3f, surface.state.strokeWidth, 0f);
        assertEquals(0f, surface.state.elevation, 0f);
        ShapedDrawable mask = (ShapedDrawable) ripple.findDrawableByLayerId(android.R.id.mask);
        assertEquals(Color.WHITE, mask.state.tintList.getDefaultColor());
    }

    @Test
    public void shapeAndColorUpdatesChangeExistingLayers() {
        helper.updateColors();
        // Before any background is built there is no shape layer, and updateColors is expected to
        // run without one.
        assertNull(helper.getShapeLayer(false));

        helper.updateInternalBackground();
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        ShapeAppearance shape = new ShapeAppearance(12f);
        helper.updateShapeAppearance(shape);
        helper.strokeColor = ColorStateList.valueOf(Color.BLACK);
        helper.useSurfaceColor = true;
        helper.updateColors();

        // Shape and color updates must change the existing layers in place rather than set a new
        // background.
        assertSame(ripple, button.getBackground());
        ShapedDrawable surface = helper.getShapeLayer(true);
        ShapedDrawable background = helper.getShapeLayer(false);
        for (ShapedDrawable layer : new ShapedDrawable[] {surface, background,
                (ShapedDrawable) ripple.findDrawableByLayerId(android.R.id.mask)}) {
            // All three shaped drawables, the mask included, share the new shape instance.
            assertSame(shape, layer.state.shapeAppearance);
        }
        assertEquals(Color.BLACK, background.state.strokeColor.getDefaultColor());
        // With useSurfaceColor on, the surface stroke takes the theme's colorSurface, expected to
        // be non-zero.
        assertEquals(MaterialColors.getColor(button, R.attr.colorSurface), surface.state.strokeColor.getDefaultColor());
        assertTrue(surface.state.strokeColor.getDefaultColor() != 0);
    }

    @Test
    public void updateInsetsShiftsPaddingByInsetChange() {
        helper.updateInternalBackground();
        button.setPaddingRelative(10, 20, 30, 40);

        // Example: the top inset goes from 2 to 6 and the bottom from 4 to 1, so top padding 20 +
        // 4 = 24 and bottom 40 - 3 = 37, while start and end stay 10 and 30.
        helper.updateInsets(6, 1);

        assertEquals(24, button.getPaddingTop());
        assertEquals(37, button.getPaddingBottom());
        assertEquals(10, button.getPaddingStart());
        assertEquals(30, button.getPaddingEnd());
        Rect insets = new Rect();
        ((RippleDrawable) button.getBackground()).getDrawable(0).getPadding(insets);
        // Only the top and bottom insets change; left 1 and right 3 stay.
        assertEquals(new Rect(1, 6, 3, 1), insets);

        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        // With isUpdating set, the same ripple stays as background while padding still shifts by
        // the change: 6 to 8 gives 24 + 2 = 26.
        helper.isUpdating = true;
        helper.updateInsets(8, 1);
        assertSame(ripple, button.getBackground());
        assertEquals(26, button.getPaddingTop());
    }
}
