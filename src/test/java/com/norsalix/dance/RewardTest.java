/*
 * Robolectric tests of RewardActivity, where watching ads or buying adds VIP time. Three watch
 * buttons each grant days (video1 one day, video3 thirty) and then lock behind a countdown of 6,
 * 12 or 72 hours, with start times and flags kept in default SharedPreferences. Unity placements
 * are marked ready or shown through UnityAds, and the fallback rewarded ad is set up through
 * RewardedAd.fillNextForTest. The main looper is advanced by idle, while the pager's timer needs
 * real sleeps. Purchases are fed into onPurchasesUpdated and checked through preferences, TinyDB,
 * log lines and where the splash screen routes.
 */
package com.norsalix.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.norsalix.dance.Start.SplashActivity;
import com.norsalix.dance.Start.StartupActivity;
import com.norsalix.dance.Start.TinyDB;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    /**
     * Default preferences hold viptime, purchaseviptime, the show flags, timer1 and isFirstTime,
     * kept apart from TinyDB.
     */
    private final SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RewardActivity open() {
        return Robolectric.buildActivity(RewardActivity.class).setup().get();
    }

    private static String text(RewardActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asserts that the countdown shown in the view is below full and less than a minute from it. */
    private static void countsDownFrom(long full, RewardActivity a, int id) {
        String[] hms = text(a, id).split(":");
        // For example, "05:59:58" gives (5*3600 + 59*60 + 58) * 1000 = 21,598,000 ms, which is
        // below 6 h (21,600,000) and within a minute of it.
        long left = (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])) * 1000;
        // The 60 s window allows for time passing between the start of the countdown and this
        // read; the shown text is the failure message.
        assertTrue(text(a, id), left < full && left > full - 60_000);
    }

    private static boolean offered(RewardActivity a, int button, int icon) {
        // Offered means the button is enabled and its video icon is visible, so a button in
        // cooldown fails if either is off.
        return a.findViewById(button).isEnabled() && a.findViewById(icon).getVisibility() == View.VISIBLE;
    }

    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, so a part such as "acknowledged tok1: 0" is found
            // anywhere in a message.
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rewardScreenOpensFromMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_reward).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RewardActivity> screen = Robolectric.buildActivity(RewardActivity.class, intent).setup();
        RewardActivity a = screen.get();

        ViewPager pager = a.findViewById(R.id.pager);
        LinearLayout dots = a.findViewById(R.id.view_pager_indicator);
        // There are four indicator dots, one per pager page.
        assertEquals(4, dots.getChildCount());
        // the pager's java.util.Timer runs on real time: 500 ms, then every 3 s
        for (int i = 0; i < 100 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(100);
            idle(100);
        }
        int page = pager.getCurrentItem();
        assertTrue(page > 0);
        assertTrue(pager.getHeight() > 0); // as tall as its pictures
        // The indicator follows the pager: the current page's dot is selected and dot 0 no longer
        // is.
        assertTrue(dots.getChildAt(page).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // A fresh install has no VIP time, so it shows 0 and the singular "day".
        assertEquals("0", text(a, R.id.remain_day));
        assertEquals("day", text(a, R.id.day_txt));
        // On first run only video1 is offered, while video2 and video3 count down from 12 and 72
        // hours.
        assertTrue(offered(a, R.id.watch_video1, R.id.vimg1));
        assertFalse(offered(a, R.id.watch_video2, R.id.vimg2));
        assertFalse(offered(a, R.id.watch_video3, R.id.vimg3));
        countsDownFrom(12 * HOUR, a, R.id.get2);
        countsDownFrom(72 * HOUR, a, R.id.get3);

        // Once the screen is gone its pager stops turning.
        screen.pause().stop().destroy();
        idle(100);
        page = pager.getCurrentItem();
        // 35 rounds of 100 ms exceed the 3 s period, so a timer still running would have turned
        // the page.
        for (int i = 0; i < 35; i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void finishedUnityVideoAddsADayAndCountsDownUntilOfferedAgain() {
        sp.edit().putBoolean("isFirstTime", false).commit(); // no other countdown ticking for 6 hours
        RewardActivity a = open();
        // Marks reward001 ready, so the tap plays the Unity video and its completion grants the
        // reward.
        UnityAds.setReadyForTest("reward001");
        a.findViewById(R.id.watch_video1).performClick();
        idle(2000);

        long vip = sp.getLong("viptime", 0);
        // viptime is an absolute expiry, now plus one day, allowing a minute of tolerance.
        assertTrue(Math.abs(vip - System.currentTimeMillis() - DAY) < 60_000);
        assertEquals("1", text(a, R.id.remain_day));
        assertEquals("day", text(a, R.id.day_txt));
        assertFalse(offered(a, R.id.watch_video1, R.id.vimg1));
        // After the reward, video1 locks and counts down 6 hours.
        countsDownFrom(6 * HOUR, a, R.id.get1);

        // Advancing the looper 6 hours runs the countdown out: the button is offered again, shows
        // Get, and show1 is back to false.
        idle(6 * HOUR);
        assertTrue(offered(a, R.id.watch_video1, R.id.vimg1));
        assertEquals("Get", text(a, R.id.get1));
        assertFalse(sp.getBoolean("show1", true));
    }

    @Test
    public void fallbackVideoRewardsOnlyWhenWatchedToTheEnd() {
        sp.edit().putBoolean("isFirstTime", false).commit();
        RewardActivity a = open();
        assertTrue(offered(a, R.id.watch_video3, R.id.vimg3));

        // No Unity placement is ready, so the fallback ad decides. After fillNextForTest(false)
        // the tap ends in the full-video toast, with no VIP time and the button still offered.
        RewardedAd.fillNextForTest(false);
        a.findViewById(R.id.watch_video2).performClick();
        idle(1000);
        assertEquals("You should watch full Video Ads", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sp.getLong("viptime", 0));
        assertTrue(offered(a, R.id.watch_video2, R.id.vimg2));

        RewardedAd.fillNextForTest(true);
        // With a filled fallback ad, video3 adds 30 days and the label turns plural.
        a.findViewById(R.id.watch_video3).performClick();
        idle(2000);
        assertEquals("30", text(a, R.id.remain_day));
        assertEquals("days", text(a, R.id.day_txt));
        assertFalse(offered(a, R.id.watch_video3, R.id.vimg3));
        countsDownFrom(72 * HOUR, a, R.id.get3);
    }

    @Test
    public void tapsWhileNoUnityAdIsReadyWaitOnceAndNotPastTheScreen() {
        sp.edit().putBoolean("isFirstTime", false).commit();
        ActivityController<RewardActivity> screen = Robolectric.buildActivity(RewardActivity.class).setup();
        RewardActivity a = screen.get();
        UnityAds.setReadyForTest("banner001"); // another placement is ready, so a tap waits for reward001
        // The second tap while waiting must not queue a second fallback ad, as the final toast
        // shows.
        a.findViewById(R.id.watch_video1).performClick();
        a.findViewById(R.id.watch_video1).performClick();
        idle(1000);
        RewardedAd.fillNextForTest(true);
        UnityAds.show(a, "reward001"); // its error reaches the waiting listener
        idle(2000);
        // One day means only one reward was granted for the two taps.
        assertEquals("1", text(a, R.id.remain_day));
        assertEquals("Please, wait for Sometime", ShadowToast.getTextOfLatestToast()); // no second fallback ad

        a.findViewById(R.id.watch_video2).performClick();
        // video2 is tapped and then the screen is destroyed, so later Unity callbacks must not
        // toast on it.
        screen.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        UnityAds.show(a, "reward001");
        idle(2000);
        // An unchanged toast count shows the destroyed screen's listener does nothing with the
        // error.
        assertEquals(toasts, ShadowToast.shownToastCount());
        UnityAds.show(a, "banner001");
        // Showing another placement afterwards must not throw either.
        idle(100);
    }

    @Test
    public void reopeningResumesTheCountdownFromTheStoredStart() {
        sp.edit().putBoolean("isFirstTime", false).putBoolean("show1", true)
                .putLong("timer1", System.currentTimeMillis() - 2 * HOUR).commit();
        RewardActivity a = open();
        idle(1000);
        assertFalse(offered(a, R.id.watch_video1, R.id.vimg1));
        // The countdown resumes from the stored start: 6 h minus 2 h leaves under 4 h.
        countsDownFrom(4 * HOUR, a, R.id.get1);
        // isFirstTime is false, so video2 is not counting down.
        assertTrue(offered(a, R.id.watch_video2, R.id.vimg2));
    }

    @Test
    public void purchaseIsOnlyMadeByAPurchasedResultAndLastsUntilItsTime() throws Exception {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        RewardActivity a = open();
        a.findViewById(R.id.buy_now1).performClick();
        idle(1000);
        // buy_now1 starts the billing flow for the yearly product, logged by BillingManager, and
        // launching it alone must not set purchased.
        assertTrue(logged("BillingManager", "launchBillingFlow picasso.yearly.com"));
        assertFalse(tinyDB.getBoolean("purchased"));

        a.findViewById(R.id.free_trial).performClick();
        idle(1000);
        Purchase purchase = new Purchase("{\"productId\":\"picasso.yearly.com\",\"purchaseToken\":\"tok1\","
                + "\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "sig");
        // Feeds in a PURCHASED result as the billing client reports it, and this is what sets the
        // flag.
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle(1000);
        assertTrue(tinyDB.getBoolean("purchased"));
        long until = sp.getLong("purchaseviptime", 0);
        // purchaseviptime is an expiry 30 days from now.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 30 * DAY) < 60_000);
        // The token is acknowledged with response code 0, and the Branch and AppEventsLogger tags
        // record the trial.
        assertTrue(logged("BillingManager", "acknowledged tok1: 0"));
        assertTrue(logged("Branch", "pay_2"));
        assertTrue(logged("AppEventsLogger", "StartTrial"));

        // While purchaseviptime still lies ahead, splash routes to MainActivity.
        assertEquals(MainActivity.class.getName(), splashGoesTo());
        // Moving the expiry one second into the past sends splash to StartupActivity and clears
        // purchased.
        sp.edit().putLong("purchaseviptime", System.currentTimeMillis() - 1000).commit();
        assertEquals(StartupActivity.class.getName(), splashGoesTo());
        assertFalse(tinyDB.getBoolean("purchased"));
    }

    private static String splashGoesTo() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // 5 s of looper time passes the splash delay.
        idle(5000);
        return shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startGoesToTheMainScreenAndHomeGoesBack() {
        RewardActivity a = open();
        // btn_start opens the main screen and finishes this one.
        a.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        RewardActivity b = open();
        // The action bar's home item finishes the screen too.
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }
}
