package com.ixranor.photoblender;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norsalix.dance.BuildConfig;
import com.norsalix.dance.CommonDialog;
import com.norsalix.dance.DialogClicker;
import com.norsalix.dance.Global;
import com.norsalix.dance.MainActivity;
import com.norsalix.dance.R;
import com.norsalix.dance.ShareActivity;
import com.norsalix.dance.ad.Base_am_interstial_new;
import com.norsalix.dance.ad.Base_fb_interstial;
import com.norsalix.dance.ad.InterstialListner;
import com.ixranor.photoblender.Adapter.CategoryAdapter;
import com.ixranor.photoblender.Adapter.SubCategoryAdapter;
import com.ixranor.photoblender.util.IabHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ExposureBlendActivity extends AppCompatActivity {

    private static final String TAG = "PHOTO BLENDER";
    /**
     * Request codes checked in onActivityResult: on success 1 loads a new photo, 3 shows
     * workingBitmap in a plain image view and 4 rebuilds the blend view, while 2 is ignored.
     */
    private static final Integer OPEN_NEW_IMAGE = 1;
    private static final Integer ADD_BLEND_IMAGE = 2;
    private static final Integer CROP_IMAGE = 3;
    private static final Integer CROP_BLEND_IMAGE = 4;
    private static final Integer IAP_REQUEST_CODE = 10;
    /**
     * SharedPreferences file opened in onCreate with mode 0, which is the private mode.
     */
    public static final String PREF_FILE_NAME = "PhotoBlenderPreferences";
    // SKU of the ad-free upgrade
    public static final String SKU_AD_FREE = "pro";
    /**
     * Static, so these bitmaps outlive this activity instance and are reachable through the static
     * accessors; blendBitmap is read by every filter rebuild and must be non-null for switchBlend
     * to act.
     */
    private static Bitmap workingBitmap = null;
    private static Bitmap blendBitmap = null;
    private static IabHelper mHelper;
    private SharedPreferences mPrefs;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private MenuItem addPhotoButton;
    private MenuItem cropButton;
    private MenuItem shareButton;
    private MenuItem buyButton;
    private View saveMenuItem;
    /**
     * Set to true in setupBlending; until then switchBlend ignores both blend-mode picks and
     * background picks.
     */
    private Boolean actionMode = false;
    private boolean adsEnabled = false;
    /**
     * Blend strength in points from 0 to 100, kept across swipes; it starts at 100, matching the
     * unfaded blend image that setupBlending applies.
     */
    private Integer currentSweepPosition = 100;
    private ProgressDialog dialog = null;
    private Boolean fromOnCreate = false;
    /**
     * Turned on by switchFilterTo, so onTouchEvent feeds swipes to the detector only after a GPU
     * filter exists.
     */
    private Boolean gestureEnabled = false;
    /**
     * Last filter type applied; switchBlend and the swipe handler rebuild with it, so changing the
     * background or the opacity keeps the chosen blend mode.
     */
    private GPUImageFilterTools.FilterType currentFilterType;
    /**
     * Null until setupBlending inflates the GPU view; the apply item, onPause and onResume check
     * for that.
     */
    private GPUImageView gpuImageView = null;
    private Boolean iabServicesAvailable = false;
    private ImageView imageView = null;
    private Boolean networkAvailable = iabServicesAvailable;
    private Boolean proUser = true;
    private GestureDetectorCompat gestureDetector;
    ArrayList<String> skuList = null;
    /**
     * One toast created by the gesture listener and reused, so repeated swipes update a single
     * message instead of queueing many.
     */
    private Toast toast = null;
    private String uuid = UUID.randomUUID().toString();

    private RecyclerView gallerycategory,gallerysubcategories;
    private RelativeLayout imagecontainerview;
    private Gallery gallery;
    private ImageView imageview;
    private Button btnblendphoto, btnaddphoto;
    private LinearLayout layoutbottom;
    private RecyclerView gallery1;

    Base_am_interstial_new base_am_interstial_new;
    Base_fb_interstial base_fb_interstial;
    IUnityAdsListener waitingListener;

    /**
     * Category thumbnails and labels, paired by index with each other and with the branches of the
     * category click handler, 0 for City through 4 for Tree.
     */
    String[] category = {
            "background/city/citythumb1.png",
            "background/smoke/smokethumb1.png",
            "background/mountain/mountainthumb1.png",
            "background/naturalbg/natural1.jpg",
            "background/tree/treethumb1.png"
       };

    String[] categoryName = {
            "City",
            "Smoke",
            "Mountain",
            "Natural",
            "Tree"
    };

    /**
     * Full-size backgrounds per category; entry i pairs with entry i of the matching thumb array,
     * because a tapped thumbnail position indexes straight into the full-size array.
     */
    String[] subcategiescity = {
            "background/city/city1.jpg",
            "background/city/city2.jpg",
            "background/city/city3.jpg",
            "background/city/city4.jpg",
            "background/city/city5.jpg",
            "background/city/city6.jpg",
            "background/city/city7.jpg",
            "background/city/city8.jpg",
            "background/city/city9.jpg",
            "background/city/city10.jpg"
    };

    String[] subcategiessmoke = {
            "background/smoke/smoke1.jpg",
            "background/smoke/smoke2.jpg",
            "background/smoke/smoke3.jpg",
            "background/smoke/smoke4.jpg",
            "background/smoke/smoke5.jpg",
            "background/smoke/smoke6.jpg",
            "background/smoke/smoke7.jpg",
            "background/smoke/smoke8.jpg",
            "background/smoke/smoke9.jpg",
            "background/smoke/smoke10.jpg"
    };

    String[] subcategiesmountain = {
            "background/mountain/mountain1.jpg",
            "background/mountain/mountain2.jpg",
            "background/mountain/mountain3.jpg",
            "background/mountain/mountain4.jpg",
            "background/mountain/mountain5.jpg",
            "background/mountain/mountain6.jpg",
            "background/mountain/mountain7.jpg",
            "background/mountain/mountain8.jpg",
            "background/mountain/mountain9.jpg",
            "background/mountain/mountain10.jpg"
    };

    String[] subcategiesnatural = {
            "background/naturalbg/natural1.jpg",
            "background/naturalbg/natural2.jpg",
            "background/naturalbg/natural3.jpg",
            "background/naturalbg/natural4.jpg",
            "background/naturalbg/natural5.jpg",
            "background/naturalbg/natural6.jpg",
            "background/naturalbg/natural7.jpg",
            "background/naturalbg/natural8.jpg",
            "background/naturalbg/natural9.jpg",
            "background/naturalbg/natural10.jpg"
    };

    String[] subcategiestree = {
            "background/tree/tree1.jpg",
            "background/tree/tree2.jpg",
            "background/tree/tree3.jpg",
            "background/tree/tree4.jpg",
            "background/tree/tree5.jpg",
            "background/tree/tree6.jpg",
            "background/tree/tree7.jpg",
            "background/tree/tree8.jpg",
            "background/tree/tree9.jpg",
            "background/tree/tree10.jpg"
    };

    /**
     * Thumbnails shown in the sub-category strip; keep each the same length and order as its
     * full-size partner, or a tap can load the wrong image or run past the array's end.
     */
    String[] subcategiescitythumb = {
            "background/city/citythumb1.png",
            "background/city/citythumb2.png",
            "background/city/citythumb3.png",
            "background/city/citythumb4.png",
            "background/city/citythumb5.png",
            "background/city/citythumb6.png",
            "background/city/citythumb7.png",
            "background/city/citythumb8.png",
            "background/city/citythumb9.png",
            "background/city/citythumb10.png"
    };

    String[] subcategiessmokethumb = {
            "background/smoke/smokethumb1.png",
            "background/smoke/smokethumb2.png",
            "background/smoke/smokethumb3.png",
            "background/smoke/smokethumb4.png",
            "background/smoke/smokethumb5.png",
            "background/smoke/smokethumb6.png",
            "background/smoke/smokethumb7.png",
            "background/smoke/smokethumb8.png",
            "background/smoke/smokethumb9.png",
            "background/smoke/smokethumb10.png"
    };

    String[] subcategiesmountainthumb = {
            "background/mountain/mountainthumb1.png",
            "background/mountain/mountainthumb2.png",
            "background/mountain/mountainthumb3.png",
            "background/mountain/mountainthumb4.png",
            "background/mountain/mountainthumb5.png",
            "background/mountain/mountainthumb6.png",
            "background/mountain/mountainthumb7.png",
            "background/mountain/mountainthumb8.png",
            "background/mountain/mountainthumb9.png",
            "background/mountain/mountainthumb10.png"
    };

    String[] subcategiesnaturalthumb = {
            "background/naturalbg/naturalthumb1.png",
            "background/naturalbg/naturalthumb2.png",
            "background/naturalbg/naturalthumb3.png",
            "background/naturalbg/naturalthumb4.png",
            "background/naturalbg/naturalthumb5.png",
            "background/naturalbg/naturalthumb6.png",
            "background/naturalbg/naturalthumb7.png",
            "background/naturalbg/naturalthumb8.png",
            "background/naturalbg/naturalthumb9.png",
            "background/naturalbg/naturalthumb10.png"
    };

    /**
     * The trailing comma after the last entry adds no element, so this array also has ten entries
     * like its full-size partner.
     */
    String[] subcategiestreethumb = {
            "background/tree/treethumb1.png",
            "background/tree/treethumb2.png",
            "background/tree/treethumb3.png",
            "background/tree/treethumb4.png",
            "background/tree/treethumb5.png",
            "background/tree/treethumb6.png",
            "background/tree/treethumb7.png",
            "background/tree/treethumb8.png",
            "background/tree/treethumb9.png",
            "background/tree/treethumb10.png",

    };

    /**
     * Full-size and thumbnail arrays of the current category; both stay null until a category is
     * tapped, which is why the initial strip reads the city arrays directly.
     */
    String[] subImages;
    String[] subThumbs;


    /**
     * Decodes a bundled asset into a Bitmap; each shown caller assigns the result straight to
     * blendBitmap. A failure to open the asset is only logged, so the stream handed to
     * decodeStream may be null, and a failure to close the stream after decoding is also only
     * logged.
     */
    public Bitmap getBitmapFromAssets(String path) {
        AssetManager am = getAssets();

        InputStream is = null;
        try {
            is = am.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Builds the screen in a fixed order: ad helpers and Unity Ads, then the views, the gesture
     * detector, the image loader, the photo load and finally the three pickers. The photo loads
     * asynchronously, so the GPU view and actionMode are set only when onLoadingComplete runs;
     * picks made before that reach switchBlend while actionMode is false and are ignored.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        base_am_interstial_new = new Base_am_interstial_new(this);
        base_fb_interstial = new Base_fb_interstial(this);
        setContentView(R.layout.activity_exposure_blend);
        // Initialises Unity Ads with the game id and test flag from the build config; the apply
        // handler's isReady and show calls depend on this.
        UnityAds.initialize(this, BuildConfig.GameID, BuildConfig.testads);
        getSupportActionBar().setTitle("Exposure Blend");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#FFFFFF"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        gallerycategory = (RecyclerView) findViewById(R.id.gallerycategory);
        gallerysubcategories = (RecyclerView) findViewById(R.id.gallery1);
        gallery = (Gallery) findViewById(R.id.gallery);
        layoutbottom = (LinearLayout) findViewById(R.id.layout_bottom);
        imagecontainerview = (RelativeLayout) findViewById(R.id.image_container_view);
        imageview = (ImageView) findViewById(R.id.image_view);

        // The listener's constructor reads the display width and creates the shared toast, so it
        // is built after setContentView and before any swipe can arrive.
        gestureDetector = new GestureDetectorCompat(this, new PopryGestureListener());

        // Restore preferences
        mPrefs = getApplicationContext().getSharedPreferences(PREF_FILE_NAME, 0);


        // Images are decoded with power-of-two downsampling, as ARGB_8888 and with EXIF
        // orientation applied, so cre receives an upright full-colour bitmap.
        displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).build();

        // One loading thread and at most five files in the disc cache, with the options above as
        // the default for every display call.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(1).discCacheFileCount(5)
                .defaultDisplayImageOptions(displayImageOptions).build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(configuration);

        // Puts a plain image view into the container so the loader has a target; removing all
        // views first keeps exactly one child at index 0, and setupBlending later replaces it with
        // the GPU view.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.image_container_view);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.view_image_view, null);
        container.removeAllViews();
        container.addView(v, 0);
        imageView = (ImageView) findViewById(R.id.image_view);
        Log.e(TAG, "onCreate: " + MainActivity.seletedUri.toString());

        // Loads the photo picked on the previous screen; the progress dialog opened when loading
        // starts is dismissed on both failure and completion.
        imageLoader.displayImage(MainActivity.seletedUri.toString(), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Kept in a field so the failure and completion callbacks can dismiss it.
                dialog = ProgressDialog.show(ExposureBlendActivity.this, null, getString(R.string.opening_photo), true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ExposureBlendActivity.setBlendBitmap(null);
                // cre turns the loaded photo into a black-and-white image, which becomes the base
                // of every blend.
                workingBitmap = cre(loadedImage);
                displayNewImage(true);

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Defaults the blend to the first city background so the first GPU render already
                // has a second image; setupBlending(-1) then also turns actionMode on.
                blendBitmap = getBitmapFromAssets(subcategiescity[0]);
                setupBlending(-1);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        gallerysubcategories.setLayoutManager(linearLayoutManager1);
        gallerysubcategories.setItemAnimator(new DefaultItemAnimator());

        // The initial strip shows the city thumbnails and indexes the city array directly,
        // matching the first category.
        SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(ExposureBlendActivity.this, subcategiescitythumb, new SubCategoryAdapter.ClickViewListener() {
            @Override
            public void ViewClicked(View view, int position) {
                gallerysubcategories.smoothScrollToPosition(position);

                    // The tapped position is shared by the thumb and full-size arrays; switchBlend
                    // re-applies the current blend mode with the new image.
                    blendBitmap = getBitmapFromAssets(subcategiescity[position]);
                    switchBlend(currentFilterType);

            }
        });
        gallerysubcategories.setAdapter(subCategoryAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gallerycategory.setLayoutManager(linearLayoutManager);
        gallerycategory.setItemAnimator(new DefaultItemAnimator());

        // A category tap picks the matching pair of arrays and replaces the strip's adapter;
        // positions outside 0 to 4 leave subThumbs and subImages unchanged.
        CategoryAdapter categoryAdapter = new CategoryAdapter(ExposureBlendActivity.this, category, categoryName, new CategoryAdapter.ClickViewListener() {
            @Override
            public void ViewClicked(View clickedView, int position) {
                gallerycategory.smoothScrollToPosition(position);


                if(position==0){
                    subThumbs=subcategiescitythumb;
                    subImages=subcategiescity;
                }else if(position==1){
                    subThumbs=subcategiessmokethumb;
                    subImages=subcategiessmoke;
                }else if(position==2){
                    subThumbs=subcategiesmountainthumb;
                    subImages=subcategiesmountain;
                }else if(position==3){
                    subThumbs=subcategiesnaturalthumb;
                    subImages=subcategiesnatural;
                }else if(position==4){
                    subThumbs=subcategiestreethumb;
                    subImages=subcategiestree;
                }

                // The click reads subImages at tap time, so it uses the arrays chosen by the
                // latest category tap.
                SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(ExposureBlendActivity.this, subThumbs, new SubCategoryAdapter.ClickViewListener() {
                    @Override
                    public void ViewClicked(View view, int position) {
                        gallerysubcategories.smoothScrollToPosition(position);
                        blendBitmap = getBitmapFromAssets(subImages[position]);
                        switchBlend(currentFilterType);


                    }
                });
                gallerysubcategories.setAdapter(subCategoryAdapter);

            }
        });

        gallerycategory.setAdapter(categoryAdapter);

        // Both selection, which happens when an item is centred, and a click route to
        // onBlendSpinnerSelect, so either way of choosing a mode takes effect.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onBlendSpinnerSelect(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Item labels come from the blend_types array resource; their order must match the
        // position cases in onBlendSpinnerSelect.
        ArrayAdapter<CharSequence> galleryAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.blend_types, R.layout.context_menu_spinner_text_view);
        galleryAdapter.setDropDownViewResource(R.layout.context_menu_spinner_text_view);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onBlendSpinnerSelect(i);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_context, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the apply item and the up button; all other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {

            case R.id.context_menu_apply:
                // Nothing can be applied until setupBlending has created the GPU view.
                if (gpuImageView == null) {
                    return true;
                }
                // Renders the current filter into a new bitmap that replaces the thresholded base,
                // and stores it in Global.bitmap before any ad or navigation.
                workingBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                Global.bitmap = workingBitmap;

                // If a Unity interstitial is ready it is shown now and registerinterListner opens
                // ShareActivity when it finishes; otherwise a waiting listener shows it as soon as
                // Unity reports the placement ready.
                if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                    UnityAds.show(ExposureBlendActivity.this, BuildConfig.INTERTITIAL);
                    registerinterListner();
                } else {
                    // The previous waiting listener is dropped first, so repeated taps do not
                    // leave several listeners each able to show an ad.
                    UnityAds.removeListener(waitingListener);
                    UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            Log.e("onUnityAdsReady2", "onUnityAdsReady: "+s  );
                            // onUnityAdsReady reports a placement id, so the interstitial
                            // placement's readiness is checked again before showing.
                            if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                                UnityAds.show(ExposureBlendActivity.this, BuildConfig.INTERTITIAL);
                                // Removed once the ad is shown so a later ready event cannot show
                                // a second one; the listener registered next handles the
                                // navigation.
                                UnityAds.removeListener(this);
                                registerinterListner();
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                            Log.e("onUnityAdsStart2", "onUnityAdsStart: "+s  );
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            Log.e("onUnityAdsFinish2", "onUnityAdsFinish: "+s  );

                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            Log.e("onUnityAdsError2", "onUnityAdsError: "+s  );
                            // On error the waiting listener removes itself and falls back to the
                            // other interstitial.
                            UnityAds.removeListener(this);
                            onunityfailed();
                        }
                    });
                }

                return true;
            // The up button goes through the same discard prompt as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Fallback used when Unity Ads reports an error: shows the base_am_interstial_new interstitial
     * and opens ShareActivity whether that ad is closed or fails; an install click does not
     * navigate.
     */
    private void onunityfailed() {
        base_am_interstial_new.ShowInterstial(new InterstialListner() {

            @Override
            public void onAdCloseClick() {
                Intent i = new Intent(ExposureBlendActivity.this, ShareActivity.class);
                startActivity(i);
                ExposureBlendActivity.setBlendBitmap(null);
            }
            @Override
            public void onAdInstallClick() {

            }

            @Override
            public void onAdFailedClick() {
                Intent i = new Intent(ExposureBlendActivity.this, ShareActivity.class);
                startActivity(i);
                ExposureBlendActivity.setBlendBitmap(null);
            }
        });
    }

    /**
     * Adds a one-shot listener after a Unity interstitial is shown; it removes itself on finish or
     * on error, so each shown ad leads to one navigation or one fallback.
     */
    private void registerinterListner() {
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.e("onUnityAdsReady1", "onUnityAdsReady: "+s  );
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.e("onUnityAdsStart1", "onUnityAdsStart: "+s  );
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.e("onUnityAdsFinish1", "onUnityAdsFinish: "+s  );
                UnityAds.removeListener(this);
                // The finish state is not checked, so a skipped ad and a completed ad both lead to
                // ShareActivity.
                Intent i = new Intent(ExposureBlendActivity.this, ShareActivity.class);
                startActivity(i);
                ExposureBlendActivity.setBlendBitmap(null);

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: "+s  );
                UnityAds.removeListener(this);
                onunityfailed();
            }
        });
    }

    /**
     * Replaces the default back behaviour with a non-cancelable discard prompt; on yes the
     * base_fb_interstial interstitial is shown and the activity finishes whether that ad closes or
     * fails, while no keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.createDialog(ExposureBlendActivity.this).setTitle("Discard").setMessage("Are you sure you want to exit without save any changes?")
                    .setCancelable(false).setButtonListner(new DialogClicker() {
                @Override
                public void yesClicked() {
                    base_fb_interstial.ShowInterstial(new InterstialListner() {
                        @Override
                        public void onAdCloseClick() {
                            ExposureBlendActivity.this.finish();
                        }

                        @Override
                        public void onAdInstallClick() {

                        }

                        @Override
                        public void onAdFailedClick() {
                            ExposureBlendActivity.this.finish();
                            Toast.makeText(ExposureBlendActivity.this, "FB ad Loaded to fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void noClicked() {

                }
            }).show();
        }
    }
        /**
         * Offers every result to mHelper first; any exception it throws counts as not handled, so
         * the request codes below are still checked.
         */
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Pass on the activity result to the helper for handling
        if (intent!= null){
            intent.putExtra("dummy", true);
        }
        boolean iapHandle;
        try {
            iapHandle = mHelper.handleActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            iapHandle = false;        }

        if (!iapHandle) {
            super.onActivityResult(requestCode, resultCode, intent);

            // requestCode is an int, so comparing it with the Integer constants unboxes
            // them and compares values.
            if (requestCode == CROP_IMAGE) {
                if (resultCode == RESULT_OK) {
                    // Show the cropped image
                    displayNewImage(false);
                }
            } else if (requestCode == ADD_BLEND_IMAGE) {
                // Nothing to do for an added blend image
            } else if (requestCode == CROP_BLEND_IMAGE) {
                // Set up blending again
                if (resultCode == RESULT_OK) {
                    setupBlending(resultCode);
                }
            } else if (requestCode == OPEN_NEW_IMAGE) {
                // Handle new photo
                if (resultCode == RESULT_OK && intent != null) {
                    Uri photoUri = intent.getData();
                    RelativeLayout container = (RelativeLayout) findViewById(R.id.image_container_view);
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(R.layout.view_image_view, null);
                    container.removeAllViews();
                    container.addView(v, 0);
                    imageView = (ImageView) findViewById(R.id.image_view);
                    imageLoader.displayImage(photoUri.toString(), imageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            dialog = ProgressDialog.show(ExposureBlendActivity.this, null, getString(R.string.opening_photo), true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            setBlendBitmap(null);
                            workingBitmap = cre(loadedImage);
                            displayNewImage(true);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        }
    }



    /**
     * Replaces the shared blend image and recycles the previous one, so no caller may keep using
     * the old bitmap afterwards; a null argument leaves the current blend untouched.
     */
    public static void setBlendBitmap(Bitmap newBlend) {
        if (newBlend != null) {
            if (blendBitmap != null) {
                blendBitmap.recycle();
                blendBitmap = null;
            }

            blendBitmap = newBlend;
            if (blendBitmap != blendBitmap)
                blendBitmap.recycle();
        }
    }

    public static Bitmap getWorkingBitmap() {
        return workingBitmap;
    }

    /**
     * Stores a non-null bitmap as the shared working image; a null argument is ignored and the
     * current image is kept.
     */
    public static void setWorkingBitmap(Bitmap newWorking) {
        if (newWorking != null)
            workingBitmap = newWorking;

        if (newWorking != null && newWorking != workingBitmap)
            newWorking.recycle();
    }

    /**
     * Swaps the container to a fresh GPUImageView, loads workingBitmap as its image and applies an
     * additive blend with blendBitmap, resetting currentFilterType to BLEND_ADD; both bitmaps must
     * already be set. Any non-zero responseCode turns actionMode on, and both shown callers pass
     * -1, the value of RESULT_OK.
     */
    private void setupBlending(int responseCode) {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.image_container_view);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.view_gpu_image_view, null);
        container.removeAllViews();
        container.addView(v, 0);
        gpuImageView = (GPUImageView) findViewById(R.id.gpu_image_view);
        // Asks the view to keep its GL context across onPause and onResume, which this activity
        // forwards to it.
        gpuImageView.setPreserveEGLContextOnPause(true);

        Log.e("working" ,workingBitmap+"....");
        Log.e("blend",blendBitmap+"....");
        gpuImageView.setImage(workingBitmap);
        switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.BLEND_ADD,
                blendBitmap));
        currentFilterType = GPUImageFilterTools.FilterType.BLEND_ADD;

        if (responseCode != 0) {
            if (actionMode == false) {
                actionMode = true;
            }
        }
    }

    /**
     * Rebuilds the filter for the given blend type with the current blendBitmap and records the
     * type in currentFilterType. Does nothing before setupBlending has turned actionMode on, or
     * while blendBitmap is null.
     */
    private void switchBlend(GPUImageFilterTools.FilterType newBlend) {
        if (actionMode && blendBitmap!=null) {
            if (actionMode == false) {
                actionMode = true;
            }

            switchFilterTo(GPUImageFilterTools.createFilterForType(this, newBlend, blendBitmap));
            currentFilterType = newBlend;

        }
    }

    /**
     * Maps a Gallery position to a blend filter type; positions 0 to 21 must follow the labels of
     * the blend_types resource, and any other position is ignored.
     */
    private void onBlendSpinnerSelect(int option) {
        switch (option) {
            case 0:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_ADD);
                break;
            case 1:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_ALPHA);
                break;
            case 2:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_CHROMA_KEY);
                break;
            case 3:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_COLOR_BURN);
                break;
            case 4:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE);
                break;
            case 5:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_DARKEN);
                break;
            case 6:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_DIFFERENCE);
                break;
            case 7:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_DISSOLVE);
                break;
            case 8:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_DIVIDE);
                break;
            case 9:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_EXCLUSION);
                break;
            case 10:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT);
                break;
            case 11:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_HUE);
                break;
            case 12:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_LIGHTEN);
                break;
            case 13:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_LINEAR_BURN);
                break;
            case 14:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_LUMINOSITY);
                break;
            case 15:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_MULTIPLY);
                break;
            case 16:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_OVERLAY);
                break;
            case 17:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_SATURATION);
                break;
            case 18:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_SCREEN);
                break;
            case 19:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_SOFT_LIGHT);
                break;
            case 20:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER);
                break;
            case 21:
                switchBlend(GPUImageFilterTools.FilterType.BLEND_SUBTRACT);
                break;
        }
    }

    /**
     * Produces a black-and-white copy of the input by drawing it through the greyscale matrix into
     * a new bitmap, then redrawing that bitmap onto itself through the threshold matrix. The input
     * bitmap is not modified.
     */
    public Bitmap cre(Bitmap bitmapIn) {
        Paint paint = new Paint();
        Paint paintAdd = new Paint();
        Canvas canvasCombined = new Canvas();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Same size as the input; ARGB_8888 keeps the alpha channel, which both matrices pass
        // through unchanged.
        Bitmap mBitmapGrey = Bitmap.createBitmap(bitmapIn.getWidth(), bitmapIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasGrey = new Canvas(mBitmapGrey);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(createGreyMatrix());
        paint.setColorFilter(null);
        paint.setColorFilter(filter);
        canvasGrey.drawBitmap(bitmapIn, 0, 0, paint);
        paint.setColorFilter(null);
        // With threshold 70, grey levels up to 70 become black and levels from 71 upward become
        // white; createThresholdMatrix shows the arithmetic.
        int threshold = 70;
        ColorMatrixColorFilter threshFilter = new ColorMatrixColorFilter(createThresholdMatrix(threshold));
        paint.setColorFilter(threshFilter);
        canvasGrey.drawBitmap(mBitmapGrey, 0, 0, paint);
        paint.setColorFilter(null);
        canvasCombined.drawBitmap(mBitmapGrey, null, new Rect(0, 0, 0, 0), paintAdd);
        return mBitmapGrey;
    }

    /**
     * Weights red by 0.2989, green by 0.5870 and blue by 0.1140 and writes that one value to all
     * three colour channels, leaving alpha as it is; pure red (255, 0, 0) becomes about 76 in each
     * channel.
     */
    public static ColorMatrix createGreyMatrix() {
        float[] matrix = {
                0.2989f, 0.5870f, 0.1140f, 0, 0,
                0.2989f, 0.5870f, 0.1140f, 0, 0,
                0.2989f, 0.5870f, 0.1140f, 0, 0,
                0, 0, 0, 1f, 0
        };
        return new ColorMatrix(matrix);
    }

    // Binary threshold matrix.
    public static ColorMatrix createThresholdMatrix(int threshold) {
        // Each colour output is 85 times the sum of the three inputs minus threshold times 255,
        // clamped by Android to 0..255. On a grey pixel of level g this is 255 times (g minus
        // threshold): with 70, g = 70 gives 0 and g = 71 gives 255.
        float normThreshold = (float) threshold * -255;
        float[] matrix = new float[]
                {85.f, 85.f, 85.f, 0, normThreshold,
                        85.f, 85.f, 85.f, 0, normThreshold,
                        85.f, 85.f, 85.f, 0, normThreshold,
                        0, 0, 0, 1f, 0};
        return new ColorMatrix(matrix);
    }

    /**
     * Only a false argument does anything: it replaces the container's content with a plain image
     * view showing workingBitmap, which also drops any GPU view there; a true argument leaves the
     * screen unchanged.
     */
    public void displayNewImage(Boolean load) {
        if (!load) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.image_container_view);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.view_image_view, null);
            container.removeAllViews();
            container.addView(v, 0);
            imageView = (ImageView) findViewById(R.id.image_view);
            imageView.setImageBitmap(workingBitmap);
        }
    }

    /**
     * Every filter change passes through here, and the first one enables swipe gestures.
     */
    private void switchFilterTo(final GPUImageFilter filter) {

        gpuImageView.setFilter(filter);
        gestureEnabled = true;
    }

    /**
     * The activity receives only touches that no child view consumed; before any filter is set
     * they skip the detector and go straight to default handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureEnabled) {
            this.gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Turns horizontal drags into a blend opacity from 0 to 100 and rebuilds the current blend
     * filter with a faded copy of blendBitmap on each scroll event.
     */
    class PopryGestureListener extends GestureDetector.SimpleOnGestureListener {

        Integer displayWidth = 0;

        // Pixels of horizontal swipe per percent of blend opacity
        Integer sweepPixelsPerPoint = 200;

        /**
         * One point of opacity per hundredth of the screen width, by integer division: a
         * 1080-pixel-wide display gives 10 pixels per point, so a full-width drag spans the whole
         * range.
         */
        public PopryGestureListener() {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            displayWidth = size.x;
            sweepPixelsPerPoint = (displayWidth / 100);
            toast = Toast.makeText(getApplicationContext(), currentSweepPosition.toString(), Toast.LENGTH_SHORT);
        }

        /**
         * X of the down event of the gesture being tracked and the opacity when it began; a scroll
         * whose start X differs from baseEvent counts as a new gesture and only resets these two
         * values.
         */
        float baseEvent;
        Integer basePosition = 0;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 != null && e2 != null) {
                float currentEvent = e2.getAxisValue(MotionEvent.AXIS_X);
                // Offset in points from the gesture's down event, not from the previous scroll
                // event, so the position is recomputed from basePosition each time rather than
                // accumulated.
                float currentProgress = (currentEvent - e1.getAxisValue(MotionEvent.AXIS_X)) / sweepPixelsPerPoint;

                if (e1.getAxisValue(MotionEvent.AXIS_X) == baseEvent) {
                    // At 10 pixels per point, starting from basePosition 100, a 500-pixel drag to
                    // the left gives -50 points and position 50, which sweepPercent turns into
                    // alpha 128.
                    currentSweepPosition = basePosition + Math.round(currentProgress);

                    if (currentSweepPosition >= 100) {
                        currentSweepPosition = 100;
                    }

                    if (currentSweepPosition <= 0) {
                        currentSweepPosition = 0;
                    }

                    // adjustOpacity works on a fresh copy of the unfaded blendBitmap each time, so
                    // fades never compound across scroll events.
                    switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), currentFilterType,
                            adjustOpacity(blendBitmap, sweepPercent(currentSweepPosition))));

                    gpuImageView.requestRender();
                } else {
                    baseEvent = e1.getAxisValue(MotionEvent.AXIS_X);
                    basePosition = currentSweepPosition;
                }

                // Shows the current position on every scroll event, including the first one that
                // only records the base.
                toast.setText(currentSweepPosition.toString());
                toast.show();
            }
            return true;
        }
    }

    /**
     * Returns a mutable ARGB_8888 copy whose pixels are scaled by opacity/255 through DST_IN,
     * which multiplies the destination by the drawn colour's alpha. Masking with 0xFF keeps one
     * byte and the shift moves it into the alpha position, so 128 becomes 0x80000000 and halves
     * every pixel's alpha; the input bitmap is left unchanged.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Maps a 0..100 position to an alpha byte: 50 gives 127.5, rounded to 128, and 100 gives 255.
     * Anything below 1 is raised to 1, so position 0 yields alpha 1 rather than 0.
     */
    private int sweepPercent(int sweep) {
        float square = (float) sweep / 100 * 255;
        if (square < 1f) {
            square = 1f;
        }

        return Math.round(square);
    }

    /**
     * Pauses the GPU view's rendering together with the activity; the view is null until
     * setupBlending has run.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (gpuImageView != null) {
            gpuImageView.onPause();
        }
    }

    /**
     * Makes getIntent return the newest intent when this activity instance is reused.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
    }



    /**
     * Resumes the GPU rendering that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (gpuImageView != null) {
            gpuImageView.onResume();
        }

        fromOnCreate = false;
    }


    /**
     * Unregisters the waiting Unity Ads listener so it cannot show an ad or start an activity from
     * this destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UnityAds.removeListener(waitingListener);
    }

}
