// Stand-in (stubs/) for the Unity Ads SDK, which no registry here serves: where a banner sits.
package com.unity3d.services.banners.view;

/**
 * Only one value here; Unity's enum has more positions.
 */
public enum BannerPosition { BOTTOM_CENTER }
