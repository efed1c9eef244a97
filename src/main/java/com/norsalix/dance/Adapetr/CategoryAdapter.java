/*
 * Shows a list of asset images in which every item after the first two stays locked until the user
 * has purchased or unlocked that position with a rewarded ad. Binding and clicks read the same
 * TinyDB flags: "purchased" unlocks every item, and "showAD" plus the position unlocks one item.
 * Tapping a locked item opens an unlock dialog that plays a Unity rewarded ad, waiting for it to
 * load if needed, and falls back to Base_am_reward when Unity reports an error. On unlock the flag
 * is saved, the lock icon hidden, the tap forwarded to ClickViewListener and the whole list
 * rebound.
 */
package com.norsalix.dance.Adapetr;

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

/**
 * Each entry of strings is one item, and its position is also the key of that item's unlock flag,
 * so reordering the array changes which saved unlocks apply to which image.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    Context context;
    ClickViewListener clickViewListener;
    TinyDB tinyDB;
    Base_am_reward rewardAd;
    /**
     * The listener most recently added while waiting for a reward ad to load, kept so the next tap
     * can remove it before adding another.
     */
    IUnityAdsListener waitingListener;
    String[] strings;

    public CategoryAdapter(Context context, String[] strings, ClickViewListener clickViewListener) {
        this.context = context;
        this.strings = strings;
        this.clickViewListener = clickViewListener;
        tinyDB = new TinyDB(context);
        // The cast needs an Activity context; passing any other Context throws ClassCastException
        // when the adapter is built.
        UnityAds.initialize((Activity) context, BuildConfig.GameID, BuildConfig.testads);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Log.e("string", strings[position] + ":");

        Picasso.get().load("file:///android_asset/" + strings[position]).into(holder.imageView);
        // Positions 0 and 1 never show a lock; for other positions the lock shows only when
        // neither flag is set, e.g. position 3 with "showAD3" true and "purchased" false hides it.
        if (position == 0 || position == 1) {
            holder.lockimg.setVisibility(View.GONE);
        } else {
            if (tinyDB.getBoolean("purchased")) {
                holder.lockimg.setVisibility(View.GONE);
            } else {
                if (!tinyDB.getBoolean("showAD" + position)) {
                    holder.lockimg.setVisibility(View.VISIBLE);
                } else {
                    holder.lockimg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return strings.length;
    }

    public interface ClickViewListener {
        public void ViewClicked(View view, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,lockimg;
        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            lockimg = (ImageView) view.findViewById(R.id.id_lock);
            textView = (TextView) view.findViewById(R.id.texttitle);
            // The title view is in the item layout but hidden for every item.
            textView.setVisibility(View.GONE);
            // Click rules mirror the lock rules in onBindViewHolder, but the flags are read at tap
            // time, so an unlock or purchase made since the last bind already counts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tinyDB.getBoolean("purchased")) {
                        if (clickViewListener != null) {
                            clickViewListener.ViewClicked(view, getAdapterPosition());
                        }
                    } else {
                        if (getAdapterPosition() == 0 || getAdapterPosition() == 1) {
                            if (clickViewListener != null) {
                                clickViewListener.ViewClicked(view, getAdapterPosition());
                            }
                        } else {
                            if (tinyDB.getBoolean("showAD" + getAdapterPosition())) {
                                if (clickViewListener != null) {
                                    clickViewListener.ViewClicked(view, getAdapterPosition());
                                }
                            } else {
                                // The holder's own lock icon is passed along so the unlock
                                // callbacks can hide it directly.
                                showRewardDailog(lockimg, view, getAdapterPosition());
                            }
                        }
                    }

                }
            });

        }
    }

    /**
     * A new fallback reward object is made on every call and stored in rewardAd, which
     * onUnityFailed later uses. Only tapping the dialog's id_show view starts the ad flow;
     * cancelling the dialog leaves the item locked.
     */
    public void showRewardDailog(final ImageView img, final View view, final int pos) {
        rewardAd = new Base_am_reward(context);
        final Dialog popup = new Dialog(context);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.dailog_unlock);
        popup.setCancelable(true);
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup.show();

        TextView start = (TextView) popup.findViewById(R.id.id_show);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Toast.makeText(context, "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();

                // A loaded placement is shown at once and a one-shot finish/error listener is
                // attached; otherwise a waiting listener shows the ad on the first ready event for
                // which this placement is ready.
                if (UnityAds.isReady(BuildConfig.REWARD)) {
                    UnityAds.show((Activity) context, BuildConfig.REWARD);
                    registerinterListner(img, view, pos);
                } else {
                    // Drops the waiting listener from an earlier tap so taps don't stack
                    // listeners; on the first tap waitingListener is still null.
                    UnityAds.removeListener(waitingListener);
                    UnityAds.addListener(waitingListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            Log.e("onUnityAdsReady2", "onUnityAdsReady: " + s);
                            // Ready events come per placement id, so readiness of the reward
                            // placement is checked again and other placements are ignored.
                            if (UnityAds.isReady(BuildConfig.REWARD)) {
                                UnityAds.show((Activity) context, BuildConfig.REWARD);
                                // Removed right after showing so later ready events don't show the
                                // ad a second time.
                                UnityAds.removeListener(this);
                                registerinterListner(img, view, pos);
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
                            // An error while waiting hands the unlock over to the fallback reward
                            // ad.
                            UnityAds.removeListener(this);
                            onUnityFailed(img, view, pos);
                        }
                    });
                }

            }
        });

    }

    /**
     * The item unlocks when the fallback ad closes with show true or fails to load; closing with
     * show false only shows a toast and keeps the lock.
     */
    private void onUnityFailed(final ImageView img, final View view, final int pos) {
        rewardAd.show(new RewardListner() {
            @Override
            public void onAdopened() {

            }

            @Override
            public void onAdClosed(boolean show) {

                if (show) {
                    tinyDB.putBoolean("showAD" + pos, true);
                    img.setVisibility(View.GONE);
                    if (clickViewListener != null) {
                        clickViewListener.ViewClicked(view, pos);
                    }
                    // Rebinds every visible holder so each one picks up the newly stored flag.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "You should watch Full Reward ads to unlock", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onAdFailed() {

                // A failed fallback ad unlocks the item just like a completed one.
                tinyDB.putBoolean("showAD" + pos, true);
                img.setVisibility(View.GONE);
                if (clickViewListener != null) {
                    clickViewListener.ViewClicked(view, pos);
                }
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Attached right after UnityAds.show; finishState is not checked, so any finish unlocks the
     * item, and an error goes to the fallback ad.
     */
    private void registerinterListner(final ImageView img, final View view, final int pos) {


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
                // Removed first so this one-shot listener ignores later ads.
                UnityAds.removeListener(this);

                tinyDB.putBoolean("showAD" + pos, true);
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
}
