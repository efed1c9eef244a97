package daltevel.app.com.makeupeditor.filters.Shape;

/**
 * Shapes ShapeProvider draws: handle icons (ArrowQuad for moving, Bin for deleting) and the
 * clip-art shapes the editor offers (CLIP_ART, in the order of its list).
 */
public enum ShapeType {
    ArrowQuad, Bin, Heart, Star, Diamond;

    public static final ShapeType[] CLIP_ART = { Heart, Star, Diamond };
}
