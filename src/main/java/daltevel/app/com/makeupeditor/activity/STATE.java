package daltevel.app.com.makeupeditor.activity;

/** What the editor's touches and drawing currently do. */
public enum STATE {
    /** Plain viewing: two fingers zoom, the picture is shown without tool handles. */
    VIEW,
    /** A drawing tool (brush, eraser, pencil, line, polygon) works on the picture. */
    EDIT_IMAGE,
    EDIT_INSERTED_IMAGE,
    /** An object (clip art, text, bubble) is placed and moved. */
    OBJECT,
    /** An inserted picture (sticker) is placed and moved. */
    INSERTED_IMAGE,
    COLLAGE
}
