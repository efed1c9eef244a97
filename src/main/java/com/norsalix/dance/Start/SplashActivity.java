/*
 * Splash screen that keeps the window immersive full-screen, clears expired VIP and purchase
 * times, and after three seconds picks the next screen. VIP, purchased and returning users go
 * through openMainActivity, which shows a Unity interstitial, waiting for it if needed and falling
 * back to Base_am_interstial_new on error, before starting MainActivity. A user whose "isFirstRun"
 * flag is not set goes to StartupActivity instead. Branch sessions start in onStart and on new
 * intents, and a non-empty referring channel is saved as "adChannel" in default preferences.
 */
package com.norsalix.dance.Start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.norsalix.dance.BuildConfig;
import com.norsalix.dance.MainActivity;
import com.norsalix.dance.R;
import com.norsalix.dance.ad.Base_am_interstial_new;
import com.norsalix.dance.ad.InterstialListner;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * The activity's own Unity listener methods do work only in onUnityAdsReady, and only while bc is
 * true.
 */
public class SplashActivity extends AppCompatActivity implements IUnityAdsListener {
    /**
     * Default preferences that hold the VIP expiry times in epoch milliseconds; both expiry checks
     * read them, so sp must be assigned before purchaseVIP runs.
     */
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;
    RelativeLayout layout;
    Boolean bc = false;
    TinyDB tinyDB;
    Base_am_interstial_new base_am_interstial_new;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UnityAds.initialize(this, BuildConfig.GameID, BuildConfig.testads);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them only
        // briefly.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            //make fullscreen unless user swipes the nav bars in and off
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the FULLSCREEN bit has been cleared and the bars are back, the same
                    // flags are applied again right away.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        // Created before purchaseVIP and the delayed check, since both of them read or write
        // TinyDB.
        tinyDB = new TinyDB(this);
        setContentView(R.layout.activity_splash);


        base_am_interstial_new = new Base_am_interstial_new(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        layout = (RelativeLayout) findViewById(R.id.id_linear);

        // The return value is ignored; what matters is that an expired purchase time clears
        // "purchased" before the delayed check reads it.
        purchaseVIP();

        // Posted on the main thread with a three-second delay; if the activity is finishing by
        // then, for example after back was pressed, nothing is opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Log.e("is vip ", "run: " + isVIPUser());

                    // isVIPUser runs twice here; if viptime has expired, the first call already
                    // resets it to 0, and the second call also sees a time before now, so both
                    // return false.
                    if (isVIPUser()) {
                        openMainActivity();

                    } else {

                        if (tinyDB.getBoolean("purchased")) {
                            openMainActivity();
                        } else {
                            // If "isFirstRun" has not been stored as true, the user is sent to
                            // StartupActivity and this splash is finished.
                            if (!tinyDB.getBoolean("isFirstRun")) {

                                Intent intent = new Intent(SplashActivity.this, StartupActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                openMainActivity();
                            }
                        }

                    }
                }
            }
        }, 3000);
    }

    /**
     * With a network, MainActivity opens only from an ad callback, after the interstitial finishes
     * or the fallback closes or fails. Without a network, a snackbar appears and MainActivity
     * opens at once.
     */
    public void openMainActivity() {
        if (isNetworkConnected()) {
            if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                UnityAds.show(SplashActivity.this, BuildConfig.INTERTITIAL);
                registerListner();
            } else {

                // Each call adds a new waiting listener, which removes itself after showing the ad
                // or on an error.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {
                        Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                        // Ready events are reported per placement, so readiness of the
                        // interstitial placement is checked again.
                        if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                            UnityAds.show(SplashActivity.this, BuildConfig.INTERTITIAL);
                            UnityAds.removeListener(this);
                            registerListner();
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
                        onunityFailed();
                    }
                });

            }


        } else {

            Snackbar.make(layout, "Please check your Internet connection", Snackbar.LENGTH_SHORT).show();

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Fallback interstitial: MainActivity opens whether the fallback ad is closed or fails, while
     * an install click alone changes nothing here.
     */
    private void onunityFailed() {
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedClick() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                Log.e("call", "onAdFailedClick: ");
            }

            @Override
            public void onAdInstallClick() {

            }
        });
    }

    /**
     * One-shot listener for the interstitial just shown: any finish state opens MainActivity, and
     * an error switches to the fallback ad.
     */
    private void registerListner() {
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
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // Removed after navigation starts so the listener ignores later ads.
                UnityAds.removeListener(this);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: " + s);
                UnityAds.removeListener(this);
                onunityFailed();
            }
        });
    }

    /**
     * Runs a single ping through the shell and waits for it, blocking the calling thread; exit
     * code 0 means a reply arrived. An IO error or an interrupt returns false.
     */
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only the connection state of the active network; it does not test whether any server
     * can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after ads and dialogs, and the immersive flags are set again each time.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Branch init
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the new link; reInit then runs the
        // session again with the same callback.
        setIntent(intent);
        Branch.sessionBuilder(this).
                withCallback(branchReferralInitListener).reInit();

    }

    /**
     * Called when a Branch session finishes. On success, a non-empty "~channel" value overwrites
     * the "adChannel" preference, written at once with commit, and any exception while saving is
     * ignored. On error only the message is logged.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(final JSONObject referringParams, final BranchError error) {
            if (error == null) {
                Log.d("BRANCH SDK", referringParams.toString());
                // Store the referring channel, if any, as the ad channel

                String sharedText = referringParams.optString("~channel", "");
                if (!TextUtils.isEmpty(sharedText)) {
                    try {
                        Context context = getApplicationContext();
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                        sharedPref.edit().putString("adChannel", sharedText).commit();
                    } catch (Exception e) {
                    }
                }


            } else {
                Log.d("BRANCH SDK", error.getMessage());
            }
        }
    };


    /**
     * Reads purchaseviptime, which defaults to 0, the 1970 epoch. The Calendar round trip gives
     * back the same instant, so the test is simply stored time before now. An expired or unset
     * time is reset to 0, TinyDB "purchased" is cleared and false is returned. For example, a time
     * one hour ahead returns true and leaves "purchased" unchanged.
     */
    public boolean purchaseVIP() {
        Date curDate = new Date();
        long l = sp.getLong("purchaseviptime", 0);
        Date date1 = new Date(l);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        Log.e("new p", "isVIPUser: " + calendar.getTime() + "  " + curDate);
        Log.e("new p", "isVIPUser: " + calendar.getTime().getTime() + "  " + curDate.getTime());

        if (calendar.getTime().before(curDate)) {
            Log.e("time up", "isVIPUser: p ");
            editor = sp.edit();
            editor.putLong("purchaseviptime", 0);
            editor.commit();
            tinyDB.putBoolean("purchased", false);
            return false;
        }
        return true;
    }

    /**
     * Same expiry test as purchaseVIP, using viptime: an expired or unset time is reset to 0 and
     * false is returned, but "purchased" is left unchanged.
     */
    public boolean isVIPUser() {
        Date curDate = new Date();
        long l = sp.getLong("viptime", 0);
        Date date1 = new Date(l);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        Log.e("new ", "isVIPUser: " + calendar.getTime() + "  " + curDate);
        Log.e("new ", "isVIPUser: " + calendar.getTime().getTime() + "  " + curDate.getTime());

        if (calendar.getTime().before(curDate)) {
            Log.e("time up", "isVIPUser: ");
            editor = sp.edit();
            editor.putLong("viptime", 0);
            editor.commit();
            return false;
        }
        return true;
    }

    @Override
    public void onUnityAdsReady(String s) {
        // bc is cleared first so a single ready event shows the interstitial only once;
        // MainActivity then opens on finish or on error.
        if (bc) {
            bc = false;
            UnityAds.show(SplashActivity.this, BuildConfig.INTERTITIAL);
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {

                }

                @Override
                public void onUnityAdsStart(String s) {

                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
}
