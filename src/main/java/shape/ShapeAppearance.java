/*
 * Immutable: to change a drawable's shape, pass a new instance to setShapeAppearanceModel.
 */
package shape;

/**
 * The shape of a ShapedDrawable: a rectangle with rounded corners of one radius.
 */
public final class ShapeAppearance {
    public final float cornerRadius;

    public ShapeAppearance(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
