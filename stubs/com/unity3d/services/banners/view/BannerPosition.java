// Stand-in for the Unity Ads SDK, which can't be had here: where a banner sits on the screen.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    CENTER
}
