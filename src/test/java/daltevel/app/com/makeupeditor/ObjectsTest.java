package daltevel.app.com.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norsalix.dance.Global;
import com.norsalix.dance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import daltevel.app.com.makeupeditor.activity.Globals;
import daltevel.app.com.makeupeditor.activity.MainActivity;
import daltevel.app.com.makeupeditor.activity.ToolsView;
import daltevel.app.com.makeupeditor.filters.Shape.SpeechBubble;

/**
 * The photo is 1600x1200 grey, worked at 1024x768 and shown 320x240 in the middle of the view:
 * 1 screen px is 3.2 working px and 5 saved px, so a (40, 20) drag moves a saved object (200, 100).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsTest {
    private MainActivity editor;
    private ToolsView view;
    private float cx, cy;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        Globals.srcImg = photo;
        editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = editor.findViewById(R.id.tools_view);
        cx = view.getWidth() / 2f;
        cy = view.getHeight() / 2f;
        frame();
    }

    @Test
    public void clipArt() {
        placeDragAndTurn(R.id.objects_clipart, null);
        assertNotEquals(0, view.getPathBase().getAngle());
    }

    @Test
    public void text() {
        placeDragAndTurn(R.id.objects_text, "Hello");
        assertNotEquals(0, view.getPathBase().getAngle());
    }

    @Test
    public void tilak() {
        Rect placed = placeDragAndTurn(R.id.objects_tilak, null);
        // Its box's longer side is a sixth of the working picture's shorter side: 128 px, saved
        // 200, of which the oval fills 97%.
        assertEquals(194, placed.height(), 2);
        assertNotEquals(0, ToolsView.fileInsert.getAngle());
    }

    @Test
    public void cornerHandleResizesAndZoomedPicturePans() {
        editor.findViewById(R.id.objects_tilak).performClick();
        frame();
        // The handle is the box's lower left corner: dragged there, the box's corner follows it.
        RectF box = new RectF(ToolsView.fileInsert.displayRect);
        drag(box.left - 4, box.bottom + 4, cx - 40 - box.left + 4, cy + 60 - box.bottom - 4);
        assertEquals(new RectF(cx - 40, cy - 60, cx + 40, cy + 60), ToolsView.fileInsert.displayRect);
        // Saved where it was placed, three times as high (the oval fills 97% of its box).
        Rect resized = changed(save());
        assertEquals(800, resized.centerX(), 4);
        assertEquals(600, resized.centerY(), 4);
        assertEquals(582, resized.height(), 4);

        // Pinched in, in the View state; then a drag on the picture pans it and the object.
        editor.findViewById(R.id.editor_view).performClick();
        touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 10, cy, cx + 10, cy);
        for (float x = cx - 20; x > cx - 100; x -= 10)
            touch2(MotionEvent.ACTION_MOVE, x, cy, cx + 10, cy);
        touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 100, cy, cx + 10, cy);
        touch(MotionEvent.ACTION_UP, cx - 100, cy);
        editor.findViewById(R.id.objects_tilak).performClick();
        frame();
        float before = ToolsView.fileInsert.displayRect.centerX();
        drag(cx + 100, cy, -40, 0);
        assertEquals(before - 40, ToolsView.fileInsert.displayRect.centerX(), 1);
    }

    @Test
    public void bubbleAndItsTail() {
        placeDragAndTurn(R.id.objects_bubble, "Hello");
        Rect before = changed(save());
        SpeechBubble bubble = (SpeechBubble) view.getPathBase();
        PointF tail = new PointF(bubble.bubblePoint.x, bubble.bubblePoint.y);
        PointF s = new PointF(bubble.bubblePointS.x, bubble.bubblePointS.y);
        touch(MotionEvent.ACTION_DOWN, s.x, s.y);
        touch(MotionEvent.ACTION_MOVE, s.x - 20, s.y + 30);
        touch(MotionEvent.ACTION_UP, s.x - 20, s.y + 30);
        assertEquals(tail.x - 64, bubble.bubblePoint.x, 1);
        assertEquals(tail.y + 96, bubble.bubblePoint.y, 1);
        // The tail's point went 100 px left and 150 down in the saved picture.
        Rect after = changed(save());
        assertEquals(before.left - 100, after.left, 3);
        assertEquals(before.bottom + 150, after.bottom, 3);
    }

    @Test
    public void ovalSelectionFilledWithTheBrushBlendWhereDragged() {
        editor.findViewById(R.id.objects_select).performClick();
        item(1);
        drag(cx, cy, 40, 20);
        editor.findViewById(R.id.objects_select).performClick();
        Bitmap saved = save();
        // A 256 px circle of the working picture, saved 400 px, its centre (1000, 700).
        assertEquals(new Rect(800, 500, 1199, 899), changed(saved));
        int red = saved.getPixel(1000, 700);
        assertTrue(Color.red(red) > Color.green(red) + 40);
        assertEquals(Color.GRAY, saved.getPixel(830, 530));
    }

    @Test
    public void emptyTextAddsNothing() {
        editor.findViewById(R.id.objects_text).performClick();
        enter("  ");
        assertNull(changed(save()));
    }

    @Test
    public void earlierObjectsStayWhenAnotherIsPlaced() {
        editor.findViewById(R.id.objects_clipart).performClick();
        item(1);
        drag(cx, cy, -60, 0);
        editor.findViewById(R.id.objects_text).performClick();
        enter("Hi");
        drag(cx, cy, 60, 0);
        Bitmap saved = save();
        // The star's centre 300 px left of the middle, the text's 300 right.
        assertNotEquals(Color.GRAY, saved.getPixel(500, 600));
        assertEquals(Color.GRAY, saved.getPixel(800, 600));
        assertTrue(changed(saved).right > 1050);
        // The first object shows in the view's picture, the active one over it.
        assertNotEquals(Color.GRAY, view.getBitmap().getPixel(320, 384));
        assertEquals(Color.GRAY, view.getBitmap().getPixel(704, 384));
    }

    /** Places, saves, drags (40, 20) and saves again, then turns the object with two fingers; gives where it was placed. */
    private Rect placeDragAndTurn(int tool, String text) {
        editor.findViewById(tool).performClick();
        if (text != null)
            enter(text);
        else if (tool == R.id.objects_clipart)
            item(0);
        frame();
        Rect placed = changed(save());
        assertTrue(placed.contains(800, 600));
        assertTrue(placed.width() < 600 && placed.height() < 500);
        drag(cx, cy, 40, 20);
        Rect moved = changed(save());
        assertEquals(placed.top + 100, moved.top, 2);
        assertEquals(placed.right + 200, moved.right, 2);
        if (tool != R.id.objects_bubble) {
            assertEquals(placed.left + 200, moved.left, 2);
            assertEquals(placed.bottom + 100, moved.bottom, 2);
        }
        float x = cx + 40 + 20, y = cy + 20 + 8;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y, x - 80, y);
        touch2(MotionEvent.ACTION_MOVE, x, y, x - 80, y + 40);
        touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y, x - 80, y + 40);
        touch(MotionEvent.ACTION_UP, x, y);
        return placed;
    }

    private void item(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, which, which);
        frame();
    }

    private void enter(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
    }

    private static EditText find(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = find(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        frame();
    }

    private void touch2(int action, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(twoFingerEvent(action, x0, y0, x1, y1));
        frame();
    }

    /** Draws the view as a frame would, which places the object's screen bounds. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    private Bitmap save() {
        editor.findViewById(R.id.editor_save).performClick();
        return Global.bitmap;
    }

    /** The bounds of the pixels that are no longer the photo's grey, or null. */
    private static Rect changed(Bitmap saved) {
        Rect r = null;
        int w = saved.getWidth();
        int[] row = new int[w];
        for (int y = 0; y < saved.getHeight(); y++) {
            saved.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++)
                if (row[x] != Color.GRAY) {
                    if (r == null)
                        r = new Rect(x, y, x, y);
                    else
                        r.union(x, y);
                }
        }
        return r;
    }

    /** A two-finger event, the first finger at (x0, y0), the second at (x1, y1); EditorTest uses it too. */
    static MotionEvent twoFingerEvent(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
