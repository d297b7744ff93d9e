/*
 * Stands in for a ripple by showing or hiding a ShapedDrawable as the view's state changes.
 * Drawing, bounds, shape, tint, alpha and colour filter all go straight to the delegate in State;
 * this class only decides, in onStateChange, whether the delegate is drawn.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import shape.ShapeAppearance;
import shape.ShapeAware;
import shape.ShapedDrawable;

/**
 * A ripple without animation: draws its shape, tinted with the ripple colour, while the view is
 * enabled and pressed, focused or hovered.
 */
public final class CompatRippleDrawable extends Drawable implements ShapeAware {
    public final State state;

    public CompatRippleDrawable(State state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until onStateChange first finds a state that is both enabled and
        // active, since shouldDrawDelegate starts false.
        if (state.shouldDrawDelegate) {
            state.delegate.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The delegate needs the same bounds because it draws into its own getBounds().
        state.delegate.setBounds(bounds);
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearance shapeAppearance) {
        state.delegate.setShapeAppearanceModel(shapeAppearance);
    }

    @Override
    public boolean isStateful() {
        // Always stateful, even when the delegate is not, so the view keeps sending the state
        // changes that switch visibility.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The delegate gets the state first so its tint follows it too; its own result counts
        // toward changed.
        boolean changed = state.delegate.setState(stateSet);
        boolean enabled = false;
        boolean active = false;
        // Example: {state_enabled, state_pressed} draws; {state_pressed} alone does not, as the
        // view is disabled; {state_enabled} alone does not either.
        for (int s : stateSet) {
            if (s == android.R.attr.state_enabled) {
                enabled = true;
            } else if (s == android.R.attr.state_pressed || s == android.R.attr.state_focused
                    || s == android.R.attr.state_hovered) {
                active = true;
            }
        }
        boolean shouldDraw = enabled && active;
        // Returning true makes the framework redraw, so a change in visibility must count even
        // when the delegate's colours stayed the same.
        if (shouldDraw != state.shouldDrawDelegate) {
            state.shouldDrawDelegate = shouldDraw;
            changed = true;
        }
        return changed;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.delegate.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.delegate.setTintMode(tintMode);
    }

    @Override
    public void setAlpha(int alpha) {
        state.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports the delegate's opacity even while the delegate is hidden.
        return state.delegate.getOpacity();
    }

    /**
     * The ripple's shape and whether it is shown.
     */
    public static final class State {
        public final ShapedDrawable delegate;
        /**
         * Written only by onStateChange.
         */
        public boolean shouldDrawDelegate;

        public State(ShapedDrawable delegate) {
            this.delegate = delegate;
        }
    }
}
