/*
 * Tests ThemeOverlayHelper.createThemeContext, which reads materialThemeOverlay from an
 * AttributeSet and wraps the context in a theme wrapper carrying that overlay. overlay builds a
 * set holding only that attribute, and base applies the light MaterialComponents theme so colors
 * resolve.
 */
package themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import app.mittmedia.hockeypuls.R;

import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {
    private final Context base = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_MaterialComponents_Light);

    private static AttributeSet overlay(String style) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, style).build();
    }

    @Test
    public void overlayWrapsContextOnce() {
        // The result is an androidx.appcompat ContextThemeWrapper, whose getThemeResId exposes the
        // overlay it applied.
        Context themed = ThemeOverlayHelper.createThemeContext(base,
                overlay("@style/ThemeOverlay.MaterialComponents.Dark"), 0, 0);

        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((androidx.appcompat.view.ContextThemeWrapper) themed).getThemeResId());
        // colorSurface now resolves to the dark overlay's value rather than the light base
        // theme's.
        assertEquals(0xFF121212, MaterialColors.getColor(themed, R.attr.colorSurface, 0));
        // Asking again for the overlay already applied returns the same context instead of nesting
        // a second wrapper, while a different overlay wraps again.
        assertSame(themed, ThemeOverlayHelper.createThemeContext(themed,
                overlay("@style/ThemeOverlay.MaterialComponents.Dark"), 0, 0));
        assertNotSame(themed, ThemeOverlayHelper.createThemeContext(themed,
                overlay("@style/ThemeOverlay.MaterialComponents.Light"), 0, 0));
        // Without an overlay attribute the context comes back unchanged.
        assertSame(base, ThemeOverlayHelper.createThemeContext(base,
                Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void viewThemeIsReappliedOverOverlay() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light")
                .build();

        Context themed = ThemeOverlayHelper.createThemeContext(base, attrs, 0, 0);

        // The view's own android:theme is applied after the overlay, so the light surface color
        // wins.
        assertEquals(Color.WHITE, MaterialColors.getColor(themed, R.attr.colorSurface, 0));
    }
}
