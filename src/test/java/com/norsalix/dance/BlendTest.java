/*
 * Robolectric tests of the background-blend editor, each reaching it the way a user does.
 * openFromMain walks MainActivity's button, picker dialog and gallery result, swaps in a red
 * 300x400 photo, then builds BlendActivity from the intent MainActivity started. The editor keeps
 * its state in static fields (selectedImageView, the seek bars, effectBitmap), and the tests read
 * these directly after driving views by clicks, touches and seek-bar progress. Layers live in
 * relSave: child 0 of each layer holds the source photo and child 1 holds the softened overlay.
 * Picasso loads the backgrounds on its own threads, so background checks poll in real time as well
 * as on the paused main looper.
 */
package com.norsalix.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.dance.Start.TinyDB;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendTest {
    private static final Uri PICK = Uri.parse("content://media/external/images/media/7");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Robolectric does not create Picasso's provider, where Picasso gets its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // effectBitmap is static and the touch test compares it with a layer's photo, so it is
        // cleared before every test instead of carrying over from an earlier one.
        BlendActivity.effectBitmap = null;
    }

    @Test
    public void opensWithPhotoAsSoftLayerOverFirstBackground() throws Exception {
        BlendActivity blend = openFromMain();
        assertTrue(showsBackground(blend, 0));
        ImageView overlay = overlay(blend, 0);
        assertEquals(BlendActivity.selectedImageView, overlay);
        // The photo layer starts half see-through, with an image alpha of 125 out of 255.
        assertEquals(125, overlay.getImageAlpha());
        // 300x400 photo fitted into the 320x470 screen: 320x427, aspect kept.
        Bitmap source = bitmap(layer(blend, 0).getChildAt(0));
        // The scale is 320/300, so the height of 400 becomes 426.7 and rounds to 427.
        assertEquals("320x427", source.getWidth() + "x" + source.getHeight());
        SeekBar bar = BlendActivity.alphaSeekbar;
        // The bar starts at half its range, 53 of 106. The overlay's content description carries
        // the same 53, which is the fade width checked below.
        assertEquals("106 53 53", bar.getMax() + " " + bar.getProgress() + " " + overlay.getContentDescription());
        // Sides fade in over 53 px; the source is kept.
        Bitmap soft = bitmap(overlay);
        // Alpha rises linearly from the edge. At x = 26 it is 255 * 26 / 53 = 125.09, truncated to
        // 125, and from x = 53 on the pixel is opaque.
        assertEquals("0 125 255", alpha(soft, 0) + " " + alpha(soft, 26) + " " + alpha(soft, 53));
        // At x = 0 the overlay is fully clear while the source is still solid red, so the fade
        // lives only in the overlay's own bitmap.
        assertEquals(Color.RED, source.getPixel(0, 200));
    }

    @Test
    public void backgroundsLockedFromThirdUntilUnlockedOrPurchased() throws Exception {
        BlendActivity blend = openFromMain();
        RecyclerView list = blend.findViewById(R.id.rvControl);
        // Twenty backgrounds are listed, but locks() reads only the first four laid-out rows.
        assertEquals(20, list.getAdapter().getItemCount());
        // Positions 0 and 1 are free, and positions 2 and 3 show a lock.
        assertEquals("--LL", locks(list));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(showsBackground(blend, 1));
        // A locked one offers the reward dialog; with no ad filled anywhere it unlocks anyway.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(showsBackground(blend, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_show).performClick();
        assertTrue(showsBackground(blend, 2));
        // Only the unlocked position loses its lock; position 3 stays locked.
        assertEquals("---L", locks(list));
        // A later Unity error no longer unlocks it again over the one picked since.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        UnityAds.show(blend, "reward001");
        // The idle lets the Unity error callback run before the check.
        idle(100);
        assertTrue(showsBackground(blend, 1));

        // A fresh editor is opened after setting the purchased flag, and its list shows no lock at
        // all.
        new TinyDB(app).putBoolean("purchased", true);
        list = openFromMain().findViewById(R.id.rvControl);
        assertEquals("----", locks(list));
    }

    @Test
    public void touchSelectsLayerAndBarsAdjustIt() throws Exception {
        BlendActivity blend = openFromMain();
        SeekBar blur = BlendActivity.opacitySeekbar;
        ViewGroup layer = layer(blend, 0);
        // The drag goes from (100,100) to (140,70), which is 40 px right and 30 px up, and the
        // layer follows with a translation of (40, -30).
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 70, 0));
        assertEquals(40f, layer.getTranslationX(), 0.01);
        assertEquals(-30f, layer.getTranslationY(), 0.01);
        // Touching a layer enables the blur bar and makes that layer's source photo the effect
        // bitmap.
        assertTrue(blur.isEnabled());
        assertEquals(bitmap(layer.getChildAt(0)), BlendActivity.effectBitmap);

        ImageView overlay = overlay(blend, 0);
        // The border bar drives the overlay's image alpha: progress 55 gives 200.
        BlendActivity.borderSeekbar.setProgress(55);
        assertEquals(200, overlay.getImageAlpha());
        // Blur progress 0 gives an edge width of 1, so the description reads 1 and x = 1 is
        // already opaque.
        blur.setProgress(0);
        assertEquals("1", overlay.getContentDescription());
        assertEquals(255, alpha(bitmap(overlay), 1));
    }

    @Test
    public void galleryPickAddsSelectedSecondLayer() throws Exception {
        BlendActivity blend = openFromMain();
        // txtaddphto launches a chooser for a result, and a cancelled result must add no layer.
        blend.findViewById(R.id.txtaddphto).performClick();
        Intent chooser = shadowOf(blend).getNextStartedActivityForResult().intent;
        shadowOf(blend).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        ViewGroup layers = blend.findViewById(R.id.relSave);
        assertEquals(1, layers.getChildCount());
        // An OK result with a uri appends a second layer and makes its overlay the selected one.
        shadowOf(blend).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICK));
        assertEquals(2, layers.getChildCount());
        assertEquals(overlay(blend, 1), BlendActivity.selectedImageView);
    }

    @Test
    public void blurWaitsForATouchOnTheAddedPhotoThenSoftensItsOwnEdges() throws Exception {
        BlendActivity blend = openFromMain();
        // The first layer is touched so that a selection already exists before the second photo
        // arrives.
        tap(blend, layer(blend, 0), 100, 100); // the red photo is selected
        blend.findViewById(R.id.txtaddphto).performClick();
        Intent chooser = shadowOf(blend).getNextStartedActivityForResult().intent;
        shadowOf(blend).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICK));
        // Robolectric's MediaStore gives a blank picture: the second photo is blue.
        bitmap(layer(blend, 1).getChildAt(0)).eraseColor(Color.BLUE);
        // soft keeps the overlay bitmap object as first built, so the test can later check that a
        // refused blur leaves it untouched.
        Bitmap soft = bitmap(overlay(blend, 1));
        SeekBar blur = BlendActivity.opacitySeekbar;
        tap(blend, blur, 0, blur.getHeight() / 2); // the bar's left end: progress 0
        assertEquals(0, blur.getProgress());
        // The added layer has not been touched yet, so blur is refused with this toast and the bar
        // is disabled, without closing the editor.
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(blur.isEnabled());
        assertFalse(blend.isFinishing());
        // The same bitmap object means no new softened copy was made.
        assertEquals(soft, bitmap(overlay(blend, 1)));

        // Touching the new layer enables blur for it.
        tap(blend, layer(blend, 1), 100, 100);
        for (int radius : new int[] { 20, 60 }) {
            blur.setProgress(radius);
            soft = bitmap(overlay(blend, 1));
            // For each radius the ramp spans exactly that many pixels. At radius 20, x = 10 gives
            // 255 * 10 / 20 = 127.5, truncated to 127, and radius 60 at x = 30 gives the same
            // value.
            assertEquals("0 127 255", alpha(soft, 0) + " " + alpha(soft, radius / 2) + " " + alpha(soft, radius));
            // Past the ramp the pixel is the layer's own blue, not the red of the first photo.
            assertEquals(Color.BLUE, soft.getPixel(radius, 200));
        }

        // A second visit: Blur before a touch still leaves the new layer's photo alone.
        blend = openFromMain();
        soft = bitmap(overlay(blend, 0));
        // Progress set before any touch on this new editor must not replace the overlay bitmap.
        BlendActivity.opacitySeekbar.setProgress(30);
        assertEquals(soft, bitmap(overlay(blend, 0)));
    }

    @Test
    public void nextSavesScaledCaptureAndSharesIt() throws Exception {
        BlendActivity blend = openFromMain();
        View capture = blend.findViewById(R.id.captureLayout);
        // txtNext captures captureLayout into Global.bitmap, writes it to savedImgPath, and after
        // a delay starts ShareActivity.
        blend.findViewById(R.id.txtNext).performClick();
        // The capture is wider than tall and narrower than 1000 px: scaled to 1000 wide.
        assertEquals(1000, Global.bitmap.getWidth());
        // The height keeps the aspect ratio: a 320x240 capture would give round(1000 * 240 / 320)
        // = 750.
        assertEquals(Math.round(1000f * capture.getHeight() / capture.getWidth()), Global.bitmap.getHeight());
        File saved = new File(blend.savedImgPath);
        assertTrue(saved.getName().startsWith(blend.getString(R.string.save_image_name1)));
        assertTrue(saved.length() > 0);
        // The share screen is started only after this delay has passed.
        idle(500);
        Intent share = shadowOf(blend).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // ShareActivity shows the very same Global.bitmap object.
        assertEquals(Global.bitmap, bitmap(shown.findViewById(R.id.iv_share)));
        // A later Unity error reaches every listener still registered: none shares again.
        shadowOf(blend).clearNextStartedActivities();
        UnityAds.show(blend, "notReadyPlacement");
        idle(500);
        assertNull(shadowOf(blend).getNextStartedActivity());
    }

    @Test
    public void backAsksToDiscardAndFinishesOnlyOnYes() throws Exception {
        BlendActivity blend = openFromMain();
        blend.onBackPressed();
        // common_no dismisses the dialog and leaves the editor open.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_no).performClick();
        idle(500);
        assertFalse(blend.isFinishing());
        blend.onBackPressed();
        // Only common_yes finishes the activity; the idle lets the posted work run before the
        // check.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_yes).performClick();
        idle(500);
        assertTrue(blend.isFinishing());
    }

    private BlendActivity openFromMain() throws Exception {
        // mylock2 is set and read permission granted before MainActivity is built, so the
        // background-blend button leads straight to the picker dialog.
        new TinyDB(app).putBoolean("mylock2", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_backgroundblend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimage).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The gallery result makes MainActivity start the editor, and the intent is captured
        // instead of run.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICK));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BlendActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric's MediaStore decodes any uri to a blank 100x100 bitmap: a red photo instead.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Assigned after the result is handled, so it replaces the blank decode before
        // BlendActivity reads it during setup.
        MainActivity.bitmap = photo;
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, open).setup().get();
        // 2.5 s of looper time lets the work the editor posts during setup finish before the tests
        // look at its layers.
        idle(2500);
        return blend;
    }

    private boolean showsBackground(BlendActivity blend, int index) throws Exception {
        // Background index n is the asset bg/background(n+1).jpg, so index 0 maps to
        // background1.jpg.
        Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("bg/background" + (index + 1) + ".jpg"));
        ImageView frame = blend.findViewById(R.id.frameImage);
        // Picasso decodes on its own threads, so real time has to pass as well.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle(100);
            // A null drawable means Picasso has not delivered yet; otherwise the pixel at (5,5) is
            // compared with the decoded asset.
            if (frame.getDrawable() != null && bitmap(frame).getPixel(5, 5) == asset.getPixel(5, 5)) {
                return true;
            }
        }
        return false;
    }

    private static ViewGroup layer(BlendActivity blend, int index) {
        // relSave's children are the layers, in the order they were added.
        return (ViewGroup) ((ViewGroup) blend.findViewById(R.id.relSave)).getChildAt(index);
    }

    private static ImageView overlay(BlendActivity blend, int index) {
        return (ImageView) layer(blend, index).getChildAt(1);
    }

    /** L for each shown thumbnail whose lock shows. */
    private static String locks(RecyclerView list) {
        String locks = "";
        for (int i = 0; i < 4; i++) {
            // getChildAt counts laid-out rows, not adapter positions, so the list must lay out at
            // least four rows.
            locks += list.getChildAt(i).findViewById(R.id.id_lock).getVisibility() == View.VISIBLE ? "L" : "-";
        }
        return locks;
    }

    /** A tap at (x, y) in the view, sent through the activity's window as Android sends it. */
    private static void tap(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        // Window coordinates are needed because the event enters at the activity, which routes it
        // to whatever view lies under the point.
        view.getLocationInWindow(at);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
        idle(100);
    }

    private static int alpha(Bitmap bitmap, int x) {
        // Every fade check samples row 200, which lies inside the 427-px-tall photo.
        return Color.alpha(bitmap.getPixel(x, 200));
    }

    private static Bitmap bitmap(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
