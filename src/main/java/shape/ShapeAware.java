/*
 * Lets CompatRippleDrawable pass a new shape to its ShapedDrawable.
 */
package shape;

/**
 * A drawable whose shape can be changed after it was built.
 */
public interface ShapeAware {
    void setShapeAppearanceModel(ShapeAppearance shapeAppearance);
}
