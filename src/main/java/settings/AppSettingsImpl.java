/*
 * Fills the shared Settings with this app's values when constructed: the class names loaded for
 * the home and save/share screens, the package, the cartoonizer server and the ad unit ids.
 */
package settings;

import com.lorrolin.common.Settings;

/**
 * This app's settings.
 */
public class AppSettingsImpl extends Settings {

    public AppSettingsImpl() {
        // Must name a real class, because Utils.openHomePage resolves it with Class.forName and
        // only logs when that fails.
        homeScreenActivityPath = "com.zaldevia.toonpic.HomeScreenActivity";
        saveShareImageActivityPath = "com.zaldevia.toonpic.SaveShareImageActivity";
        packageName = "com.zaldevia.toonpic";
        // A run can point the app at another cartoonizer server with -Dtoonpic.server=URL.
        toonServerUrl = System.getProperty("toonpic.server", "https://toon-server.example");
        currentAdInfo.adMobAppId = "ca-app-pub-3940256099942544~3347511713";
        currentAdInfo.adMobAppOpenAdUnit = "ca-app-pub-3940256099942544/9257395921";
        currentAdInfo.adMobBannerAdUnit = "ca-app-pub-3940256099942544/6300978111";
        currentAdInfo.adMobRewardedAdUnit = "ca-app-pub-3940256099942544/5224354917";
        currentAdInfo.adMobRewardedAdUnit2 = "ca-app-pub-3940256099942544/5224354917";
        currentAdInfo.adMobInterstitialAdUnit = "ca-app-pub-3940256099942544/1033173712";
    }
}
