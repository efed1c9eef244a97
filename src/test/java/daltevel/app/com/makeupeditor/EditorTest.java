/*
 * Robolectric tests that drive the colour editor through its buttons and touch events on its
 * ToolsView, then save. Saving starts ShareActivity and leaves the full-size result in
 * Global.bitmap, whose pixels are checked. The photo is handed in through the static
 * Globals.srcImg before the activity is built, and the editor works on a copy scaled to
 * Globals.MaxSize(). Screen points are mapped to saved pixels through the fitted rectangle from
 * MyImage.CreateThumbnail. Brush strokes are expected as a 128/255 blend over the photo, and
 * colours match within 3 per channel.
 */
package daltevel.app.com.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.norsalix.dance.Global;
import com.norsalix.dance.R;
import com.norsalix.dance.ShareActivity;
import com.norsalix.dance.Start.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import daltevel.app.com.makeupeditor.activity.Globals;
import daltevel.app.com.makeupeditor.activity.MainActivity;
import daltevel.app.com.makeupeditor.activity.ToolsView;
import daltevel.app.com.makeupeditor.util.MyImage;

/** The colour editor's tools, driven through its buttons and MotionEvents on its ToolsView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Color.GRAY is 0xFF888888, the photo's background.
     */
    private static final int GREY = Color.GRAY;
    private static final int RED = 0xFFD32F2F; // the first colour choice, the editor's default
    /**
     * The colour of the drag handles the line tool draws on screen.
     */
    private static final int HANDLE = 0xFF33B5E5;

    /**
     * editor, view and photo are set by paint and show. Each test must call open, or paint and
     * then show, before using any other helper.
     */
    private Activity editor;
    private ToolsView view;
    private Bitmap photo;

    /** A photo twice the editor's working size: grey, with its left redWidth columns pure red. */
    private void open(int redWidth) {
        // Globals.srcImg must be set before the activity is built, so paint comes first.
        paint(redWidth);
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private void paint(int redWidth) {
        photo = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        new Canvas(photo).drawRect(0, 0, redWidth, 1024, fill(Color.RED));
        Globals.srcImg = photo;
    }

    private static Paint fill(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    private void show(Activity activity) {
        editor = activity;
        view = editor.findViewById(R.id.tools_view);
        // Renders the view once so it has been drawn before the first touch.
        screen();
    }

    /**
     * Draws the ToolsView at its current size into a new bitmap. Helpers call it after each
     * action, so the view is drawn between steps as it would be on screen.
     */
    private Bitmap screen() {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        screen();
    }

    /** A touch at (x, y) in the view, sent through the editor's window as Android sends it. */
    private void touch(int action, float x, float y) {
        // The activity dispatches window coordinates, so the view's offset in the window is added.
        // downTime, eventTime and metaState are all 0.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
    }

    /** A one-finger gesture through the given x, y pairs, then a redraw. */
    private void drag(float... xy) {
        // The first pair is DOWN, middle pairs are MOVEs and the last pair is repeated as UP. A
        // single pair, as in drag(160, 250), is a tap.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2)
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        screen();
    }

    private Bitmap save() {
        // Cleared first so a bitmap left over from an earlier save cannot pass.
        Global.bitmap = null;
        click(R.id.editor_save);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return Global.bitmap;
    }

    /** The saved picture's pixel under the screen point (the photo is shown fitted). */
    private static int at(Bitmap saved, Rect fit, float sx, float sy) {
        // The factor scales screen offsets from the fitted corner to saved pixels. For example, a
        // saved width of 2048 and a fit width of 400 give 5.12, so screen x 100 with fit.left 0
        // reads saved column 512.
        float f = (float) saved.getWidth() / fit.width();
        return saved.getPixel((int) ((sx - fit.left) * f), (int) ((sy - fit.top) * f));
    }

    private Rect fit() {
        // Where a 2048x1024 photo is shown fitted inside the view.
        return MyImage.CreateThumbnail(2048, 1024, 0, 0, view.getWidth(), view.getHeight(), true);
    }

    private static int blend(int under, int colour) {
        // A fixed alpha of about 0.502. Red 255 over grey 136 gives 128.0 + 67.7, which rounds to
        // 196. Color.rgb makes the result opaque.
        float a = 128 / 255f;
        return Color.rgb(Math.round(Color.red(colour) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(colour) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(colour) * a + Color.blue(under) * (1 - a)));
    }

    /**
     * The alpha byte (shift 24) is compared too, so a transparent pixel never matches an opaque
     * colour.
     */
    private static void assertColour(int expected, int actual) {
        int[] shifts = { 24, 16, 8, 0 };
        for (int s : shifts)
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(((expected >> s) & 255) - ((actual >> s) & 255)) <= 3);
    }

    @Test
    public void opensFromTheMainScreensColourBlendShowingThePhotoFitted() {
        // The storage permission lets image picking go ahead, and mylock3 is set so the colour
        // blend button leads to the picker dialog.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("mylock3", true);

        Activity main = Robolectric.buildActivity(com.norsalix.dance.MainActivity.class).setup().get();
        main.findViewById(R.id.btn_colorblend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimage).performClick();
        // The picker was started for a result. Answering it with a content URI must store that URI
        // in Globals.orgUri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, Globals.orgUri);
        // Robolectric's MediaStore hands back a blank 100x100 picture; it gets the photo's colour
        Globals.srcImg.eraseColor(Color.GREEN);
        Intent opened = shadowOf(main).getNextStartedActivity();
        show(Robolectric.buildActivity(MainActivity.class, opened).setup().get());

        Bitmap shown = screen();
        // The 100x100 picture fills the view's width. A pixel just above the fitted area must not
        // be green, so the picture does not spill past it.
        Rect fit = MyImage.CreateThumbnail(100, 100, 0, 0, view.getWidth(), view.getHeight(), true);
        assertEquals(view.getWidth(), fit.width());
        assertColour(Color.GREEN, shown.getPixel(fit.left + 1, fit.top + 1));
        assertColour(Color.GREEN, shown.getPixel(fit.right - 2, fit.bottom - 2));
        assertNotEquals(Color.GREEN, shown.getPixel(fit.centerX(), fit.top - 2));
    }

    @Test
    public void colourBrushBlendsTheChosenColourAlongTheStrokeOnly() {
        open(0);
        // The 2048-wide photo is edited at Globals.MaxSize() width.
        assertEquals(Globals.MaxSize(), view.getBitmap().getWidth()); // worked on scaled down
        click(R.id.editor_colour);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        screen();
        Rect fit = fit();
        float y = fit.centerY();
        // A stroke along the fitted centre line from x 40 to 280. Points 30 above it and past its
        // end at x 300 must stay grey.
        drag(40, y, 160, y, 280, y);

        Bitmap saved = save();
        // The saved result is back at the photo's full width.
        assertEquals(photo.getWidth(), saved.getWidth());
        assertColour(blend(GREY, 0xFFE91E63), at(saved, fit, 100, y)); // Pink, the second choice
        assertColour(GREY, at(saved, fit, 100, y - 30));
        assertColour(GREY, at(saved, fit, 300, y));
    }

    @Test
    public void eraserAndPencilStrokesAreSavedAndUndoAllRestoresThePhoto() {
        open(0);
        Rect fit = fit();
        float y = fit.centerY();
        // The pencil draws in the default red, and the eraser leaves transparent pixels (alpha 0).
        // The row between the two strokes stays grey.
        click(R.id.editor_pencil);
        drag(40, y - 30, 280, y - 30);
        click(R.id.editor_eraser);
        drag(40, y + 30, 280, y + 30);

        Bitmap saved = save();
        assertColour(RED, at(saved, fit, 160, y - 30));
        assertEquals(0, Color.alpha(at(saved, fit, 160, y + 30)));
        assertColour(GREY, at(saved, fit, 160, y));

        click(R.id.editor_undo);
        // After editor_undo the saved picture must equal the untouched photo.
        assertTrue(save().sameAs(photo));
    }

    @Test
    public void lineEndsMoveByTheirHandles() {
        open(0);
        click(R.id.editor_line);
        // The line runs from (60,180) to (260,180). Dragging its end handle to (260,240) makes it
        // slope, so at x 160 it passes y 210 and no longer y 180.
        drag(60, 180, 260, 180);
        assertColour(HANDLE, screen().getPixel(260, 180));
        drag(260, 180, 260, 240); // the stop handle

        Bitmap saved = save();
        Rect fit = fit();
        assertColour(RED, at(saved, fit, 160, 210));
        assertColour(GREY, at(saved, fit, 160, 180));
    }

    @Test
    public void polygonTapsAddInsertAndDeletePoints() {
        open(0);
        click(R.id.editor_polygon);
        // The drag sets two points and the tap at (160,250) adds a third.
        drag(60, 150, 260, 150);
        drag(160, 250);
        // a tap just below the top side inserts a point there, dragged up
        drag(160, 153, 160, 110);
        Rect fit = fit();
        Bitmap saved = save();
        // (110,130) lies on the side from (60,150) to the inserted point (160,110). (110,200) lies
        // on the closing side from (160,250) to (60,150).
        assertColour(RED, at(saved, fit, 110, 130));
        assertColour(GREY, at(saved, fit, 160, 150));
        assertColour(RED, at(saved, fit, 110, 200)); // the closing side

        // the trash icon sits three handle radii right of the last touched point
        drag(160 + 3 * 16, 110);
        saved = save();
        assertColour(GREY, at(saved, fit, 110, 130));
        assertColour(RED, at(saved, fit, 160, 150));
    }

    @Test
    public void pickTakesTheColourUnderTheFingerForTheBrush() {
        // The photo's left half is red, its top right quarter blue and the rest grey.
        paint(1024); // the top right quarter blue
        new Canvas(photo).drawRect(1024, 0, 2048, 512, fill(Color.BLUE));
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
        Rect fit = fit();
        float y = fit.centerY() + 20;
        click(R.id.editor_pick);
        // A tap above the picture picks nothing but leaves pick mode on, so the next tap picks
        // red. The stroke at (250, y) then blends red over the grey lower right.
        drag(80, fit.top - 20); // off the picture: still picking
        drag(80, y);
        drag(200, y, 300, y);
        Bitmap saved = save();
        assertColour(blend(GREY, Color.RED), at(saved, fit, 250, y));
        assertColour(Color.RED, at(saved, fit, 80, y));

        click(R.id.editor_pick);
        // A second pick in the top right quarter takes blue for the next stroke.
        drag(250, fit.top + 20);
        drag(200, y + 40, 300, y + 40);
        assertColour(blend(GREY, Color.BLUE), at(save(), fit, 250, y + 40));
    }

    @Test
    public void gridShowsAndSnapsPointsToItsCrossings() {
        open(0);
        Rect fit = fit();
        click(R.id.editor_grid);
        Bitmap shown = screen();
        int lines = 0;
        // Counts columns along one row whose colour differs from grey. More than 10 means grid
        // lines were drawn.
        for (int x = fit.left; x < fit.right; x++)
            if (shown.getPixel(x, fit.centerY() + 3) != GREY)
                lines++;
        assertTrue(lines > 10);

        click(R.id.editor_grid); // snap
        click(R.id.editor_pencil);
        // r is screen pixels per working pixel. A touch at working (70,70) snaps to the crossing
        // at (50,50), which is (100,100) in the photo at twice the size, while (140,140) stays
        // grey.
        float r = fit.width() / 1024f; // the grid is 50 working pixels
        drag(fit.left + 70 * r, fit.top + 70 * r);
        Bitmap saved = save();
        assertColour(RED, saved.getPixel(100, 100));
        assertColour(GREY, saved.getPixel(140, 140));
    }

    @Test
    public void twoFingersZoomInAndOutWithinLimits() {
        // The left 100 photo columns are red, so screen column 5 is red before zooming.
        open(100);
        Rect fit = fit();
        int y = fit.centerY();
        assertColour(Color.RED, screen().getPixel(5, y));
        touch(MotionEvent.ACTION_DOWN, 150, y);
        // The second finger goes down at 170. Its pointer index 1 is shifted into the action.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, y);
        // Moving the first finger from 140 to 20 spreads the fingers and zooms in.
        for (int x = 140; x >= 20; x -= 10)
            twoFingers(MotionEvent.ACTION_MOVE, x, y);
        assertColour(GREY, screen().getPixel(5, y)); // zoomed in: the red edge is out of view

        // Bringing the first finger back towards 170 pinches the fingers together until the zoom
        // stops at its floor.
        for (int x = 23; x < 170; x += 3)
            twoFingers(MotionEvent.ACTION_MOVE, x, y);
        // zoomed out to the 25% floor: the picture is a quarter of the fitted width, centred
        Bitmap shown = screen();
        int left = fit.centerX() - fit.width() / 8;
        assertColour(Color.RED, shown.getPixel(left + 2, y));
        assertColour(GREY, shown.getPixel(left + 20, y));
        // Left of the centred picture the view is transparent, which reads as 0.
        assertEquals(0, shown.getPixel(left - 3, y));
    }

    /** A two-finger event: the first finger at x, the second at 170. */
    private void twoFingers(int action, float x, float y) {
        // Sent straight to the view, so x and y are view coordinates, unlike touch.
        view.dispatchTouchEvent(ObjectsTest.twoFingerEvent(action, x, y, 170, y));
    }
}
