/*
 * Home screen offering three image features: exposure blend, background blend and a makeup editor.
 * A feature opens if the TinyDB flag "purchased" or its own "mylockN" flag is true; otherwise an
 * unlock popup plays a Unity rewarded ad and falls back to an AdMob reward ad on a Unity error. A
 * successful unlock stores mylockN, hides that lock icon and opens the picker. The picker takes a
 * camera shot or a gallery image into the static seletedUri and bitmap, then onActivityResult
 * starts the editor chosen by the shared blend field. The screen also hosts a Unity banner with an
 * AdMob native fallback, and shows ExitDialog on back.
 */
package com.norsalix.dance;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.norsalix.dance.Start.TinyDB;
import com.norsalix.dance.ad.Base_am_native;
import com.norsalix.dance.ad.Base_am_reward;
import com.norsalix.dance.ad.Native;
import com.norsalix.dance.ad.NativeListner;
import com.norsalix.dance.ad.RewardListner;
import com.ixranor.photoblender.ExposureBlendActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daltevel.app.com.makeupeditor.activity.Globals;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class MainActivity extends AppCompatActivity implements IUnityAdsListener {
    /**
     * Which editor opens after an image returns: 1 ExposureBlendActivity, 2 BlendActivity, 3 the
     * makeup editor. It stays 0 until a feature is chosen, and a result arriving with 0 starts
     * nothing.
     */
    int blend = 0;
    private ImageView btnbackgroundblend, btncolorblend, btnsexposureblend;
    public static final int PICK_IMAGE = 1;
    public static final int CAMERA_PIC_REQUEST = 2;
    /**
     * Storage request code; onRequestPermissionsResult reacts only to this code.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    TinyDB tinyDB;
    /**
     * Static, so the values outlive this instance; both are set in onActivityResult before an
     * editor starts.
     */
    public static Uri seletedUri;
    public static Bitmap bitmap;
    RelativeLayout ambanner;
    File file = null;
    ImageView lock1, lock2, lock3;
    private RelativeLayout amNative;
    /**
     * The loaded Unity banner view, set on load and cleared to null on unload.
     */
    private View bannerView;
    private LottieAnimationView reward;
    Base_am_native baseAmNative;
    Base_am_reward base_am_reward;
    /**
     * The single pending wait-until-ready listener. It is kept so a new tap can remove the earlier
     * one and onDestroy can remove the last one.
     */
    IUnityAdsListener waitingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseAmNative = new Base_am_native(this);
        base_am_reward = new Base_am_reward(this);
        tinyDB = new TinyDB(MainActivity.this);
        setContentView(R.layout.activity_main);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        btnbackgroundblend = (ImageView) findViewById(R.id.btn_backgroundblend);
        btncolorblend = (ImageView) findViewById(R.id.btn_colorblend);
        btnsexposureblend = (ImageView) findViewById(R.id.btn_sexposureblend);
        reward = (LottieAnimationView) findViewById(R.id.btn_reward);
        lock1 = (ImageView) findViewById(R.id.id_lock1);
        lock2 = (ImageView) findViewById(R.id.id_lock2);
        lock3 = (ImageView) findViewById(R.id.id_lock3);
        // A lock icon shows while its "mylockN" flag is false. Icons follow only these flags, not
        // "purchased".
        if (!tinyDB.getBoolean("mylock1")) {
            lock1.setVisibility(VISIBLE);
        } else {
            lock1.setVisibility(GONE);
        }
        if (!tinyDB.getBoolean("mylock2")) {
            lock2.setVisibility(VISIBLE);
        } else {
            lock2.setVisibility(GONE);
        }
        if (!tinyDB.getBoolean("mylock3")) {
            lock3.setVisibility(VISIBLE);
        } else {
            lock3.setVisibility(GONE);
        }
        amNative = findViewById(R.id.amNative);
        // Unity Ads is initialized before any placement is used, and the banner listener is set
        // before loadBanner so the load callback reaches it.
        UnityAds.initialize(this, BuildConfig.GameID, BuildConfig.testads);
        UnityBanners.setBannerListener(new UnityBannerListener(amNative));
        UnityBanners.loadBanner(MainActivity.this, BuildConfig.BANNER);
        // Exposure blend is feature id 1, keyed "mylock1" and shown by lock1.
        btnsexposureblend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tinyDB.getBoolean("purchased")) {
                    blend = 1;
                    ShowbtnDialog();
                } else {
                    if (tinyDB.getBoolean("mylock1")) {
                        blend = 1;
                        ShowbtnDialog();
                    } else {
                        showRewardDailog(1);
                    }
                }
            }
        });
        // Color blend is feature id 3 and opens the makeup editor via blend 3.
        btncolorblend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tinyDB.getBoolean("purchased")) {
                    blend = 3;
                    ShowbtnDialog();
                } else {
                    if (tinyDB.getBoolean("mylock3")) {
                        blend = 3;
                        ShowbtnDialog();
                    } else {
                        showRewardDailog(3);
                    }
                }
            }
        });
        // Background blend is feature id 2 and opens BlendActivity.
        btnbackgroundblend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tinyDB.getBoolean("purchased")) {
                    blend = 2;
                    ShowbtnDialog();
                } else {
                    if (tinyDB.getBoolean("mylock2")) {
                        blend = 2;
                        ShowbtnDialog();
                    } else {
                        showRewardDailog(2);
                    }
                }
            }
        });
        reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, RewardActivity.class));
            }
        });


    }

    /**
     * id must be 1, 2 or 3, matching a lock icon and a "mylockN" key. The show button dismisses
     * the popup, then either plays the reward ad now or waits for it to become ready.
     */
    public void showRewardDailog(int id) {
        final Dialog popup = new Dialog(MainActivity.this);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.dailog_unlock);
        popup.setCancelable(true);
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup.show();

        TextView btn_show = popup.findViewById(R.id.id_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Toast.makeText(MainActivity.this, "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
                // Ready path: show immediately, then register the listener that unlocks on finish.
                if (UnityAds.isReady(BuildConfig.REWARD)) {
                    UnityAds.show(MainActivity.this, BuildConfig.REWARD);
                    registerinterListner(id);
                } else {
                    // Wait for the Unity reward ad to become ready, fall back to AdMob on error
                    UnityAds.removeListener(waitingListener);
                    // The earlier waiting listener was removed on the line above, so a second tap
                    // replaces the pending id instead of adding another listener.
                    UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                            // Ready events can come for any placement, so the reward placement is
                            // rechecked. The listener removes itself so the ad is shown once.
                            if (UnityAds.isReady(BuildConfig.REWARD)) {
                                UnityAds.show(MainActivity.this, BuildConfig.REWARD);
                                UnityAds.removeListener(this);
                                registerinterListner(id);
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
                            // On a Unity error the listener removes itself and hands the same id
                            // to the AdMob reward path.
                            UnityAds.removeListener(this);
                            onUnityFailed(id);
                        }
                    });
                }
            }
        });
    }

    /**
     * AdMob reward fallback. When the ad closes with true, the feature unlocks; with false, a
     * toast asks for a full view and the feature stays locked. If the AdMob ad itself fails,
     * onAdFailed unlocks the feature as well.
     */
    private void onUnityFailed(int id) {
        base_am_reward.show(new RewardListner() {
            @Override
            public void onAdClosed(boolean b) {
                if (b) {
                    blend = id;
                    ShowbtnDialog();
                    // The key is built from the id, e.g. id 2 gives "mylock2", the same key
                    // onCreate reads to pick icon visibility.
                    tinyDB.putBoolean("mylock" + id, true);
                    if (id == 1) {
                        lock1.setVisibility(GONE);
                    } else if (id == 2) {
                        lock2.setVisibility(GONE);
                    } else if (id == 3) {
                        lock3.setVisibility(GONE);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "You should watch Full Reward ads to unlock", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailed() {
                blend = id;
                ShowbtnDialog();
                tinyDB.putBoolean("mylock" + id, true);
                if (id == 1) {
                    lock1.setVisibility(GONE);
                } else if (id == 2) {
                    lock2.setVisibility(GONE);
                } else if (id == 3) {
                    lock3.setVisibility(GONE);
                }
            }

            @Override
            public void onAdopened() {

            }
        });
    }

    /**
     * Listens for the end of the Unity ad shown just before. FinishState is not checked, so every
     * finish unlocks the id, and an error falls back to onUnityFailed.
     */
    private void registerinterListner(int id) {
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
                // Removed first so it fires once; left registered, the next ad's finish would
                // unlock this id again and reopen the picker.
                UnityAds.removeListener(this);
                blend = id;
                ShowbtnDialog();
                tinyDB.putBoolean("mylock" + id, true);
                if (id == 1) {
                    lock1.setVisibility(GONE);
                } else if (id == 2) {
                    lock2.setVisibility(GONE);
                } else if (id == 3) {
                    lock3.setVisibility(GONE);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: " + s);
                UnityAds.removeListener(this);
                onUnityFailed(id);
            }
        });
    }

    /**
     * Source picker for the feature in blend. It cannot be cancelled by back or an outside touch,
     * so it closes only through its three buttons. It also loads a native ad into amNative1.
     */
    public void ShowbtnDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilog_btn);
        dialog.setCancelable(false);
        dialog.show();
        // Wrap-content size with bottom gravity places the picker as a compact panel at the
        // screen's bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        RelativeLayout amNative1xml = (RelativeLayout) dialog.findViewById(R.id.amNative1);
        baseAmNative.ShowNative(amNative1xml);
        LinearLayout btn_camera = (LinearLayout) dialog.findViewById(R.id.btn_camera);
        LinearLayout btn_selectimage = (LinearLayout) dialog.findViewById(R.id.btn_selectimage);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera starts only when both permissions are already granted. Otherwise they
                // are requested and the user must tap again, since the dialog closes either way.
                if (checkAndRequestPermissions()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                }
                dialog.cancel();
            }
        });
        btn_selectimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery pick uses ACTION_GET_CONTENT for any image type, wrapped in a chooser.
                // Without read permission it only requests it and closes, so the user reopens the
                // picker after granting.
                if (isReadStorageAllowed()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                    dialog.cancel();
                } else {
                    requestStoragePermission();
                    dialog.cancel();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery result is decoded from its content URI. An IOException is only logged, and
        // the editor below still starts with whatever bitmap holds.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            seletedUri = data.getData();
            Log.e("select", "onActivityResult: " + seletedUri);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), seletedUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (blend == 1) {
                startActivity(new Intent(MainActivity.this, ExposureBlendActivity.class));
            } else if (blend == 2) {
                startActivity(new Intent(MainActivity.this, BlendActivity.class));
            } else if (blend == 3) {
                // The makeup editor receives its input through Globals, so the URI and bitmap are
                // copied there before it starts.
                Globals.orgUri = seletedUri;
                Globals.srcImg = bitmap;
                startActivity(new Intent(MainActivity.this, daltevel.app.com.makeupeditor.activity.MainActivity.class));
            }
        }
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in
            // the "data" extra, which is what gets saved and edited here.
            bitmap = (Bitmap) data.getExtras().get("data");
            Log.e("uri", "onActivityResult: " + data.getData());
            String path = "" + Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            File file = new File(path);
            // mkdir creates only the last folder level, and its result is ignored.
            if (!file.exists()) {
                file.mkdir();
            }
            // File names follow IMG_ + yyyyMMdd_HHmmss + .jpg in the default locale, so shots in
            // the same second share a name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File file1 = new File(file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            // The URI is built from the path before the write, so it is set even if saving fails
            // below.
            seletedUri = getOutputMediaFileUri(MainActivity.this, file1);
            Log.e("camerauri", "onClick: " + seletedUri);
            try {
                FileOutputStream out = new FileOutputStream(file1);
                // Quality 100 is JPEG's highest setting, the least lossy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (FileNotFoundException e) {
                Log.d("F", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("IO", "Error accessing file: " + e.getMessage());
            }
            // Same dispatch as the gallery branch, now with the saved shot's URI.
            if (blend == 1) {
                startActivity(new Intent(MainActivity.this, ExposureBlendActivity.class));
            } else if (blend == 2) {
                startActivity(new Intent(MainActivity.this, BlendActivity.class));
            } else if (blend == 3) {
                Globals.orgUri = seletedUri;
                Globals.srcImg = bitmap;
                startActivity(new Intent(MainActivity.this, daltevel.app.com.makeupeditor.activity.MainActivity.class));
            }
        }
    }

    /**
     * From API 21 this returns a content URI through FileProvider with authority package name +
     * ".provider", e.g. com.norsalix.dance.provider. FileProvider throws IllegalArgumentException
     * if that provider does not cover the file's folder. Below API 21 it returns a plain file URI.
     */
    public static Uri getOutputMediaFileUri(Context context, File outputMediaFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider", outputMediaFile);
        } else {
            return Uri.fromFile(outputMediaFile);
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted; no request is made here.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
        }

        // The result arrives in onRequestPermissionsResult with code 23.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise it
     * requests both with code 1 and returns false, so the camera is not launched on that tap.
     */
    public boolean checkAndRequestPermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int externalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCAMERA == PackageManager.PERMISSION_GRANTED
                && externalStorage == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant only returns; the user taps the gallery button again. A denial, or an empty
        // result array from an interrupted request, shows the toast.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending wait listener so it cannot show an ad or open the picker for a
        // destroyed activity.
        UnityAds.removeListener(waitingListener);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. The exit dialog decides, themed with a color resource id
        // that ExitDialog resolves.
        new ExitDialog().createRateDialog(this).setCancelable(true).setColor(R.color.colorPrimaryDark).show();
    }

    /**
     * These interface callbacks are empty; the reward flow uses the anonymous listeners above.
     */
    @Override
    public void onUnityAdsReady(String placementId) {

    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String s) {

    }

    /**
     * Puts a loaded Unity banner into the given layout. If the banner fails, it unregisters itself
     * and fills the same layout with an AdMob native ad.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        RelativeLayout relativeLayout;

        public UnityBannerListener(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            Log.e("unity", "onUnityBannerLoaded: ");
            UnityBanners.setBannerPosition(BannerPosition.CENTER);
            // Clearing first keeps a reload from stacking a second banner; the layout is made
            // visible only once a banner is ready.
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(VISIBLE);
            relativeLayout.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            Log.e("unity", "onUnityBannerUnloaded: ");
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {
            Log.e("unity", "onUnityBannerShow: ");
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            Log.e("unity", "onUnityBannerClick: ");
        }

        @Override
        public void onUnityBannerHide(String s) {
            Log.e("unity", "onUnityBannerHide: ");
        }

        @Override
        public void onUnityBannerError(String s) {
            Log.e("unity", "onUnityBannerError: " + s);
            // Unset first so later banner events do not reach this listener once the AdMob
            // fallback owns amNative.
            UnityBanners.setBannerListener(null);
            // Show an AdMob native ad in place of the failed Unity banner
            Native.Admob(MainActivity.this, amNative, new NativeListner() {
                @Override
                public void onAdFailed() {
                }
            });
        }
    }


}
