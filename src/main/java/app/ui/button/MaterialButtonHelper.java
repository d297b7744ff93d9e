/*
 * Builds and maintains a button's layered background: a transparent surface layer with a stroke, a
 * tinted background layer and a ripple mask, all shaped by one shape appearance and wrapped in
 * insets. updateInternalBackground creates every drawable anew and keeps the resulting stack.
 * getShapeLayer and getMaskLayer dig layers back out of that stack, and updateShapeAppearance and
 * updateColors restyle those layers in place. A change of insets, or of shape on API 22 and below,
 * rebuilds the whole background unless isUpdating is set, and the padding is saved or shifted
 * around that rebuild.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import app.mittmedia.hockeypuls.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;

import ripple.CompatRippleDrawable;

import shape.ShapeAppearance;
import shape.ShapeAware;
import shape.ShapedDrawable;

public final class MaterialButtonHelper
{
	public static final boolean useInsetLayer = true;
	/**
	 * On API 22 and below, a shape change rebuilds the background instead of restyling the
	 * existing layers.
	 */
	public static final boolean isLegacyApi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
	public final MaterialButton button;
	public ShapeAppearance shapeAppearance;
	public int insetLeft;
	public int insetRight;
	public int insetTop;
	public int insetBottom;
	/**
	 * The same stroke width is given to both the background layer and the surface layer.
	 */
	public int strokeWidth;
	@Px
	public int elevation;
	@Px
	public int cornerRadius;
	public PorterDuff.Mode tintMode;
	public ColorStateList backgroundTint;
	public ColorStateList strokeColor;
	public ColorStateList rippleColor;
	public Drawable maskDrawable;
	public LayerDrawable layerDrawable;
	/**
	 * When set, the surface layer's stroke takes the theme's colorSurface; otherwise it is
	 * transparent.
	 */
	public boolean useSurfaceColor = false;
	public boolean isUpdatePending;
	
	// The mask layer sits at index 2 when three layers are present, otherwise at index 1
	@Nullable
	public final ShapeAware getMaskLayer() {
		if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
			return layerDrawable.getNumberOfLayers() > 2 ? (ShapeAware)layerDrawable.getDrawable(2) : (ShapeAware)layerDrawable.getDrawable(1);
		}
		
		return null;
	}
	
	/**
	 * While true, updateInsets and updateShapeAppearance only store values or restyle existing
	 * layers, and no new background is built.
	 */
	public boolean isUpdating = false;
	
	public MaterialButtonHelper(@NonNull MaterialButton button, @NonNull ShapeAppearance shapeAppearance) {
		
		this.button = button;
		this.shapeAppearance = shapeAppearance;
	}
	
	public boolean hasChanged = false;
	
	// Index 0 holds the surface layer, index 1 the background layer
	@Nullable
	public final ShapedDrawable getShapeLayer(boolean withSurfaceColor) {
		if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
			// With the inset layer, index 0 of the ripple is the InsetDrawable, and its inner
			// LayerDrawable holds the two shape layers. Returns null until a background has been
			// built.
			return useInsetLayer ? (ShapedDrawable)((LayerDrawable)((InsetDrawable)layerDrawable.getDrawable(0)).getDrawable()).getDrawable(!withSurfaceColor?1:0):(ShapedDrawable)layerDrawable.getDrawable(!withSurfaceColor?1:0);
		}
		return null;
	}
	
	public final void updateShapeAppearance(ShapeAppearance shapeAppearance) {
		this.shapeAppearance = shapeAppearance;
		// With isUpdating set on a legacy API, control falls to the else branch, so only the
		// existing layers are restyled.
		if (isLegacyApi && !isUpdating) {
			// Keep the button's padding across the background rebuild
			int paddingStart = ViewCompat.getPaddingStart(button);
			int paddingTop = button.getPaddingTop();
			int paddingEnd = ViewCompat.getPaddingEnd(button);
			int paddingBottom = button.getPaddingBottom();
			updateInternalBackground();
			ViewCompat.setPaddingRelative(button, paddingStart, paddingTop, paddingEnd, paddingBottom);
		} else {
			// Each lookup returns null before the first build, so every layer is checked before it
			// is used.
			if(getShapeLayer(false) != null) {
				getShapeLayer(false).setShapeAppearanceModel(shapeAppearance);
			}
			if(getShapeLayer(true) != null) {
				getShapeLayer(true).setShapeAppearanceModel(shapeAppearance);
			}
			if(getMaskLayer() != null) {
				getMaskLayer().setShapeAppearanceModel(shapeAppearance);
			}
		}
	}
	
	/**
	 * Sets insetTop and insetBottom, and shifts the padding by their change.
	 */
	public final void updateInsets(int newInsetTop, int newInsetBottom) {
		int paddingStart = ViewCompat.getPaddingStart(button);
		int paddingTop = button.getPaddingTop();
		int paddingEnd = ViewCompat.getPaddingEnd(button);
		int paddingBottom = button.getPaddingBottom();
		// Example: padding top 10 with inset top changing from 6 to 4 gives a new padding top of
		// 10 + 4 − 6 = 8. The left and right insets are not touched here.
		int oldInsetTop = insetTop;
		int oldInsetBottom = insetBottom;
		this.insetBottom = newInsetBottom;
		this.insetTop = newInsetTop;
		// While isUpdating is set, the new insets are only stored and take effect at the next
		// rebuild.
		if (!isUpdating) {
			this.updateInternalBackground();
		}
		// Shift the padding by the change in the top and bottom insets
		ViewCompat.setPaddingRelative(button, paddingStart, paddingTop + newInsetTop - oldInsetTop, paddingEnd, paddingBottom + newInsetBottom - oldInsetBottom);
	}
	
	/**
	 * Creates fresh drawables on every call and replaces maskDrawable and layerDrawable, so
	 * references taken earlier from getShapeLayer or getMaskLayer no longer belong to the button.
	 */
	public final void updateInternalBackground() {
		MaterialButton materialButton = button;
		// Background layer: it carries the tint, the tint mode (only when one is set) and the
		// stroke, and gets an elevation overlay from the button's context.
		ShapedDrawable backgroundDrawable = new ShapedDrawable(shapeAppearance);
		backgroundDrawable.initElevationOverlay(button.getContext());
		DrawableCompat.setTintList(backgroundDrawable, backgroundTint);
		PorterDuff.Mode mode = tintMode;
		if (mode != null) {
			DrawableCompat.setTintMode(backgroundDrawable, mode);
		}
		float backgroundStrokeWidth = strokeWidth;
		ColorStateList backgroundStrokeColor = strokeColor;
		backgroundDrawable.state.strokeWidth = backgroundStrokeWidth;
		backgroundDrawable.invalidateSelf();
		ShapedDrawable.State state = backgroundDrawable.state;
		// The stroke colour is compared by reference, and the drawable is told of a state change
		// only when a different ColorStateList is assigned.
		if (state.strokeColor != backgroundStrokeColor) {
			state.strokeColor = backgroundStrokeColor;
			backgroundDrawable.onStateChange(backgroundDrawable.getState());
		}
		
		// Surface layer: same shape and stroke width as the background, and it sits at index 0 of
		// the stack, so it is drawn beneath the background.
		ShapedDrawable surfaceDrawable = new ShapedDrawable(shapeAppearance);
		// A transparent tint leaves the surface unfilled.
		surfaceDrawable.setTint(Color.TRANSPARENT);
		float surfaceStrokeWidth = strokeWidth;
		// Without useSurfaceColor the surface stroke color is transparent.
		int surfaceColor = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT;
		surfaceDrawable.state.strokeWidth = surfaceStrokeWidth;
		surfaceDrawable.invalidateSelf();
		ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
		state = surfaceDrawable.state;
		if (state.strokeColor != surfaceStrokeColor) {
			state.strokeColor = surfaceStrokeColor;
			surfaceDrawable.onStateChange(surfaceDrawable.getState());
		}
		
		Drawable internalBackground;
		// With the inset layer, the background is a RippleDrawable: its content is the
		// inset-wrapped stack of surface and background, and its mask is maskDrawable.
		if (useInsetLayer) {
			this.maskDrawable = new ShapedDrawable(shapeAppearance);
			// An opaque white mask: its alpha bounds where the ripple draws.
			DrawableCompat.setTint(maskDrawable, Color.WHITE);
			ColorStateList rippleColors = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
			Drawable[] layers = new Drawable[]{surfaceDrawable, backgroundDrawable};
			LayerDrawable layerStack = new LayerDrawable(layers);
			InsetDrawable insetDrawable = new InsetDrawable(layerStack, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
			RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, maskDrawable);
			internalBackground = rippleDrawable;
			// RippleDrawable is a LayerDrawable, so getShapeLayer and getMaskLayer read their
			// layers from it.
			this.layerDrawable = rippleDrawable;
		} else {
			// In this branch the mask is a CompatRippleDrawable tinted with the ripple colours and
			// kept as a third layer, and the inset wraps the whole stack.
			ShapedDrawable rippleShape = new ShapedDrawable(shapeAppearance);
			CompatRippleDrawable.State rippleState = new CompatRippleDrawable.State(rippleShape);
			this.maskDrawable = new CompatRippleDrawable(rippleState);
			DrawableCompat.setTintList(maskDrawable, RippleUtils.sanitizeRippleDrawableColor(rippleColor));
			Drawable[] layers = new Drawable[]{surfaceDrawable, backgroundDrawable, maskDrawable};
			this.layerDrawable = new LayerDrawable(layers);
			internalBackground = new InsetDrawable(this.layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
		}
		
		// layerDrawable is assigned above, so the getShapeLayer call below finds the new
		// background layer and gives it the stored elevation.
		materialButton.setBackgroundDrawable(internalBackground);
		ShapedDrawable shapeLayer = this.getShapeLayer(false);
		if (shapeLayer != null) {
			shapeLayer.setElevation(elevation);
		}
		
	}
	
	
	/**
	 * Restyles only the stroke width and stroke colours of the existing background and surface
	 * layers, without a rebuild. Tint and shape are left alone. Before the first build both
	 * lookups return null and nothing changes.
	 */
	public final void updateColors() {
		ShapedDrawable backgroundDrawable  = getShapeLayer(false);
		ShapedDrawable strokeDrawable = getShapeLayer(true);
		
		if(backgroundDrawable != null) {
			MaterialButton materialButton = button;
			ShapedDrawable.State backgroundState = backgroundDrawable.state;
			backgroundState.strokeWidth = strokeWidth;
			backgroundDrawable.invalidateSelf();
			
			ShapedDrawable.State state = backgroundDrawable.state;
			if (state.strokeColor != strokeColor) {
				state.strokeColor = strokeColor;
				backgroundDrawable.onStateChange(backgroundDrawable.getState());
			}
			if (strokeDrawable != null) {
				float surfaceStrokeWidth = strokeWidth;
				int surfaceColor = useSurfaceColor ? MaterialColors.getColor(materialButton, R.attr.colorSurface) : Color.TRANSPARENT;
				backgroundState = strokeDrawable.state;
				backgroundState.strokeWidth = surfaceStrokeWidth;
				strokeDrawable.invalidateSelf();
				ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
				state = strokeDrawable.state;
				if (state.strokeColor != surfaceStrokeColor) {
					state.strokeColor = surfaceStrokeColor;
					strokeDrawable.onStateChange(strokeDrawable.getState());
				}
			}
		}
	}
}
