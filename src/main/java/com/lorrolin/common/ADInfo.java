/*
 * Plain holder for one ad configuration's app and unit identifiers, read elsewhere through public
 * fields.
 */
package com.lorrolin.common;

public class ADInfo {

    public String adMobAppId;

    public String adMobAppOpenAdUnit;
    public String adMobBannerAdUnit;
    public String adMobRewardedAdUnit;
    public String adMobRewardedAdUnit2;
    public String adMobInterstitialAdUnit;
    public String adMobInterstitialAdUnit2 = "0";
    public int vkInterstitialAdUnit = 0;
}
