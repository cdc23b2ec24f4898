/*
 * Wires an Activity to the Unity Ads SDK and places a bottom-centre banner into a RelativeLayout
 * supplied by the caller. The constructor initialises the SDK and must run before showBanner.
 * showBanner either loads the banner at once when its placement is ready, or registers a one-shot
 * ads listener that loads it on a later ready event. Each loaded banner view reaches
 * BannerUnityListner, which moves onto the UI thread before touching the layout.
 */
package garrevik.paradva.supervolume.ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

import garrevik.paradva.supervolume.BuildConfig;

public class UnityManager {
    private String TAG = "UnityManager";
    Dialog dialog;

    Activity activity;

    public interface NikCallback {
        void onAdFailed(String message);
        void onAdFinished();
    }


    public UnityManager(Activity activity) {

        this.activity = activity;
        //Initialising Unity ads SDK.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", BuildConfig.testads);
        // The listener removes itself on the first ready callback that comes after the SDK reports
        // it is initialised; ready events that arrive before that leave it registered.
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                if(UnityAds.isInitialized())
                    UnityAds.removeListener(this);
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

        });

    }



    public void showBanner(RelativeLayout relativeLayout) {

        if(UnityAds.isReady(BuildConfig.BANNER)) {
            Log.e(TAG, "showBanner: 1");
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            // A new banner listener is created on each call, so the loaded view goes into the
            // layout passed to that call.
            UnityBanners.setBannerListener(new BannerUnityListner(relativeLayout));
            UnityBanners.loadBanner(activity, BuildConfig.BANNER);
        } else {
            // The placement is not ready yet, so every ready event re-checks the banner placement.
            // The listener removes itself before loading, so it loads the banner at most once.
            // Each call to showBanner made while the placement is not ready adds another listener.
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    if(UnityAds.isReady(BuildConfig.BANNER)) {
                        Log.e(TAG, "showBanner: 2");
                        UnityAds.removeListener(this);
                        UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                        UnityBanners.setBannerListener(new BannerUnityListner(relativeLayout));
                        UnityBanners.loadBanner(activity, BuildConfig.BANNER);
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
            });
        }

    }

    /**
     * Holds the target layout for one showBanner call. Only the loaded, unloaded and error
     * callbacks do anything, and the last two only log.
     */
    private class BannerUnityListner implements IUnityBannerListener {
        RelativeLayout relativeLayout;
        public BannerUnityListner(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        @Override
        public void onUnityBannerLoaded(String s, View view) {
            Log.e(TAG, "showBanner: 3");
            // Android allows view hierarchy changes only on the UI thread, so the layout update is
            // posted there.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is skipped, since addView would throw for
                    // it. Otherwise the layout is emptied first so that only this banner shows,
                    // centred.
                    if(view.getParent() == null) {
                        relativeLayout.removeAllViews();
                        relativeLayout.setGravity(Gravity.CENTER);
                        relativeLayout.addView(view);
                        Log.e(TAG, "showBanner: 4");
                    }
                }
            });
        }

        @Override
        public void onUnityBannerUnloaded(String s) {
            Log.e(TAG, "showBanner: 6");
        }

        @Override
        public void onUnityBannerShow(String s) {

        }

        @Override
        public void onUnityBannerClick(String s) {

        }

        @Override
        public void onUnityBannerHide(String s) {

        }

        @Override
        public void onUnityBannerError(String s) {
            Log.e(TAG, "showBanner: 5 " + s);

        }
    }
}
