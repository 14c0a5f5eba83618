/*
 * Runs the consent-then-ads sequence for one process-wide instance. initInterstitialAd asks the
 * User Messaging Platform for updated consent and shows a consent form when one is required. Once
 * ads may be requested, it initializes Mobile Ads a single time and then loads an interstitial
 * through initInterstitialAd2. The loaded ad is cached in mInterstitialAd together with the
 * isShown flag, which every load result resets to false; setting the flag true lets generate start
 * a new load. An optional listener hears whether privacy options must be offered.
 */
package com.lorrolin.common;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ADSingleton {

    /**
     * getInstance creates it lazily on first call, with no locking.
     */
    private static ADSingleton single_instance;
    public ConsentInformation consentInformation;
    /**
     * Set only inside the initialization-complete callback, so calls that arrive before that
     * callback runs still take the initialize branch.
     */
    private boolean isMobileAdsInitializeCalled = false;
    /**
     * Last loaded interstitial, replaced on each successful load and cleared to null when a load
     * fails.
     */
    private InterstitialAd mInterstitialAd = null;

    /**
     * False right after any load result; together with mInterstitialAd it decides whether
     * initInterstitialAd2 may load again and whether generate does anything.
     */
    private boolean isShown = false;
    /**
     * Public switch; when false, initInterstitialAd2 returns before any load.
     */
    public boolean isInterstitialAd = true;
    private ADSingleton() {}
    /**
     * Optional listener told whether privacy options are REQUIRED; it may stay null, and each use
     * checks for that.
     */
    private IPrivacyOptionsRequirementStatus privacyOptionsRequirementStatus;

    public static ADSingleton getInstance() {
        if (single_instance == null) {
            single_instance = new ADSingleton();
        }
        return single_instance;
    }

    /**
     * Loading starts only after this instance has seen MobileAds initialization complete, either
     * inside that callback or later once the flag is set.
     */
    private void initializeAndShowAd(Activity activity) {
        if (!isMobileAdsInitializeCalled) {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    isMobileAdsInitializeCalled = true;
                    initInterstitialAd2(activity);
                }
            });

        } else {

            initInterstitialAd2(activity);
        }
    }
    /**
     * Starts the whole consent and load sequence only when the cached ad is marked shown: isShown
     * true leads to a fresh interstitial, while false does nothing.
     */
    public  void generate(Activity activity){
        if(this.isShown())
            initInterstitialAd(activity);
    }

    public IPrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    /**
     * Requests fresh consent info asynchronously, then also checks the stored consent state at
     * once, so a user with stored consent can start ads without waiting for the update callback.
     */
    public void initInterstitialAd(Activity activity) {

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentDebugSettings.Builder builder =  new ConsentDebugSettings.Builder(activity);
        ConsentDebugSettings debugSettings=builder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).addTestDeviceHashedId("9E9BA813E2F0D3FD51FFEA6941855EF8").build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();


        // params is rebuilt here, and only this second object, with the under-age tag, reaches
        // requestConsentInfoUpdate.
        params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        // Kept in the public field so that isPrivacyOptionsRequired and the dismissal callback
        // read the same object.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.

                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError loadAndShowError) {
                                        Log.d("loadFormloadForm", "Handle dismissal by reloading form.");
                                        // Runs after the form closes or when no form was required,
                                        // so the listener and the ad start see the consent state
                                        // from the completed update.
                                        if (privacyOptionsRequirementStatus != null) {
                                            privacyOptionsRequirementStatus.status((consentInformation.getPrivacyOptionsRequirementStatus() ==
                                                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED));
                                        }

                                        if (consentInformation.canRequestAds()) {
                                            initializeAndShowAd(activity);
                                        }
                                    }
                                }
                        );

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Update failure is only logged; the checks below still run on the
                        // previously stored consent.
                        Log.w(
                                "TAG",
                                String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                });

        // Reports status from stored state before the async update finishes, so the listener can
        // be called twice per request.
        if (privacyOptionsRequirementStatus != null) {
            privacyOptionsRequirementStatus.status((consentInformation.getPrivacyOptionsRequirementStatus() ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED));
        }

        // True here only if consent was stored earlier, so ads can start on this path as well as
        // after the form.
        if (consentInformation.canRequestAds()) {
            initializeAndShowAd(activity);
        }
    }
    /**
     * Example: mInterstitialAd set and isShown false returns early; once isShown is true, a new
     * load replaces the cached ad.
     */
    public void initInterstitialAd2(Activity activity) {
        if (!isInterstitialAd) return;
        Settings settings = AppSettings.getInstance(activity);
        InterstitialAd interstitialAd = getInstance().getmInterstitialAd();

        // A configured unit of "0" skips AdMob interstitial loading.
        if ("0".equals(settings.currentAdInfo.adMobInterstitialAdUnit)) {
            return;
        }

        if (interstitialAd != null && !getInstance().isShown()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                activity,
                settings.currentAdInfo.adMobInterstitialAdUnit,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(
                            InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        getInstance().setmInterstitialAd(interstitialAd);
                        // Marks the fresh ad as not yet shown, so later calls skip loading until
                        // the flag is set true.
                        getInstance().setIsShown(false);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        getInstance().setmInterstitialAd(null);
                        // With the cache null, the early-return check fails on the next call, so
                        // initInterstitialAd2 retries the load.
                        getInstance().setIsShown(false);
                    }
                });

    }


    /**
     * Fetches consent info itself if initInterstitialAd has not run yet, then compares the stored
     * status with REQUIRED.
     */
    public boolean isPrivacyOptionsRequired(Activity activity) {
        if(consentInformation==null)
            consentInformation=UserMessagingPlatform.getConsentInformation(activity);
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Setting true lets generate and initInterstitialAd2 load a replacement ad.
     */
    public void setIsShown(boolean shown) {
        isShown = shown;
    }

    /**
     * Register before initInterstitialAd, since status is pushed only during that call's checks
     * and its dismissal callback.
     */
    public void setPrivacyOptionsRequirementStatus(IPrivacyOptionsRequirementStatus status) {
        privacyOptionsRequirementStatus = status;
    }


    public void setmInterstitialAd(InterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }
}
