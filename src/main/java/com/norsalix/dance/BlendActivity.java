/*
 * Lets the user layer a photo over a chosen background, blur and fade it, then capture the result
 * and go on to ShareActivity after an interstitial ad. bindControls wires the views, fills the
 * background picker from asset paths and reads the screen size. It then layers in
 * MainActivity.bitmap through addImage when that is set; gallery picks reach addImage through
 * onActivityResult. The static selectedImageView and effectBitmap are the state the seekbar
 * handler acts on. On Next, CaptureClickListener snapshots captureLayout, scales and saves it,
 * then tries a Unity interstitial, opening ShareActivity once that ad finishes, or through
 * onUnityFailed if it errors.
 */
package com.norsalix.dance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norsalix.dance.Adapetr.CategoryAdapter;
import com.norsalix.dance.ad.Base_am_interstial_new;
import com.norsalix.dance.ad.Base_fb_interstial;
import com.norsalix.dance.ad.InterstialListner;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own seekbar listener, so onProgressChanged tells the bars apart by view id.
 */
public class BlendActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    LinearLayoutManager linearLayoutManager, llmControls,linearLayoutManager_overlay;
    /**
     * Request codes for activity results; onActivityResult acts on REQUEST_CODE_GALLERY alone.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_GALLERY_BACKGROUND = 0x4;
    public static final int REQUEST_CODE_GALLERY_BACKGROUND_IMAGE = 0x6;
    public static final int REQUEST_CODE_BLEND = 0x7;
    /**
     * Request code sent with the write-storage permission request in requestPermissionWrite.
     */
    public int PERMISSION_CODE = 23;
    /**
     * Static, so the bars outlive this instance and other classes can reach them; bindControls
     * reassigns them on every creation.
     */
    public static SeekBar opacitySeekbar, alphaSeekbar, borderSeekbar;
    RelativeLayout stickerFullLayout, relSave;
    LinearLayout seekbarDisplay, filterDisplay, backgroundDisplay, captureLayout, stickerCheck, stickerCross, textFullLayout, btnLibrary, btnLibraryOverlay, mainLayout;
    RecyclerView recyclerView;
    RecyclerView recyclerView_overlay;
    ViewPager viewPager;
    String sharePath,savedImgPath;
    TextView stickerCount, textView,txtNext,txtaddphto;
    EditText addTxtEditText;
    Toolbar toolbar;
    String[] PERMISSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Activity activity = this;
    InputMethodManager inputMethodManager;

    ImageView frameImage, imageViewOverlay;

    String positionVal = "1";
    String BGImagePath;
    String BGSelectCatName;
    ArrayList<String> subBGArrayList = new ArrayList<>();

    /**
     * Full-size background asset paths, parallel to subcategiesbackgroundthumb. The adapter shows
     * thumbnail i and a click loads entry i here, so both arrays must keep the same length and
     * order.
     */
    String[] subcategiesbackground = {"bg/background1.jpg",
            "bg/background2.jpg",
            "bg/background3.jpg",
            "bg/background4.jpg",
            "bg/background5.jpg",
            "bg/background6.jpg",
            "bg/background7.jpg",
            "bg/background8.jpg",
            "bg/background9.jpg",
            "bg/background10.jpg",
            "bg/background11.jpg",
            "bg/background12.jpg",
            "bg/background13.jpg",
            "bg/background14.jpg",
            "bg/background15.jpg",
            "bg/background16.jpg",
            "bg/background17.jpg",
            "bg/background18.jpg",
            "bg/background19.jpg",
            "bg/background20.jpg"};

    String[] subcategiesbackgroundthumb={"bg/backgroundthumb1.png",
            "bg/backgroundthumb2.png",
            "bg/backgroundthumb3.png",
            "bg/backgroundthumb4.png",
            "bg/backgroundthumb5.png",
            "bg/backgroundthumb6.png",
            "bg/backgroundthumb7.png",
            "bg/backgroundthumb8.png",
            "bg/backgroundthumb9.png",
            "bg/backgroundthumb10.png",
            "bg/backgroundthumb11.png",
            "bg/backgroundthumb12.png",
            "bg/backgroundthumb13.png",
            "bg/backgroundthumb14.png",
            "bg/backgroundthumb15.png",
            "bg/backgroundthumb16.png",
            "bg/backgroundthumb17.png",
            "bg/backgroundthumb18.png",
            "bg/backgroundthumb19.png",
            "bg/backgroundthumb20.png"};

    /**
     * Screen size in pixels, filled by bindControls before addImage resizes any photo to it; until
     * then both are 0.
     */
    int height;
    int width;
    RecyclerView rvControls;
    /**
     * Static editing state read by onProgressChanged: selectedImageView is the blurred layer added
     * most recently, and effectBitmap is the source for re-blurring, which addImage resets to
     * null.
     */
    public static Bitmap effectBitmap;
    public static ImageView selectedImageView;
    /**
     * Current blur amount, set to its starting value by addImage and updated by the opacity bar
     * handler.
     */
    int seekbarProgress;

    Base_am_interstial_new base_am_interstial_new;
    Base_fb_interstial base_fb_interstial;
    /**
     * Listener that waits for the Unity interstitial to become ready; kept so a later tap and
     * onDestroy can remove it.
     */
    IUnityAdsListener waitingListener;

    /**
     * Runs when a Unity ad errors. It shows the base_am_interstial_new ad and opens ShareActivity
     * whether that ad closes or fails, so the user still reaches the share screen; the install
     * callback does nothing.
     */
    private void onUnityFailed() {
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                Intent intent = new Intent(activity,ShareActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdFailedClick() {
                Intent intent = new Intent(activity,ShareActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdInstallClick() {

            }
        });
    }

    private void registerListner() {
        // Adds a listener for an ad that has just been shown. It removes itself on finish or
        // error, then opens ShareActivity on finish or hands over to onUnityFailed on error; ready
        // and start events are only logged.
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
                Intent intent = new Intent(activity,ShareActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: " + s);
                UnityAds.removeListener(this);
                onUnityFailed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        // The Unity SDK and both interstitial helpers are set up before any view is bound, because
        // the Next and back handlers use them.
        UnityAds.initialize(BlendActivity.this, BuildConfig.GameID, BuildConfig.testads);
        base_am_interstial_new = new Base_am_interstial_new(BlendActivity.this);
        base_fb_interstial = new Base_fb_interstial(BlendActivity.this);

        // Order matters: bindControls finds txtNext, and clickEvent then wires it.
        bindToolbar();

        bindControls();

        clickEvent();

    }

    private void clickEvent() {
        txtNext.setOnClickListener(new CaptureClickListener());
    }

    public boolean hasPermissionWrite(Context context, String... permissions) {
        // Returns true below Android M, or when context or permissions is null, because no runtime
        // check is made then. Otherwise it returns false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermissionWrite() {
        // Asks for write access only when hasPermissionWrite reports it missing; the answer comes
        // back under PERMISSION_CODE.
        if (!hasPermissionWrite(BlendActivity.this, PERMISSION_WRITE)) {
            ActivityCompat.requestPermissions(BlendActivity.this, PERMISSION_WRITE, PERMISSION_CODE);

        }
    }

    private void bindControls() {
        txtNext =  findViewById(R.id.txtNext);
        txtaddphto =  findViewById(R.id.txtaddphto);
        BGImagePath = Global.path;
        Log.e("BGImagePath", BGImagePath + ".....:");
        mainLayout = findViewById(R.id.mainLayout);

        btnLibrary = findViewById(R.id.btnLibrary);
        btnLibraryOverlay = findViewById(R.id.btnLibraryOverlay);

        rvControls = findViewById(R.id.rvControl);
        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);
        // The alpha bar does not get this listener; addImage sets its range and starting value
        // directly.
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);


        frameImage = findViewById(R.id.frameImage);
        imageViewOverlay = findViewById(R.id.imageViewOverlay);
        relSave = findViewById(R.id.relSave);
        recyclerView_overlay = findViewById(R.id.recyclerView_overlay);
         linearLayoutManager_overlay = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_overlay.setLayoutManager(linearLayoutManager_overlay);
        seekbarDisplay = findViewById(R.id.seekbarDisplay);
        filterDisplay = findViewById(R.id.filterDisplay);
        backgroundDisplay = findViewById(R.id.backgroundDisplay);
        captureLayout = findViewById(R.id.captureLayout);
        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        llmControls = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvControls.setLayoutManager(llmControls);

        mainLayout.setVisibility(View.VISIBLE);

        CategoryAdapter categoryAdapter = new CategoryAdapter(activity, subcategiesbackgroundthumb, new CategoryAdapter.ClickViewListener() {
            @Override
            public void ViewClicked(View v, int position) {
                Picasso.get().load("file:///android_asset/" + subcategiesbackground[position]).into(frameImage);
            }
        });
        rvControls.setAdapter(categoryAdapter);
        changeVisibility(View.VISIBLE, View.GONE, View.GONE);
        // The screen size must be read before the addImage call below, which resizes the incoming
        // bitmap to it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        txtaddphto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenGallery();
            }
        });
        // A bitmap handed over in MainActivity.bitmap becomes the first layer; when it is null the
        // user starts with the default background alone and can add a photo from the gallery.
        Bitmap bi=MainActivity.bitmap;
        Log.e("bi",bi+"::");
        if (bi!=null) {
            addImage(bi);
        }
        // The default background is the first asset, loaded asynchronously by Picasso.
        Picasso.get().load("file:///android_asset/" + subcategiesbackground[0]).into(frameImage);
        // This supersedes the earlier changeVisibility call, so after binding only the seekbar
        // panel is visible.
        changeVisibility(View.GONE, View.VISIBLE, View.GONE);
        // Sizes relSave to frameImage after 2000 ms; during onCreate the view is not laid out yet,
        // and getWidth and getHeight would return 0.
        new Handler().postDelayed(new ResizeRunnable(), 2000);
    }

    /**
     * Each call stacks a new layer in relSave: a container holding the resized photo, made
     * invisible, with a blurred copy above it at alpha 125 of 255, about half opaque. The touch
     * listener sits on the container, so both views move together. The blurred view becomes
     * selectedImageView for the seekbar handler.
     */
    public void addImage(Bitmap bitmap) {
        bitmap = CompressImage.resize(bitmap, width, height);
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        ImageView imgMain = new ImageView(getApplicationContext());
        Bitmap bmpOriginal = bitmap;
        imgMain.setImageBitmap(bmpOriginal);
        imgMain.setVisibility(View.INVISIBLE);
        relativeLayout.addView(imgMain);
        ImageView imgSec = new ImageView(getApplicationContext());
        // Detached so that setting the max and progress below fires no change callback.
        alphaSeekbar.setOnSeekBarChangeListener(null);
        int imageWidth=bmpOriginal.getWidth();
        int imageHeight=bmpOriginal.getHeight();
        // The blur range is a third of the shorter side and starts at half of that, using integer
        // division. A 1200x900 bitmap gives max 900/3 = 300 and starting progress 150. Square
        // images take the width branch, which gives the same result.
        if (imageHeight < imageWidth) {
            alphaSeekbar.setMax(imageHeight / 3);
            seekbarProgress=(imageHeight / 3)/2;
            alphaSeekbar.setProgress(seekbarProgress);
        } else if (imageWidth<imageHeight) {
            alphaSeekbar.setMax(imageWidth / 3);
            seekbarProgress=(imageWidth / 3)/2;
            alphaSeekbar.setProgress(seekbarProgress);
        } else {
            alphaSeekbar.setMax(imageWidth / 3);
            seekbarProgress=(imageWidth / 3)/2;
            alphaSeekbar.setProgress(seekbarProgress);
        }
        imgSec.setImageBitmap(CompressImage.sideBlur(bmpOriginal, seekbarProgress));
        // The blur amount is stored as text on the view, so the value used for each layer stays
        // with that layer.
        imgSec.setContentDescription(seekbarProgress + "");
        // Jelly Bean and earlier use the older setAlpha(int) and later versions use setImageAlpha;
        // both take a value from 0 to 255.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            imgSec.setAlpha(125);
        else
            imgSec.setImageAlpha(125);

        relativeLayout.addView(imgSec);

        relativeLayout.setOnTouchListener(new MultiTouchListener1());

        relSave.addView(relativeLayout);
        selectedImageView = imgSec;
        // Cleared for each new layer, so the opacity bar stays inert until effectBitmap is set
        // again.
        effectBitmap = null;
    }

    private void OpenGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result arrives in onActivityResult under REQUEST_CODE_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, and so is any request code other than REQUEST_CODE_GALLERY.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                Uri uri = data.getData();
                try {
                    // If decoding the chosen content throws IOException, the trace is printed and
                    // no layer is added.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    addImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void ControlMethod(int pos) {

    }

    /**
     * Arguments are in the order background, seekbar, filter panel; each takes a View visibility
     * constant.
     */
    private void changeVisibility(int backgroundDisplayVisibility, int seekbarDisplayVisibility, int filterDisplayVisibility) {
        backgroundDisplay.setVisibility(backgroundDisplayVisibility);
        seekbarDisplay.setVisibility(seekbarDisplayVisibility);
        filterDisplay.setVisibility(filterDisplayVisibility);
    }

    private void bindToolbar() {
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The built-in title is blanked and the text goes into the toolbar's own title view
        // instead.
        textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Background Blend");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {

            // Inverts the bar: alpha is max minus progress. With a max of 255, a progress of 55
            // gives alpha 200, so dragging right makes the selected layer more transparent. The
            // catch covers a null selectedImageView before any layer exists.
            case R.id.borderSeekbar:
                try {
                    int alphaVal = borderSeekbar.getMax() - progress;
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        selectedImageView.setAlpha(alphaVal);
                    else
                        selectedImageView.setImageAlpha(alphaVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.opacitySeekbar:
                Log.e("opesity", "onProgressChanged: " + progress + "   " + effectBitmap);
                // Progress 0 is raised to 1 before blurring, so sideBlur, the content description
                // and seekbarProgress never get 0.
                if (progress == 0 && effectBitmap != null) {
                    selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                    selectedImageView.setContentDescription(1 + "");
                    seekbarProgress = 1;
                } else {
                    if (effectBitmap != null) {
                        opacitySeekbar.setEnabled(true);
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, progress));
                        selectedImageView.setContentDescription(progress + "");
                        seekbarProgress = progress;
                    } else {
                        opacitySeekbar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it shows the same discard
            // dialog.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Returning false leaves other menu items to the default handling.
        return false;
    }

    /**
     * Dialog button handler that closes the activity.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            BlendActivity.this.finish();
        }
    }

    class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }


    class ResizeRunnable implements Runnable {
        @Override
        public void run() {
            // Gives relSave the same pixel size as frameImage, so the layer area matches the
            // background's displayed size.
            relSave.setLayoutParams(new FrameLayout.LayoutParams(frameImage.getWidth(), frameImage.getHeight()));
        }
    }

    @Override
    public void onBackPressed() {


        // Yes shows the base_fb_interstial ad and finishes the activity when it closes or fails to
        // load; No does nothing here, so editing carries on.
        new CommonDialog().createDialog(BlendActivity.this).setTitle("Discard").setMessage("Are you sure you want to exit without save any changes?").setCancelable(false).setButtonListner(new DialogClicker() {
            @Override
            public void yesClicked() {
                base_fb_interstial.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        finish();
                    }

                    @Override
                    public void onAdFailedClick() {
                        finish();
                        Toast.makeText(BlendActivity.this, "FB ad Loaded to fail", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdInstallClick() {

                    }
                });

            }

            @Override
            public void noClicked() {

            }
        }).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any listener still waiting for ad readiness, so the Unity SDK does not call it
        // after the activity is gone.
        UnityAds.removeListener(waitingListener);
    }

    class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The drawing cache gives a bitmap of everything currently drawn in captureLayout.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = captureLayout.getDrawingCache();
                // Width over height, used to derive the missing side. An 800x600 capture takes the
                // last branch: width 1000, height round(1000 / 1.333) = 750. A 600x800 capture
                // gets height 1000 and width round(0.75 * 1000) = 750. A capture already 1000 px
                // wide or more keeps its size.
                float AspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                int width, height;
                // Captures narrower than 1000px are scaled up so the longer side becomes 1000px
                if (bitmap.getWidth() >= 1000) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                } else if (bitmap.getWidth() < bitmap.getHeight()) {
                    height = 1000;
                    width = Math.round(AspectRatio * 1000.0F);
                } else {
                    width = 1000;
                    height = Math.round(1000.0F / AspectRatio);
                }

                Matrix m = new Matrix();
                // The scale factors are target over source on each axis; when the size is
                // unchanged both are 1 and the bitmap keeps its dimensions.
                m.postScale(((float) width / bitmap.getWidth()), (((float) height / bitmap.getHeight())));
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The saved file's path is kept in savedImgPath, and Global.bitmap carries the
                // scaled image on to the next screen.
                savedImgPath=ImageOperation.takeScreenshot(activity, bitmap, getResources().getString(R.string.save_image_name1));
                Intent intent = new Intent(activity, ShareActivity.class);
                Global.bitmap = bitmap;

                // If the Unity interstitial is ready it is shown at once and the finish/error
                // listener is attached. Otherwise a waiting listener is installed that shows the
                // ad on a later ready event.
                if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                    UnityAds.show(BlendActivity.this, BuildConfig.INTERTITIAL);

                    registerListner();

                } else {
                    // Any earlier waiting listener is removed first, so repeated taps on Next
                    // leave at most one installed.
                    UnityAds.removeListener(waitingListener);
                    UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);

                            // Ready events carry a placement name, so readiness of the
                            // interstitial placement is checked again before showing.
                            if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                                UnityAds.show(BlendActivity.this, BuildConfig.INTERTITIAL);
                                // Once the ad is shown, this waiter removes itself and hands over
                                // to the registerListner listener, which opens ShareActivity when
                                // the ad finishes.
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
                            onUnityFailed();
                        }
                    });
                }

            } catch (Exception e) {
                // Any exception during capture, saving or ad handling is printed, and the user
                // stays on this screen.
                e.printStackTrace();
            }
        }
    }
}
