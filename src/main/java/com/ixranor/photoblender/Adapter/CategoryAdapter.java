/*
 * Shows a list of asset images with titles, where items after the first two carry a lock icon
 * until a stored flag unlocks them. onBindViewHolder reads the "purchased" flag and the
 * per-position "show"+position flag from tinyDB to decide whether the lock shows. The holder's
 * click handler repeats the same test: taps on unlocked items go to the ClickViewListener, and
 * taps on locked ones go to showRewardDailog. That dialog plays a Unity rewarded ad, waiting for
 * one if none is ready. A finished ad, or a Unity error followed by the fallback rewardAd, sets
 * the flag, hides the lock, forwards the click and rebinds every row.
 */
package com.ixranor.photoblender.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.dance.BuildConfig;
import com.norsalix.dance.R;
import com.norsalix.dance.Start.TinyDB;
import com.norsalix.dance.ad.Base_am_reward;
import com.norsalix.dance.ad.RewardListner;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {


    /**
     * Asset-relative image paths, one per item. Its length sets the item count, so names must have
     * at least as many entries or binding throws.
     */
    String[] strings;
    String[] names;


    Context context;
    ClickViewListener clickViewListener;
    /**
     * Fallback rewarded ad. showRewardDailog replaces it with a new instance on every call, before
     * onUnityFailed can use it.
     */
    Base_am_reward rewardAd;
    /**
     * The Unity listener added while waiting for an ad to become ready. It is kept so the next
     * wait can remove it first, which leaves at most one waiting listener from this field
     * registered.
     */
    IUnityAdsListener waitingListener;
    TinyDB tinyDB;

    /**
     * context is cast to Activity to initialize Unity Ads here and to show ads later, so it must
     * be an Activity or a ClassCastException follows.
     */
    public CategoryAdapter(Context context, String[] strings, String[] Names, ClickViewListener clickViewListener) {
        this.context = context;
        this.strings = strings;
        this.clickViewListener = clickViewListener;
        this.names = Names;
        tinyDB = new TinyDB(context);

        //Change with your id

        UnityAds.initialize((Activity) context,BuildConfig.GameID,BuildConfig.testads);

    }


    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.MyViewHolder viewHolder, int position) {
        Picasso.get().load("file:///android_asset/" + strings[position]).into(viewHolder.imageView);
        viewHolder.textView.setText(names[position]);

        // The first two items are always unlocked
        if (position == 0 || position == 1) {
            viewHolder.lockimg.setVisibility(View.GONE);

        } else {
            // The purchased flag hides the lock on every item at once.
            if (tinyDB.getBoolean("purchased")) {
                viewHolder.lockimg.setVisibility(View.GONE);

            } else {
                // For position 4 with no purchase, the lock shows while "show4" is false and hides
                // once an ad flow stores it as true.
                if (!tinyDB.getBoolean("show" + position)) {
                    viewHolder.lockimg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lockimg.setVisibility(View.GONE);

                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return strings.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView  lockimg;
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);


            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            lockimg = (ImageView) itemView.findViewById(R.id.id_lock);
            textView = (TextView) itemView.findViewById(R.id.texttitle);


            // Mirrors the lock test in onBindViewHolder, reading getAdapterPosition() at tap time
            // so the holder's current position is used.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tinyDB.getBoolean("purchased")) {
                        if (clickViewListener != null) {
                            clickViewListener.ViewClicked(v, getAdapterPosition());
                        }
                    } else {

                        if (getAdapterPosition() == 0 || getAdapterPosition() == 1) {
                            if (clickViewListener != null) {
                                clickViewListener.ViewClicked(v, getAdapterPosition());
                            }
                        } else {
                            if (tinyDB.getBoolean("show" + getAdapterPosition())) {
                                if (clickViewListener != null) {
                                    clickViewListener.ViewClicked(v, getAdapterPosition());
                                }
                            } else {
                                // This holder's lock view and the tapped view travel through the
                                // ad flow, so a later unlock can hide the icon and replay the
                                // click for pos.
                                showRewardDailog(lockimg, v, getAdapterPosition());
                            }
                        }
                    }

                }
            });


        }
    }


    public interface ClickViewListener {
        public void ViewClicked(View view, int position);
    }


    /**
     * Builds a cancelable, untitled dialog from dailog_unlock whose id_show button starts the ad.
     * Cancelling the dialog does nothing further, so the item stays locked.
     */
    public void showRewardDailog(ImageView img, View view, int pos) {
        rewardAd = new Base_am_reward(context);
        final Dialog popup = new Dialog(context);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.dailog_unlock);
        popup.setCancelable(true);
        // The transparent window background lets only the layout's own drawing show.
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup.show();
        TextView start = (TextView) popup.findViewById(R.id.id_show);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Toast.makeText(context, "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();


                if (UnityAds.isReady(BuildConfig.REWARD)) {

                    // The finish listener is added right after show, so this ad's onUnityAdsFinish
                    // unlocks pos.
                    UnityAds.show((Activity) context, BuildConfig.REWARD);
                    registerrewardListner(img, view, pos);

                } else {

                    // Removing the previous waiter first means repeated taps while no ad is ready
                    // leave a single waiter, which serves the most recently tapped item.
                    UnityAds.removeListener(waitingListener);
                    UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                            // The reward placement's readiness is checked again because the ready
                            // event carries a placement id. The listener removes itself only when
                            // it actually shows the ad.
                            if (UnityAds.isReady(BuildConfig.REWARD)) {
                                UnityAds.show((Activity) context, BuildConfig.REWARD);
                                UnityAds.removeListener(this);
                                registerrewardListner(img, view, pos);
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
                            // On error the waiter detaches and the fallback rewardAd takes over
                            // for the same item.
                            UnityAds.removeListener(this);
                            onUnityFailed(img, view, pos);

                        }
                    });

                }
            }
        });

    }

    /**
     * Fallback path after a Unity error: shows rewardAd and unlocks pos when it reports a reward
     * or fails. A close without reward only shows a toast and leaves the item locked.
     */
    private void onUnityFailed(ImageView img, View view, int pos) {
        rewardAd.show(new RewardListner() {
            @Override
            public void onAdopened() {
            }

            @Override
            public void onAdClosed(boolean rewarded) {

                if (rewarded) {
                    tinyDB.putBoolean("show" + pos, true);
                    img.setVisibility(View.GONE);
                    if (clickViewListener != null) {
                        clickViewListener.ViewClicked(view, pos);
                    }
                    // Rebinding every row makes onBindViewHolder read the new "show"+pos flag, so
                    // the lock state persists across scrolling.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "You should watch Full Reward ads to unlock", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailed() {

                // When the fallback ad itself fails, the item is unlocked the same way as after a
                // reward.
                tinyDB.putBoolean("show" + pos, true);
                img.setVisibility(View.GONE);
                if (clickViewListener != null) {
                    clickViewListener.ViewClicked(view, pos);
                }
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Adds a one-shot Unity listener for the ad just shown. Finishing unlocks pos, and an error
     * hands off to onUnityFailed.
     */
    private void registerrewardListner(ImageView img, View view, int pos) {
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

                // The listener detaches on finish so it fires once. finishState is not inspected,
                // so any finish unlocks pos.
                UnityAds.removeListener(this);
                tinyDB.putBoolean("show" + pos, true);
                img.setVisibility(View.GONE);
                if (clickViewListener != null) {
                    clickViewListener.ViewClicked(view, pos);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.e("onUnityAdsError1", "onUnityAdsError: " + s);
                UnityAds.removeListener(this);

                onUnityFailed(img, view, pos);


            }


        });
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }


}
