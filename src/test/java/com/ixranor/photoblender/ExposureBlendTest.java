/*
 * Robolectric tests that drive ExposureBlendActivity on a generated photo. Before each test,
 * pickPhoto registers a 40x10 PNG of four colour stripes as the stream behind
 * MainActivity.seletedUri, so the activity loads it on start. open waits until the result view
 * exists, and the tests then check the thresholded working bitmap, the blended pixels, the
 * background categories and their lock, blend modes, swiped opacity, Apply and sharing, the back
 * dialog and an unreadable photo. stopLoader resets the shared image loader after each test.
 */
package com.ixranor.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.dance.Global;
import com.norsalix.dance.MainActivity;
import com.norsalix.dance.R;
import com.norsalix.dance.ShareActivity;
import com.norsalix.dance.Start.TinyDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Native graphics make Bitmap pixels, compression and decoding real, and every pixel assertion
 * depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExposureBlendTest {

    // Photo stripes: red (luma 76) and grey 80 turn white; blue (luma 29) and grey 60 turn black.
    private static final int[] STRIPES = {Color.RED, Color.rgb(80, 80, 80), Color.BLUE, Color.rgb(60, 60, 60)};
    /**
     * Set by open; asset and swipe read it, so each test calls open first.
     */
    private ExposureBlendActivity activity;

    @Before
    public void pickPhoto() {
        // The app's manifest gets no merged library entries, so Picasso's provider is set up here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // x / 10 picks the stripe, so columns 0–9, 10–19, 20–29 and 30–39 hold the four colours.
        // The tests sample x = s * 10 + 5, the middle of each stripe.
        Bitmap photo = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                photo.setPixel(x, y, STRIPES[x / 10]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels match the stripes exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        MainActivity.seletedUri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The supplier builds a fresh stream on each call, so the photo can be opened more than
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                MainActivity.seletedUri, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    @After
    public void stopLoader() {
        // ImageLoader is a process-wide singleton; destroying it lets the next test's activity
        // initialise it again.
        ImageLoader.getInstance().destroy();
    }

    private ImageView open() throws InterruptedException {
        // The loop polls up to 100 times, sleeping 20 ms and advancing the paused main looper 50
        // ms each time, and returns null if the view never appears.
        activity = Robolectric.buildActivity(ExposureBlendActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.gpu_image_view) == null; i++) {
            Thread.sleep(20);
            idle(50);
        }
        return activity.findViewById(R.id.gpu_image_view);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int asset(String path) throws Exception {
        // The reference colour is the decoded asset's pixel at 5, 5.
        return BitmapFactory.decodeStream(activity.getAssets().open(path)).getPixel(5, 5);
    }

    private static void assertColour(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red, skipping alpha; each channel may differ
        // by 2 to absorb rounding, and a failure reports the actual colour in hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 2);
        }
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first gets the position bound; otherwise findViewHolderForAdapterPosition
        // returns null here.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Every event is at y = 100; the first move goes 30 px in the swipe's direction before
        // jumping to toX.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + Math.signum(toX - fromX) * 30, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void openedPhotoIsThresholdedAndAddBlendedWithFirstCity() throws Exception {
        Bitmap shown = shown(open());

        Bitmap working = ExposureBlendActivity.getWorkingBitmap();
        int[] expected = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
        int city = asset("background/city/city1.jpg");
        for (int s = 0; s < 4; s++) {
            // The working bitmap must be exactly white or black. The shown one is additive, so
            // white stays white and black shows the city colour.
            assertEquals(expected[s], working.getPixel(s * 10 + 5, 5));
            assertColour(expected[s] == Color.WHITE ? Color.WHITE : city, shown.getPixel(s * 10 + 5, 5));
        }
    }

    @Test
    public void categoriesLockAndListTheirBackgrounds() throws Exception {
        ImageView view = open();
        RecyclerView categories = activity.findViewById(R.id.gallerycategory);
        RecyclerView backgrounds = activity.findViewById(R.id.gallery1);
        // Five categories, and only the first two show no lock.
        assertEquals(5, categories.getAdapter().getItemCount());
        String[] names = {"City", "Smoke", "Mountain", "Natural", "Tree"};
        for (int i = 0; i < 5; i++) {
            View row = item(categories, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.texttitle)).getText().toString());
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.id_lock).getVisibility());
        }

        item(categories, 1).performClick();
        // Smoke lists 10 backgrounds; position 3 is smoke4, seen at x = 25 on the blue stripe,
        // which turned black.
        assertEquals(10, backgrounds.getAdapter().getItemCount());
        item(backgrounds, 3).performClick();
        assertColour(asset("background/smoke/smoke4.jpg"), shown(view).getPixel(25, 5));

        RecyclerView.Adapter<?> smoke = backgrounds.getAdapter();
        item(categories, 4).performClick();
        // The locked Tree category opens a dialog and keeps the Smoke list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(smoke, backgrounds.getAdapter());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_show).performClick();
        idle(100);
        assertNotSame(smoke, backgrounds.getAdapter()); // no ad to be had: unlocked anyway
        item(categories, 1).performClick();
        RecyclerView.Adapter<?> picked = backgrounds.getAdapter();
        UnityAds.show(activity, "reward001"); // a later Unity error doesn't unlock it again over the pick
        idle(100);
        assertSame(picked, backgrounds.getAdapter());

        // With the purchased flag set, Tree opens directly; position 9 is tree10.
        new TinyDB(activity).putBoolean("purchased", true);
        item(categories, 4).performClick();
        item(backgrounds, 9).performClick();
        assertColour(asset("background/tree/tree10.jpg"), shown(view).getPixel(25, 5));
    }

    @Test
    public void blendModeAndSwipedOpacityChangeTheBlend() throws Exception {
        ImageView view = open();
        int city = asset("background/city/city1.jpg");
        Gallery modes = activity.findViewById(R.id.gallery);
        // Multiply at 15 keeps the city under white and gives black under black.
        assertEquals(22, modes.getAdapter().getCount());
        assertEquals("Multiply", modes.getAdapter().getItem(15));
        modes.performItemClick(null, 15, 15);
        assertColour(city, shown(view).getPixel(5, 5));
        assertColour(Color.BLACK, shown(view).getPixel(25, 5));

        modes.performItemClick(null, 0, 0);
        // The expected toasts fit 3 screen pixels per opacity point, clamped to 0..100. A 150 px
        // swipe gives 50, 80 px more gives 23, +280 px overshoots to 100 and -315 px to 0.
        swipe(300, 150);
        assertEquals("50", ShadowToast.getTextOfLatestToast());
        int half = shown(view).getPixel(25, 5);
        // At 50 the blend over black is half the city colour.
        assertColour(Color.rgb(Color.red(city) / 2, Color.green(city) / 2, Color.blue(city) / 2), half);

        swipe(100, 20);
        assertEquals("23", ShadowToast.getTextOfLatestToast());
        swipe(20, 300);
        assertEquals("100", ShadowToast.getTextOfLatestToast());
        swipe(315, 0);
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        assertColour(Color.BLACK, shown(view).getPixel(25, 5));
    }

    @Test
    public void applyOpensShareWithTheAppliedBlend() throws Exception {
        open();
        // Apply keeps the result in Global.bitmap and starts ShareActivity, which must show that
        // same object.
        shadowOf(activity).clickMenuItem(R.id.context_menu_apply);
        idle(100);
        Bitmap added = Global.bitmap;
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Activity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertSame(added, shown(shareActivity.findViewById(R.id.iv_share)));

        ((Gallery) activity.findViewById(R.id.gallery)).performItemClick(null, 15, 15);
        shadowOf(activity).clickMenuItem(R.id.context_menu_apply);
        idle(100);
        // Applying again after Multiply gives a new bitmap that is black on the blue stripe.
        assertNotEquals(added.getPixel(25, 5), Global.bitmap.getPixel(25, 5));
        assertEquals(Color.BLACK, Global.bitmap.getPixel(25, 5));
    }

    @Test
    public void backAsksToDiscard() throws Exception {
        open();
        // Back opens a Discard dialog. No keeps the activity and Yes finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Discard", ((TextView) dialog.findViewById(R.id.common_title)).getText().toString());
        dialog.findViewById(R.id.common_no).performClick();
        idle(100);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_yes).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadablePhotoClosesTheProgressDialog() throws Exception {
        // No stream is registered for this photo, so loading fails and open gets null after
        // polling.
        MainActivity.seletedUri = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
        assertNull(open());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no photo shown, Apply does nothing.
        shadowOf(activity).clickMenuItem(R.id.context_menu_apply);
        idle(100);
        // Apply starts no activity when there is no photo.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
