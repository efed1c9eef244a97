package daltevel.app.com.makeupeditor.filters.Shape;

/** Shapes ShapeProvider draws: handle icons (ArrowQuad for moving, Bin for deleting). */
public enum ShapeType {
    ArrowQuad, Bin
}
