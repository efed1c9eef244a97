package daltevel.app.com.makeupeditor.activity;

/** The editor's current mode, shared with its ToolsView. */
public class Program {
    public STATE state = STATE.VIEW;
    /** -1 when not picking; otherwise the next touch samples the picture into colorValue. */
    public int colorIndex = -1;
    /** The colour sampled while picking, 0 outside the picture. */
    public int colorValue = 0;
    /** True while the selection marquee is the active object. */
    public boolean selection = false;

    public boolean isSelection() {
        return selection;
    }
}
