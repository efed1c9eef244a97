/*
 * Robolectric tests of the app's ad gates: the splash screen's path to MainActivity, the rewarded
 * unlock dialog on the main screen and on two CategoryAdapters, free and purchased items, a banner
 * error, and a link's channel. Each test first sets the ad outcome with UnityAds.setReadyForTest
 * or RewardedAd.fillNextForTest, then taps or builds the screen and idles the main looper so
 * posted callbacks run. Results are read back from TinyDB keys, lock icon visibility, the latest
 * toast and dialog, and the positions recorded in clicks.
 */
package com.norsalix.dance.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ixranor.photoblender.ExposureBlendActivity;
import com.norsalix.dance.BlendActivity;
import com.norsalix.dance.MainActivity;
import com.norsalix.dance.R;
import com.norsalix.dance.Start.SplashActivity;
import com.norsalix.dance.Start.TinyDB;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The toast text expected when an AdMob reward is closed before it finishes.
     */
    private static final String EARLY = "You should watch Full Reward ads to unlock";
    /**
     * Five names so positions 0 to 4 exist: 0 and 1 are free, 2 to 4 are locked.
     */
    private static final String[] ITEMS = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"};
    /**
     * Positions the adapter's click listener received, in order. JUnit makes a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /**
     * Advances the main looper's clock so delayed posts, such as the splash delay and ad
     * callbacks, run now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static TinyDB db() {
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks one more started
     * screen.
     */
    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Taps the unlock dialog's button and lets every posted ad callback run. */
    private static void tapUnlock() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_show).performClick();
        idle(100);
    }

    /**
     * No Unity ad is marked ready, so Unity reports an error and the AdMob fallback fails too.
     * After the 3000 ms delay the splash must still open main and finish.
     */
    @Test
    public void splashUnityErrorFallsBackToAdmobWhoseFailureOpensMain() {
        db().putBoolean("isFirstRun", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        assertOpened(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashReadyUnityInterstitialOpensMainWhenFinished() {
        db().putBoolean("isFirstRun", true);
        // Marks the interstitial ready. isReady turning false afterwards is how the test knows it
        // was shown.
        UnityAds.setReadyForTest("interstitial001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        assertFalse("the interstitial was shown", UnityAds.isReady("interstitial001"));
        assertOpened(splash, MainActivity.class);
    }

    /**
     * Tapping the exposure blend button opens the unlock dialog, and tapUnlock presses its show
     * button. The outcome depends on which ad the test set up beforehand.
     */
    private MainActivity mainAfterUnlockTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_sexposureblend).performClick();
        tapUnlock();
        return main;
    }

    /**
     * Checks three effects: the stored flag, the hidden lock icon, and the picker dialog (the one
     * holding btn_camera) as the latest dialog.
     */
    private static void assertExposureUnlocked(MainActivity main) {
        assertTrue(db().getBoolean("mylock1"));
        assertEquals(View.GONE, main.findViewById(R.id.id_lock1).getVisibility());
        assertNotNull("picker shown", ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));
    }

    @Test
    public void mainUnlockWithFinishedUnityRewardUnlocksTheBlend() {
        UnityAds.setReadyForTest("reward001");
        assertExposureUnlocked(mainAfterUnlockTap());
        assertFalse(UnityAds.isReady("reward001"));
    }

    @Test
    public void mainAdmobRewardClosedEarlyKeepsLockAndWatchedOneUnlocks() {
        // The next AdMob reward closes early: the lock stays, EARLY is toasted and no picker
        // opens. A second tap after filling with true unlocks.
        RewardedAd.fillNextForTest(false);
        MainActivity main = mainAfterUnlockTap();
        assertFalse(db().getBoolean("mylock1"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_lock1).getVisibility());
        assertEquals(EARLY, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));

        RewardedAd.fillNextForTest(true);
        main.findViewById(R.id.btn_sexposureblend).performClick();
        tapUnlock();
        assertExposureUnlocked(main);
    }

    /**
     * Gives the list a fixed 2000x400 size and lays it out. findViewHolderForAdapterPosition
     * returns null for positions that are not laid out.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 400);
        return rv;
    }

    /**
     * Lays the list out again on each call, so a rebind after notifyDataSetChanged shows up.
     */
    private static View item(RecyclerView rv, int pos) {
        return layout(rv).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int lock(RecyclerView rv, int pos) {
        return item(rv, pos).findViewById(R.id.id_lock).getVisibility();
    }

    /** Items 2, 3, 4 are locked: no fill, a finished Unity reward, an AdMob reward closed early. */
    private void checkUnlocks(RecyclerView rv, String key) {
        // Nothing is set up for item 2. The click alone must not reach the listener; only the
        // unlock tap does, and it stores key + 2 and hides the lock.
        assertEquals(View.VISIBLE, lock(rv, 2));
        item(rv, 2).performClick();
        assertTrue(clicks.isEmpty());
        tapUnlock();
        assertEquals(Arrays.asList(2), clicks);
        assertTrue(db().getBoolean(key + 2));
        assertEquals(View.GONE, lock(rv, 2));

        // Item 3 is unlocked by a finished Unity reward.
        UnityAds.setReadyForTest("reward001");
        item(rv, 3).performClick();
        tapUnlock();
        assertEquals(Arrays.asList(2, 3), clicks);
        assertTrue(db().getBoolean(key + 3));

        // Item 4's AdMob reward closes early, so it is not recorded, not stored and stays locked.
        RewardedAd.fillNextForTest(false);
        item(rv, 4).performClick();
        tapUnlock();
        assertEquals(Arrays.asList(2, 3), clicks);
        assertFalse(db().getBoolean(key + 4));
        assertEquals(View.VISIBLE, lock(rv, 4));
        assertEquals(EARLY, ShadowToast.getTextOfLatestToast());
    }

    /** Items 0 and 1 always, and every item for a purchased user, open without the dialog. */
    private void checkFreeItems(RecyclerView rv) {
        // The dialog count before the taps. Free items must not add to it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        item(rv, 0).performClick();
        item(rv, 1).performClick();
        // Once "purchased" is set, locked item 4 passes straight to the listener. The rebind on
        // notifyDataSetChanged then hides its lock.
        db().putBoolean("purchased", true);
        item(rv, 4).performClick();
        assertEquals(Arrays.asList(0, 1, 4), clicks);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, lock(rv, 4));
    }

    /** Picasso takes its context from its provider, which Robolectric does not create by itself. */
    private static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private RecyclerView blendList() {
        picasso();
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class).setup().get();
        RecyclerView rv = blend.findViewById(R.id.rvControl);
        // Swaps in an adapter built over ITEMS whose listener records each position it is given.
        rv.setAdapter(new com.norsalix.dance.Adapetr.CategoryAdapter(blend, ITEMS, (v, p) -> clicks.add(p)));
        return rv;
    }

    private RecyclerView exposureList() {
        picasso();
        // The static picture URI is set before the screen is built.
        MainActivity.seletedUri = Uri.parse("file:///sdcard/none.jpg");
        ExposureBlendActivity exposure = Robolectric.buildActivity(ExposureBlendActivity.class).setup().get();
        RecyclerView rv = exposure.findViewById(R.id.gallerycategory);
        rv.setAdapter(new com.ixranor.photoblender.Adapter.CategoryAdapter(exposure, ITEMS, ITEMS, (v, p) -> clicks.add(p)));
        return rv;
    }

    @Test
    public void blendCategoryAdapterUnlocksLockedItemThroughAds() {
        // The two adapters store unlocks under different prefixes: "showAD" here and "show" for
        // the exposure list, each followed by the position.
        checkUnlocks(blendList(), "showAD");
    }

    @Test
    public void exposureCategoryAdapterUnlocksLockedItemThroughAds() {
        checkUnlocks(exposureList(), "show");
    }

    @Test
    public void blendCategoryAdapterPassesFreeItemsStraightThrough() {
        checkFreeItems(blendList());
    }

    @Test
    public void exposureCategoryAdapterPassesFreeItemsStraightThrough() {
        checkFreeItems(exposureList());
    }

    /**
     * After the banner error is idled through, the native container has no children. With
     * "purchased" set, the colour blend button still reaches the picker.
     */
    @Test
    public void mainBannerErrorLeavesNativeEmptyAndScreenUsable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals(0, ((RelativeLayout) main.findViewById(R.id.amNative)).getChildCount());
        db().putBoolean("purchased", true);
        main.findViewById(R.id.btn_colorblend).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));
    }

    @Test
    public void branchLinkStoresItsChannelAsAdChannel() {
        // The splash is started with a VIEW intent whose ~channel query is x. After idling, that
        // value must be in default SharedPreferences under "adChannel".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://norsalix.app.link/promo?~channel=x"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        idle(100);
        assertEquals("x", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("adChannel", null));
    }
}
