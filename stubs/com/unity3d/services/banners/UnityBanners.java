// Stand-in (stubs/) for the Unity Ads SDK, which no registry here serves. Its banner is a plain
// placeholder: a solid bar with the word "Ad".
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

/**
 * Unlike the Unity Ads SDK, which fetches a served ad, loadBanner here hands the listener a local
 * grey TextView reading "Ad".
 */
public final class UnityBanners {
    private static BannerPosition position = BannerPosition.BOTTOM_CENTER;
    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (listener == null) return;
        if (!UnityAds.isReady(placementId)) {
            listener.onUnityBannerError("placement " + placementId + " is not ready");
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFB0BEC5);
        banner.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (position == BannerPosition.BOTTOM_CENTER) params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(params);
        listener.onUnityBannerLoaded(placementId, banner);
    }
}
