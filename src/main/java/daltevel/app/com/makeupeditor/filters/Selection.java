package daltevel.app.com.makeupeditor.filters;

import android.graphics.PointF;
import android.graphics.RectF;

/** A rectangle or oval (boolPar[0]) marquee on the photo (finished by the object tools' issue). */
public class Selection extends Filter {
    public RectF displayRect = new RectF();
    protected double width = 1;
    protected double height = 1;
    protected PointF position = new PointF();

    public Selection() {
        effectType = EffectType.Selection;
        boolPar = new BoolParameter[] { new BoolParameter(false) };
    }

    public void setDisplayRect(float sx, float sy, float ratio) {
        displayRect = new RectF(sx, sy, sx, sy);
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void setSize(double width, double height) {
        this.width *= width;
        this.height *= height;
    }
}
