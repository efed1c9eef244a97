/*
 * Robolectric tests of the app shell around the editors: the launcher SplashActivity and its
 * routing, the StartupActivity intro, and ShareActivity. They also cover MainActivity's locked
 * editor buttons, picker dialog, gallery and camera inputs and exit dialog. Flags live in two
 * separate stores, TinyDB (isFirstRun, purchased, mylock flags) and default SharedPreferences
 * (viptime, purchaseviptime), and several tests check both. Picked or captured images reach the
 * editors through the static Globals.orgUri and Globals.srcImg, and files are shared through the
 * app's FileProvider authority. Tests build activities fresh and read the intents they start
 * instead of following them.
 */
package com.norsalix.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.ixranor.photoblender.ExposureBlendActivity;
import com.norsalix.dance.Start.MyApplication;
import com.norsalix.dance.Start.SplashActivity;
import com.norsalix.dance.Start.StartupActivity;
import com.norsalix.dance.Start.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.HashMap;

import daltevel.app.com.makeupeditor.activity.Globals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The TinyDB uses the same application as the activities, so flags written here are the ones
     * the code under test reads.
     */
    private final TinyDB tinyDB = new TinyDB(app);

    /**
     * As on a device, the public Pictures dir lies inside external storage (Robolectric keeps them
     * apart). FileProvider caches its roots statically, and each test has new storage dirs.
     */
    @Before
    public void deviceLikeStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream returns null for unreadable data, so a later getWidth call would fail
            // the test.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launches the launcher activity and returns the screen it opens after its delay and ads. */
    private String splashTarget() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to SplashActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // At 2.9 s nothing has started yet, and by 4 s in total the splash has finished and
        // started its target, so the hand-off falls between those times.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1100);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashSendsNewUserToStartupAndReturningUserToMain() {
        // The manifest's application class is MyApplication.
        assertTrue(app instanceof MyApplication);
        // With no stored flags a new user lands on StartupActivity, and isFirstRun set to true
        // sends them to MainActivity instead.
        assertEquals(StartupActivity.class.getName(), splashTarget());
        tinyDB.putBoolean("isFirstRun", true);
        assertEquals(MainActivity.class.getName(), splashTarget());
    }

    @Test
    public void splashRoutesVipAndPaidUsersAndEnforcesPurchaseExpiry() {
        long hour = 3600_000L;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // A viptime in the future is enough to skip the startup screen.
        sp.edit().putLong("viptime", System.currentTimeMillis() + hour).commit();
        assertEquals(MainActivity.class.getName(), splashTarget());

        sp.edit().putLong("viptime", System.currentTimeMillis() - hour)
                .putLong("purchaseviptime", System.currentTimeMillis() + hour).commit();
        tinyDB.putBoolean("purchased", true);
        // An expired viptime with a future purchaseviptime and purchased set also reaches
        // MainActivity and keeps the flag.
        assertEquals(MainActivity.class.getName(), splashTarget());
        assertTrue(tinyDB.getBoolean("purchased"));

        sp.edit().putLong("purchaseviptime", System.currentTimeMillis() - hour).commit();
        assertEquals(StartupActivity.class.getName(), splashTarget());
        assertFalse(tinyDB.getBoolean("purchased"));
        // Once purchaseviptime has passed, splash clears purchased and writes 0. The -1 default
        // tells a stored 0 apart from a missing key.
        assertEquals(0, sp.getLong("purchaseviptime", -1));

        sp.edit().remove("purchaseviptime").commit();
        tinyDB.putBoolean("purchased", true);
        // With no purchaseviptime at all, a purchased flag is treated as expired and cleared too.
        assertEquals(StartupActivity.class.getName(), splashTarget());
        assertFalse(tinyDB.getBoolean("purchased"));
    }

    @Test
    public void tinyDbFlagsStayApartFromRewardCooldownsInDefaultPreferences() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show1", true).commit();
        // Written to default preferences, show1 is invisible to TinyDB, and show2 written through
        // TinyDB is invisible the other way.
        assertFalse(tinyDB.getBoolean("show1"));
        tinyDB.putBoolean("show2", true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show2", false));
    }

    @Test
    public void startupButtonMarksFirstRunAndOpensMain() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.btn_start).performClick();
        // btn_start stores isFirstRun, then opens MainActivity and finishes.
        assertTrue(tinyDB.getBoolean("isFirstRun"));
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking that it is showing catches a dialog that was created but already dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void lockedBlendShowsUnlockDialogAndFailedAdsUnlockIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without any unlock flag, the exposure-blend button carries a lock icon.
        assertEquals(ImageView.VISIBLE, main.findViewById(R.id.id_lock1).getVisibility());
        main.findViewById(R.id.btn_sexposureblend).performClick();
        latestDialog().findViewById(R.id.id_show).performClick();
        idle(1000);
        // After id_show and a second of looper time with no ad filled, the button unlocks and the
        // image-source dialog with btn_camera follows.
        assertNotNull(latestDialog().findViewById(R.id.btn_camera));
        assertTrue(tinyDB.getBoolean("mylock1"));
        // Only the tapped button's flag is set: mylock1 but not mylock2.
        assertFalse(tinyDB.getBoolean("mylock2"));
        assertEquals(ImageView.GONE, main.findViewById(R.id.id_lock1).getVisibility());

        // A second MainActivity reads the stored flags: lock 1 stays hidden and lock 2 stays
        // visible.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ImageView.GONE, again.findViewById(R.id.id_lock1).getVisibility());
        assertEquals(ImageView.VISIBLE, again.findViewById(R.id.id_lock2).getVisibility());
    }

    @Test
    public void galleryPickOpensTheEditorOfEachBlend() throws Exception {
        // purchased skips every lock dialog and read permission skips the permission request, so
        // each button leads straight to the picker.
        tinyDB.putBoolean("purchased", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap picked = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The uri serves an 8x6 PNG, so the picked image can be decoded on every pass.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_sexposureblend, R.id.btn_backgroundblend, R.id.btn_colorblend};
        Class<?>[] editors = {ExposureBlendActivity.class, BlendActivity.class,
                daltevel.app.com.makeupeditor.activity.MainActivity.class};
        // Each of the three buttons, in order, must open its own editor through the same picker
        // path.
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            latestDialog().findViewById(R.id.btn_selectimage).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MainActivity.PICK_IMAGE, pick.requestCode);
            // The started intent is a chooser wrapping ACTION_GET_CONTENT, sent with request code
            // PICK_IMAGE.
            Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(editors[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After the picks, the statics hold the picked uri and a decoded image.
        assertEquals(uri, Globals.orgUri);
        assertNotNull(Globals.srcImg);
    }

    @Test
    public void cameraPhotoIsSavedAndPassedOnThroughFileProvider() throws Exception {
        // mylock3 unlocks the color-blend button, and camera and write permissions let the capture
        // go ahead without a request.
        tinyDB.putBoolean("mylock3", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_colorblend).performClick();
        latestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(MainActivity.CAMERA_PIC_REQUEST, capture.requestCode);

        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The camera result carries the 16x12 blue bitmap in the data extra.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, saved.length);
        // Decoding the saved JPEG gives back the 16-px width.
        assertEquals(16, decode(saved[0]).getWidth());
        // orgUri is a content uri from the app's FileProvider whose last segment is the saved file
        // name, and srcImg is the very bitmap returned.
        assertEquals("com.norsalix.dance.provider", Globals.orgUri.getAuthority());
        assertEquals(saved[0].getName(), Globals.orgUri.getLastPathSegment());
        assertEquals(photo, Globals.srcImg);
        assertEquals(daltevel.app.com.makeupeditor.activity.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionShowsOops() {
        tinyDB.putBoolean("purchased", true);
        // purchased avoids lock dialogs, and no permission is granted, so the picker must ask for
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_backgroundblend).performClick();
        Dialog picker = latestDialog();
        picker.findViewById(R.id.btn_selectimage).performClick();
        // The picker dialog closes before the permission request goes out.
        assertFalse(picker.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is delivered by hand, as the system would after the user refuses.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oops"));
    }

    @Test
    public void rewardButtonOpensRewardsAndBackAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_reward).performClick();
        assertEquals(RewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back opens an exit dialog instead of finishing.
        main.onBackPressed();
        Dialog exit = latestDialog();
        // card_no dismisses the dialog and keeps the activity, while card_yes below finishes it.
        exit.findViewById(R.id.card_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        latestDialog().findViewById(R.id.card_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareShowsSavesAndSendsTheImage() throws Exception {
        Global.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // ShareActivity reads Global.bitmap when it is created, so it is set first.
        Global.bitmap.eraseColor(Color.RED);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView shown = share.findViewById(R.id.iv_share);
        assertEquals(Global.bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        share.findViewById(R.id.btn_save).performClick();
        // The save toast is "Saved to " followed by the file path, which is taken back out to read
        // the file.
        String path = ShadowToast.getTextOfLatestToast().replace("Saved to ", "");
        // The saved file decodes to the 40-px width of the red bitmap.
        assertEquals(40, decode(new File(path)).getWidth());

        share.findViewById(R.id.btn_share).performClick();
        // btn_share starts a chooser, and its EXTRA_INTENT is the actual send intent.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norsalix.dance.provider", stream.getAuthority());
        // Querying the FileProvider uri gives a row whose display name and size match the saved
        // file, so the shared uri points at that file.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(new File(path).getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(path).length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
