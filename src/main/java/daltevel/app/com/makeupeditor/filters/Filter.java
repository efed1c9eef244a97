/*
 * Holds what every tool and object shares: an EffectType naming its kind, and arrays of
 * whole-number and yes/no settings that start empty until a subclass replaces them with its own.
 */
package daltevel.app.com.makeupeditor.filters;

/** Base of the editor's tools and objects: their kind and their adjustable parameters. */
public class Filter {

    public enum EffectType {
        None, Effectbrush, ColorAccent, Eraser, Pencil, Line, Polyline, Polygon, FileInsert,
        Sticker, Selection, Text, SpeechBubble, ClipArt1
    }

    public EffectType effectType = EffectType.None;
    /**
     * Empty rather than null, so a filter without settings reports a length of zero.
     */
    public IntParameter[] intPar = new IntParameter[0];
    public BoolParameter[] boolPar = new BoolParameter[0];

    /** A whole-number setting and its limits. */
    public static class IntParameter {
        /**
         * Set directly; nothing here keeps it within min and max.
         */
        public int value;
        private final int min;
        private final int max;

        public IntParameter(int value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    public static class BoolParameter {
        public boolean value;

        public BoolParameter(boolean value) {
            this.value = value;
        }
    }
}
