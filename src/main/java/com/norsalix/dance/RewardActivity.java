/*
 * Runs a rewards screen where three video-ad slots and three purchase buttons extend VIP periods
 * stored in the default SharedPreferences. Each slot N keeps a "showN" flag, which is true while
 * the slot is locked, and a "timerN" start instant. init rebuilds the locked state from these on
 * every launch, and SetCounterN runs the visible countdown whose finish clears the flag. A watch
 * click tries a Unity rewarded ad, falls back to Base_am_reward through onUnityFailed, and on
 * reward calls addVipTime, which moves the "viptime" expiry that RemianDays turns into a day
 * count. Purchases go through BillingManager and end in onPurchasesUpdated, which extends a
 * separate "purchaseviptime" expiry.
 */
package com.norsalix.dance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.norsalix.dance.Adapetr.ViewPagerAdapter;
import com.norsalix.dance.Start.TinyDB;
import com.norsalix.dance.ad.Base_am_reward;
import com.norsalix.dance.ad.Native;
import com.norsalix.dance.ad.RewardListner;
import com.norsalix.dance.billing.BillingManager;
import com.norsalix.dance.billing.FacebookHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.branch.referral.util.BranchEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements PurchasesUpdatedListener so that Play Billing purchase results can be delivered to
 * onPurchasesUpdated.
 */
public class RewardActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    WrapContentHeightViewPager pager;
    RelativeLayout ad_container;
    Timer timer;
    /**
     * Days to grant for the purchase in progress. A buy button sets it just before
     * startPurchaseFlow and onPurchasesUpdated reads it when the result arrives, so it must be
     * assigned before the flow starts.
     */
    int purchasedays = 0;
    private BillingManager mBillingManager;
    Toolbar toolbar;
    SharedPreferences sp;
    /**
     * Every preference write reuses this field, gets a fresh edit() and commits synchronously, so
     * an immediate getBoolean or getLong sees the new value.
     */
    SharedPreferences.Editor editor;
    LinearLayout watchvid1, watchvid2, watchvid3, buynow1, buynow2, freetrial;
    Button btn_start;
    TextView get1, get2, get3, buy1, buy2, free, remaindays, daytxt;
    Date startdate;
    ImageView vid1, vid2, vid3, d1, d2;
    /**
     * Next page index for the auto-scrolling pager. Update shows it and then increments it,
     * wrapping at 4.
     */
    int currentTab = 0;
    /**
     * The first carousel step runs 500 ms after scheduling, then one runs every PERIOD_MS.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    CountDownTimer countDownTimer1, countDownTimer2, countDownTimer3;
    /**
     * Last countdown text for each slot, written by the onTick of SetCounter1, SetCounter2 and
     * SetCounter3.
     */
    String time1, time2, time3;
    Base_am_reward base_am_reward;
    /**
     * The pending "show when ready" listener. Each waiting click removes the previous one before
     * adding a new one, so the click handlers keep at most one registered.
     */
    IUnityAdsListener waitingListener;
    TinyDB tinyDB;
    /**
     * Full lock span per slot, in milliseconds, assigned in onCreate.
     */
    long actualtime1, actualtime2, actualtime3;
    /**
     * starttimeN is the stored instant slot N was locked. millisecondN is the remaining lock time
     * handed to SetCounterN.
     */
    long starttime1, starttime2, starttime3, millisecond1, millisecond2, millisecond3;
    /**
     * viptime and vipPurchase hold expiry instants in epoch milliseconds, loaded from preferences
     * before they are extended.
     */
    long viptime, vipPurchase, starttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);

        mBillingManager = new BillingManager(this, this);
        setContentView(R.layout.activity_reward);
        ad_container = findViewById(R.id.ad_container);
        // Fills ad_container with a native ad on creation.
        Native.Admob_mix_300(this, ad_container);

        // Unity Ads is initialised with the build's game id and test flag before any watch click
        // asks isReady.
        UnityAds.initialize(this, BuildConfig.GameID, BuildConfig.testads);
        base_am_reward = new Base_am_reward(this);

        pager = findViewById(R.id.pager);
        pager.setClipToPadding(false);
        pager.setAdapter(new ViewPagerAdapter(this));
        ViewPagerIndicator viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        viewPagerIndicator.setupWithViewPager(pager);
        pager.setOffscreenPageLimit(3);
        final Handler handler = new Handler();
        // On the main thread this shows page currentTab with animation and then advances it.
        // Reaching 4 resets it to 0, so the sequence 0, 1, 2, 3 repeats every 12 seconds.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentTab == 4) {
                    currentTab = 0;
                }
                pager.setCurrentItem(currentTab++, true);
            }
        };
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // Views may only change on the UI thread, so the timer thread posts Update to the
                // handler created here on the main thread instead of moving the pager itself.
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home-as-up icon is the pin_left mipmap, wrapped and tinted white, and the toolbar
        // title is set to an empty string.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.mipmap.pin_left));
        DrawableCompat.setTint(drawable, Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        btn_start = (Button) findViewById(R.id.btn_start);
        watchvid1 = (LinearLayout) findViewById(R.id.watch_video1);
        watchvid2 = (LinearLayout) findViewById(R.id.watch_video2);
        watchvid3 = (LinearLayout) findViewById(R.id.watch_video3);
        buynow1 = (LinearLayout) findViewById(R.id.buy_now1);
        buynow2 = (LinearLayout) findViewById(R.id.buy_now2);
        freetrial = (LinearLayout) findViewById(R.id.free_trial);

        get1 = (TextView) findViewById(R.id.get1);
        get2 = (TextView) findViewById(R.id.get2);
        get3 = (TextView) findViewById(R.id.get3);
        buy1 = (TextView) findViewById(R.id.buy1);
        buy2 = (TextView) findViewById(R.id.buy2);
        free = (TextView) findViewById(R.id.free_try);
        vid1 = (ImageView) findViewById(R.id.vimg1);
        vid2 = (ImageView) findViewById(R.id.vimg2);
        vid3 = (ImageView) findViewById(R.id.vimg3);
        d1 = (ImageView) findViewById(R.id.dollar_1);
        d2 = (ImageView) findViewById(R.id.dollar_2);
        remaindays = findViewById(R.id.remain_day);
        daytxt = findViewById(R.id.day_txt);
        // "rewardstarttime" is written by init on the first run; here it is only read and logged.
        starttime = sp.getLong("rewardstarttime", 0);
        Log.e("strttime", "onCreate: " + starttime);
        // 6 h is 21,600,000 ms, 12 h is 43,200,000 ms and 3 days is 259,200,000 ms. The last one
        // still fits in the int arithmetic on the right-hand side.
        actualtime1 = 6 * 60 * 60 * 1000;
        actualtime2 = 12 * 60 * 60 * 1000;
        actualtime3 = 3 * 24 * 60 * 60 * 1000;
        // init reads actualtime1 to actualtime3 and the views found above, so it must run after
        // them. RemianDays then shows the current VIP day count.
        init();
        RemianDays();
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity and finishes this screen, so back does not return here.
                startActivity(new Intent(RewardActivity.this, MainActivity.class));
                finish();
            }
        });

        watchvid1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("1", "onclick: " + sp.getBoolean("show1", false));
                // A true "show1" means slot 1 is locked by a running countdown, so the click does
                // nothing until SetCounter1's onFinish clears it.
                if (!sp.getBoolean("show1", false)) {
                    Toast.makeText(RewardActivity.this, "Please, wait for Sometime", Toast.LENGTH_SHORT).show();

                    // If an ad is already loaded it is shown at once, and a listener tied to slot
                    // 1 is registered to grant the reward on finish.
                    if (UnityAds.isReady(BuildConfig.REWARD)) {
                        UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                        registerRewardListner(1);
                    } else {
                        // Drops any earlier waiting listener, so repeated clicks before an ad
                        // loads do not stack several pending shows.
                        UnityAds.removeListener(waitingListener);
                        UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                                // onUnityAdsReady can fire for any placement, so the reward
                                // placement is checked again. The listener removes itself after
                                // showing, so it shows at most one ad.
                                if (UnityAds.isReady(BuildConfig.REWARD)) {
                                    UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                                    UnityAds.removeListener(this);
                                    registerRewardListner(1);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                Log.e("onUnityAdsStart2", "onUnityAdsStart: " + s);
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                Log.e("onUnityAdsFinish2", "onUnityAdsFinish: " + s);
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                Log.e("onUnityAdsError2", "onUnityAdsError: " + s);
                                // When loading fails, slot 1 falls back to the Base_am_reward
                                // flow.
                                UnityAds.removeListener(this);
                                onUnityFailed(1);
                            }
                        });
                    }
                }
            }
        });
        // Same flow as slot 1, keyed on "show2" and granting slot 2's reward.
        watchvid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("2", "onclick: " + sp.getBoolean("show2", false));

                if (!sp.getBoolean("show2", false)) {
                    Toast.makeText(RewardActivity.this, "Please, wait for Sometime", Toast.LENGTH_SHORT).show();
                    if (UnityAds.isReady(BuildConfig.REWARD)) {
                        UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                        registerRewardListner(2);
                    } else {
                        UnityAds.removeListener(waitingListener);
                        UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                                if (UnityAds.isReady(BuildConfig.REWARD)) {
                                    UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                                    UnityAds.removeListener(this);
                                    registerRewardListner(2);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                Log.e("onUnityAdsStart2", "onUnityAdsStart: " + s);
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                Log.e("onUnityAdsFinish2", "onUnityAdsFinish: " + s);

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                Log.e("onUnityAdsError2", "onUnityAdsError: " + s);
                                UnityAds.removeListener(this);
                                onUnityFailed(2);

                            }
                        });
                    }
                }
            }

        });
        // Same flow as slot 1, keyed on "show3" and granting slot 3's reward.
        watchvid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("3", "onclick: " + sp.getBoolean("show3", false));
                if (!sp.getBoolean("show3", false)) {
                    Toast.makeText(RewardActivity.this, "Please, wait for Sometime", Toast.LENGTH_SHORT).show();

                    if (UnityAds.isReady(BuildConfig.REWARD)) {
                        UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                        registerRewardListner(3);
                    } else {
                        UnityAds.removeListener(waitingListener);
                        UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                                if (UnityAds.isReady(BuildConfig.REWARD)) {
                                    UnityAds.show(RewardActivity.this, BuildConfig.REWARD);
                                    UnityAds.removeListener(this);
                                    registerRewardListner(3);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                Log.e("onUnityAdsStart2", "onUnityAdsStart: " + s);
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                Log.e("onUnityAdsFinish2", "onUnityAdsFinish: " + s);
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                Log.e("onUnityAdsError2", "onUnityAdsError: " + s);
                                UnityAds.removeListener(this);
                                onUnityFailed(3);
                            }
                        });
                    }
                }
            }

        });
        // Both buy buttons and the free trial start a flow for the same product id. Only
        // purchasedays differs: 7 here, 30 for the other two. It decides how far
        // onPurchasesUpdated extends the purchase expiry.
        buynow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasedays = 7;
                mBillingManager.startPurchaseFlow("picasso.yearly.com");
            }
        });
        buynow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasedays = 30;
                mBillingManager.startPurchaseFlow("picasso.yearly.com");
            }
        });
        freetrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasedays = 30;
                mBillingManager.startPurchaseFlow("picasso.yearly.com");
            }
        });

    }

    /**
     * Fallback reward for slot vid after a Unity Ads error. It grants the same reward as
     * registerRewardListner, but only when the ad reports isReward; otherwise it only shows a
     * toast.
     */
    private void onUnityFailed(final int vid) {
        base_am_reward.show(new RewardListner() {
            @Override
            public void onAdFailed() {
                Toast.makeText(getApplicationContext(), "Something went Wrong. Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed(boolean isReward) {
                if (isReward) {
                    if (vid == 1) {
                        // Slot 1 grant: the lock flag is committed, 1 VIP day is added, the icon
                        // is hidden and the button disabled, a 6-hour countdown starts, and
                        // "timer1" stores the lock start so init can work out what remains after a
                        // restart.
                        editor = sp.edit();
                        editor.putBoolean("show1", true);
                        editor.commit();
                        addVipTime(1);
                        vid1.setVisibility(View.GONE);
                        watchvid1.setEnabled(false);
                        millisecond1 = actualtime1;
                        Log.e("second1", "onAdClosed: " + millisecond1);
                        SetCounter1(millisecond1);
                        editor = sp.edit();
                        editor.putLong("timer1", new Date().getTime());
                        editor.commit();
                    } else if (vid == 2) {
                        editor = sp.edit();
                        editor.putBoolean("show2", true);
                        editor.commit();
                        addVipTime(3);
                        watchvid2.setEnabled(false);
                        vid2.setVisibility(View.GONE);
                        millisecond2 = actualtime2;
                        Log.e("second2", "onAdClosed: " + millisecond2);
                        SetCounter2(millisecond2);
                        editor = sp.edit();
                        editor.putLong("timer2", new Date().getTime());
                        editor.commit();
                    } else if (vid == 3) {
                        editor = sp.edit();
                        editor.putBoolean("show3", true);
                        editor.commit();
                        addVipTime(30);
                        watchvid3.setEnabled(false);
                        vid3.setVisibility(View.GONE);
                        millisecond3 = actualtime3;
                        Log.e("second3", "onAdClosed: " + millisecond3);
                        SetCounter3(millisecond3);
                        editor = sp.edit();
                        editor.putLong("timer3", new Date().getTime());
                        editor.commit();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You should watch full Video Ads", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onAdopened() {
            }
        });

    }

    /**
     * Attaches a one-shot listener for the ad just shown. Finish grants slot vid's reward and an
     * error falls back to onUnityFailed. Both remove the listener first, so a later ad cannot
     * grant this slot again.
     */
    private void registerRewardListner(final int vid) {
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.e("onUnityAdsReady1", "onUnityAdsReady: " + s);

            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.e("onUnityAdsStart1", "onUnityAdsStart: " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.e("onUnityAdsFinish1", "onUnityAdsFinish: " + s);
                UnityAds.removeListener(this);
                // The grant steps match the rewarded branch of onUnityFailed: flag, VIP days (1, 3
                // or 30), countdown and stored "timerN".
                if (vid == 1) {
                    editor = sp.edit();
                    editor.putBoolean("show1", true);
                    editor.commit();
                    addVipTime(1);
                    vid1.setVisibility(View.GONE);
                    watchvid1.setEnabled(false);
                    millisecond1 = actualtime1;
                    Log.e("second1", "onAdClosed: " + millisecond1);
                    SetCounter1(millisecond1);
                    editor = sp.edit();
                    editor.putLong("timer1", new Date().getTime());
                    editor.commit();
                } else if (vid == 2) {
                    editor = sp.edit();
                    editor.putBoolean("show2", true);
                    editor.commit();
                    addVipTime(3);
                    watchvid2.setEnabled(false);
                    vid2.setVisibility(View.GONE);
                    millisecond2 = actualtime2;
                    Log.e("second2", "onAdClosed: " + millisecond2);
                    SetCounter2(millisecond2);
                    editor = sp.edit();
                    editor.putLong("timer2", new Date().getTime());
                    editor.commit();
                } else if (vid == 3) {
                    editor = sp.edit();
                    editor.putBoolean("show3", true);
                    editor.commit();
                    addVipTime(30);
                    watchvid3.setEnabled(false);
                    vid3.setVisibility(View.GONE);
                    millisecond3 = actualtime3;
                    Log.e("second3", "onAdClosed: " + millisecond3);
                    SetCounter3(millisecond3);
                    editor = sp.edit();
                    editor.putLong("timer3", new Date().getTime());
                    editor.commit();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: " + s);
                UnityAds.removeListener(this);
                // A vid outside 1 to 3 only removes the listener.
                if (vid == 1) {
                    onUnityFailed(1);
                } else if (vid == 2) {
                    onUnityFailed(2);
                } else if (vid == 3) {
                    onUnityFailed(3);
                }
            }
        });

    }

    /**
     * Extends "purchaseviptime" by days calendar days, starting from the stored expiry, or from
     * now when the stored value is 0. Unlike addVipTime it does not refresh the day display, which
     * reads "viptime".
     */
    public void addVipPurchasedTime(int days) {
        vipPurchase = sp.getLong("purchaseviptime", 0);
        if (vipPurchase == 0) {
            vipPurchase = new Date().getTime();
        }
        Date date = new Date(vipPurchase);
        Log.e("vipdate", "addVipTime: " + new Date().getTime() + "   " + vipPurchase);
        Log.e("vipdate", "addVipTime: " + date + "   " + days);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DATE adds whole calendar days in the device time zone, so an expiry at noon
        // plus 7 lands on noon seven days later.
        calendar.add(Calendar.DATE, days);
        editor = sp.edit();
        editor.putLong("purchaseviptime", calendar.getTime().getTime());
        editor.commit();
        Log.e("vipdate", "addVipTime: " + calendar.getTime() + "   " + sp.getLong("purchaseviptime", 0));
    }

    /**
     * Adds days to the stored "viptime" expiry rather than to now, so rewards accumulate. From an
     * empty store, 1 day and then 3 days give now plus 4 days. Ends by refreshing the day count.
     */
    public void addVipTime(int days) {

        viptime = sp.getLong("viptime", 0);
        if (viptime == 0) {
            viptime = new Date().getTime();
        }
        Date date = new Date(viptime);
        Log.e("vipdate", "addVipTime: " + new Date().getTime() + "   " + viptime);
        Log.e("vipdate", "addVipTime: " + date + "   " + days);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        editor = sp.edit();
        editor.putLong("viptime", calendar.getTime().getTime());
        editor.commit();
        Log.e("vipdate", "addVipTime: " + calendar.getTime() + "   " + sp.getLong("viptime", 0));
        RemianDays();
    }

    /**
     * Restores the three slots from preferences. On the first run (isFirstTime defaults to true)
     * slot 1 opens, slots 2 and 3 start full 12-hour and 3-day countdowns with their timers
     * stamped now, and isFirstTime is committed false so later launches take the restore branch.
     */
    public void init() {
        // The full spans are defaults; the restore branches below replace them with what remains.
        millisecond1 = actualtime1;
        millisecond2 = actualtime2;
        millisecond3 = actualtime3;

        if (sp.getBoolean("isFirstTime", true)) {
            startdate = new Date();
            editor = sp.edit();
            editor.putLong("rewardstarttime", startdate.getTime());
            editor.commit();
            watchvid1.setEnabled(true);
            vid1.setVisibility(View.VISIBLE);
            watchvid2.setEnabled(false);
            vid2.setVisibility(View.GONE);
            watchvid3.setEnabled(false);
            vid3.setVisibility(View.GONE);
            SetCounter2(millisecond2);
            editor = sp.edit();
            editor.putLong("timer2", new Date().getTime());
            editor.commit();
            SetCounter3(millisecond3);
            editor = sp.edit();
            editor.putLong("timer3", new Date().getTime());
            editor.commit();
            editor = sp.edit();
            // The flags match the state just set up: slot 1 open, slots 2 and 3 locked.
            editor.putBoolean("show1", false);
            editor.commit();
            editor = sp.edit();
            editor.putBoolean("show2", true);
            editor.commit();
            editor = sp.edit();
            editor.putBoolean("show3", true);
            editor.commit();
            editor = sp.edit();
            editor.putBoolean("isFirstTime", false);
            editor.commit();
        } else {
            Log.e("1", "init: " + sp.getBoolean("show1", false));
            // For a locked slot, the remaining time is the full span minus the time since
            // "timer1". Locked 2 h ago gives mills = 7,200,000 and millisecond1 = 21,600,000 -
            // 7,200,000 = 14,400,000, so the counter resumes at 04:00:00.
            if (sp.getBoolean("show1", false)) {
                starttime1 = sp.getLong("timer1", 0);
                Date date = new Date();
                Log.e("curr1", "init: " + date + "  .." + date.getTime());
                long mills = date.getTime() - starttime1;
                // Hours and Mins are computed only for the log line below.
                int Hours = (int) (mills / (1000 * 60 * 60));
                int Mins = (int) (mills / (1000 * 60)) % 60;
                Log.e("diff1", "init: " + Hours + " : " + Mins);
                watchvid1.setEnabled(false);
                vid1.setVisibility(View.GONE);
                get1.setText(time1);
                millisecond1 = actualtime1 - mills;
                Date date1 = new Date(millisecond1);
                Log.e("mmmm", "init: " + date1 + "   " + date1.getTime());
                Log.e("mill1", "init: " + millisecond1 + "   " + actualtime1 + "  " + mills);
                vid1.setVisibility(View.GONE);
                watchvid1.setEnabled(false);
                // If the span has already passed, the remaining value is zero or negative and
                // CountDownTimer calls onFinish on start, which unlocks the slot and clears
                // "show1".
                SetCounter1(millisecond1);
            } else {
                // An unlocked slot gets its button enabled, its icon shown and its label reset to
                // the "get" string.
                watchvid1.setEnabled(true);
                vid1.setVisibility(View.VISIBLE);
                get1.setText(getString(R.string.get));
            }
            Log.e("2", "init: " + sp.getBoolean("show2", false));
            // Same restore for slot 2 against its 12-hour span.
            if (sp.getBoolean("show2", false)) {
                starttime2 = sp.getLong("timer2", 0);
                Date date = new Date();
                Log.e("curr2", "init: " + date + "  .." + date.getTime());
                long mills = date.getTime() - starttime2;
                int Hours = (int) (mills / (1000 * 60 * 60));
                int Mins = (int) (mills / (1000 * 60)) % 60;
                Log.e("diff2", "init: " + Hours + " : " + Mins);
                watchvid2.setEnabled(false);
                vid2.setVisibility(View.GONE);
                get2.setText(time2);
                millisecond2 = actualtime2 - mills;
                Log.e("mill2", "init: " + millisecond2);
                SetCounter2(millisecond2);
            } else {
                watchvid2.setEnabled(true);
                vid2.setVisibility(View.VISIBLE);
                get2.setText(getString(R.string.get));
            }

            Log.e("3", "init: " + sp.getBoolean("show3", false));
            // Same restore for slot 3 against its 3-day span. Locked 30 h ago leaves 259,200,000 -
            // 108,000,000 = 151,200,000 ms, shown as 42:00:00.
            if (sp.getBoolean("show3", false)) {
                starttime3 = sp.getLong("timer3", 0);
                Date date = new Date();
                Log.e("curr3", "init: " + date + "  .." + date.getTime());
                long mills = date.getTime() - starttime3;
                int Hours = (int) (mills / (1000 * 60 * 60));
                int Mins = (int) (mills / (1000 * 60)) % 60;
                Log.e("diff3", "init: " + Hours + " : " + Mins);
                watchvid3.setEnabled(false);
                vid3.setVisibility(View.GONE);
                get3.setText(time3);
                millisecond3 = actualtime3 - mills;
                Log.e("mill3", "init: " + millisecond3);
                SetCounter3(millisecond3);
            } else {
                watchvid3.setEnabled(true);
                vid3.setVisibility(View.VISIBLE);
                get3.setText(getString(R.string.get));
            }
        }
    }

    /**
     * Shows the whole days left until "viptime". Integer division truncates and 1 is added, so any
     * part of a day counts as a day: 30 hours left is 108,000,000 / 86,400,000 = 1, plus 1 gives
     * 2. A stored 0 means no VIP time yet and shows 0.
     */
    public void RemianDays() {
        long time = sp.getLong("viptime", 0);
        if (time == 0) {
            remaindays.setText("0");
            daytxt.setText(getString(R.string.day));
        } else {
            long expiretime = time - new Date().getTime();
            int days = (int) (expiretime / (1000 * 60 * 60 * 24)) + 1;
            Log.e("ddddd", "RemianDays: " + expiretime + " .. " + days);
            remaindays.setText(days + "");
            // The singular label is used for 0 and 1, the plural otherwise.
            if (days == 0 || days == 1) {
                daytxt.setText(getString(R.string.day));
            } else {
                daytxt.setText(getString(R.string.days));
            }
        }
    }

    /**
     * Locks slot 1 and starts a countdown over millisecond that ticks every second. Each tick
     * writes the text to time1 and get1, and onFinish unlocks the slot and commits "show1" false.
     * The timer is kept in countDownTimer1 so onDestroy can cancel it.
     */
    public void SetCounter1(long millisecond) {
        vid1.setVisibility(View.GONE);
        watchvid1.setEnabled(false);
        countDownTimer1 = new CountDownTimer(millisecond, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("call", "onTick: " + millisUntilFinished);
                long millis = millisUntilFinished;
                // Hours are taken modulo 24 and minutes and seconds modulo 60. 6 h left gives
                // 06:00:00 and 5,000 ms left gives 00:00:05.
                String hms = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.DAYS.toHours(1)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                time1 = hms;
                Log.e("time1", "onTick: " + time1);
                get1.setText(time1);
            }

            @Override
            public void onFinish() {
                Log.e("Call", "onFinish: " + sp.getBoolean("show1", false));
                // Finishing restores the label, icon and button, and the committed flag makes the
                // next init treat the slot as open.
                get1.setText(getString(R.string.get));
                vid1.setVisibility(View.VISIBLE);
                watchvid1.setEnabled(true);
                editor = sp.edit();
                editor.putBoolean("show1", false);
                editor.commit();
                Log.e("1", "onFinish: " + sp.getBoolean("show1", false));
            }
        }.start();
        Log.e("1 start", "SetCounter1: " + new Date());
    }

    /**
     * Same countdown for slot 2, kept in countDownTimer2. 12 hours left shows 12:00:00.
     */
    public void SetCounter2(long millisecond) {
        watchvid2.setEnabled(false);
        vid2.setVisibility(View.GONE);
        countDownTimer2 = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                long millis = millisUntilFinished;
                String hms = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.DAYS.toHours(1)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                time2 = hms;
                Log.e("time2 2", "onTick: " + time2);
                get2.setText(time2);

            }

            @Override
            public void onFinish() {
                get2.setText(getString(R.string.get));
                vid2.setVisibility(View.VISIBLE);
                watchvid2.setEnabled(true);
                editor = sp.edit();
                editor.putBoolean("show2", false);
                editor.commit();
                Log.e("2", "onFinish: " + sp.getBoolean("show2", false));
            }
        }.start();
        Log.e("2 start", "SetCounter1: " + new Date());
    }

    /**
     * Slot 3 variant, kept in countDownTimer3, formatted from total seconds. 259,200,000 ms is
     * 259,200 s and is shown as 72:00:00.
     */
    public void SetCounter3(long millisecond) {
        watchvid3.setEnabled(false);
        vid3.setVisibility(View.GONE);
        countDownTimer3 = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                long secs = millis / 1000;

                // diffDay is computed only for logging.
                int diffDay = (int) (millis / 86400000);
                Log.e("days", "onTick: " + diffDay);
                // hours are not wrapped at 24 here, so the whole remaining time is shown
                Log.e("hour", "onTick: " + String.format("%02d:%02d:%02d", secs / 3600, (secs % 3600) / 60, (secs % 60)));
                String hms = String.format("%02d:%02d:%02d", (secs / 3600), (secs % 3600) / 60, (secs % 60));
                time3 = hms;
                Log.e("time3 3", "onTick: " + time3);
                get3.setText(time3);
            }

            @Override
            public void onFinish() {
                Log.e("finish", "onFinish: ");
                get3.setText(getString(R.string.get));
                vid3.setVisibility(View.VISIBLE);
                watchvid3.setEnabled(true);
                editor = sp.edit();
                editor.putBoolean("show3", false);
                editor.commit();
                Log.e("3", "onFinish: " + sp.getBoolean("show3", false));
            }
        }.start();
        Log.e("3 start", "SetCounter1: " + new Date());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The day count is recomputed every time the activity resumes, so it reflects time that
        // passed while the screen was in the background.
        RemianDays();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancels the three countdowns, skipping any that were never started, stops the carousel
     * timer, removes the pending waiting listener and releases the billing manager. After this,
     * these timers can no longer update views of the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer1 != null) {
            Log.e("1 call", "onDestroy: " + countDownTimer1);
            countDownTimer1.cancel();
        }
        if (countDownTimer2 != null) {
            Log.e("2 call", "onDestroy: " + countDownTimer2);
            countDownTimer2.cancel();
        }
        if (countDownTimer3 != null) {
            Log.e("3 call", "onDestroy: " + countDownTimer3);
            countDownTimer3.cancel();
        }
        timer.cancel();
        UnityAds.removeListener(waitingListener);
        mBillingManager.destroy();
    }

    /**
     * Handles only purchases.get(0). It marks "purchased" in TinyDB, acknowledges the purchase,
     * extends "purchaseviptime" by purchasedays, logs Branch and Facebook events with the SKU
     * details looked up by the purchase's sku, and shows a confirmation toast.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Nothing happens unless the response is OK, the list is non-null and non-empty, and the
        // first purchase is in the PURCHASED state. A pending or cancelled purchase leaves the
        // stored expiry unchanged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && !purchases.isEmpty()
                && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            tinyDB.putBoolean("purchased", true);
            mBillingManager.acknowledgement(result, purchases);
            addVipPurchasedTime(purchasedays);
            // The Branch event "pay_2" carries the SKU details for the bought product as its
            // productId text.
            new BranchEvent("pay_2")
                    .addCustomDataProperty("productId",String.valueOf(mBillingManager.skusWithSkuDetails.getValue().get(purchases.get(0).getSku())))
                    .logEvent(this);
            FacebookHelper.logStartTrialEvent(purchases.get(0),mBillingManager.skusWithSkuDetails.getValue().get(purchases.get(0).getSku()));
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
        }
    }

}
