package com.lorrolin.common;

import android.app.Activity;
import android.util.Log;

import e3.m_2;
import e3.o_2;

import j3.b_2;

import n3.a_2;

import v5.c_2;
import v5.d_2;
import v5.e_2;
import v5.f_2;

/**
 * Lazily created single instance, holding consent state and at most one loaded interstitial.
 */
public class ADSingleton {

    private static ADSingleton single_instance;
    public c_2 consentInformation;
    /**
     * Set only once the initialization callback fires, so calls made before then start
     * initialization again.
     */
    private boolean isMobileAdsInitializeCalled = false;
    private a_2 mInterstitialAd = null;

    /**
     * True once the held ad has been shown; both load callbacks reset it to false.
     */
    private boolean isShown = false;
    public boolean isInterstitialAd = true;
    private ADSingleton() {}
    private IPrivacyOptionsRequirementStatus privacyOptionsRequirementStatus;

    public static ADSingleton getInstance() {
        if (single_instance == null) {
            single_instance = new ADSingleton();
        }
        return single_instance;
    }

    private void initializeAndShowAd(Activity activity) {
        if (!isMobileAdsInitializeCalled) {
            o_2.a(activity, new j3.c_2() {
                @Override
                public void onInitializationComplete(b_2 initializationStatus) {
                    isMobileAdsInitializeCalled = true;
                    initInterstitialAd2(activity);
                }
            });

        } else {

            initInterstitialAd2(activity);
        }
    }
    /**
     * Requests a new ad only after the current one has been marked shown.
     */
    public  void generate(Activity activity){
        if(this.isShown())
            initInterstitialAd(activity);
    }

    public IPrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    public a_2 getmInterstitialAd() {
        return mInterstitialAd;
    }

    public void initInterstitialAd(Activity activity) {

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        v5.a_2.a_3 builder =  new v5.a_2.a_3(activity);
        v5.a_2 debugSettings=builder.c(1).a("9E4C2A7AA751C2741EB87D6D33417BF8").b();

        d_2 params = new d_2.a_2().b(debugSettings).a();


        params = new d_2.a_2()
                .c(false)
                .a();


        consentInformation = f_2.a(activity);
        consentInformation.c(
                activity,
                params,
                new c_2.b_2() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.

                        f_2.b(
                                activity,
                                new v5.b_2.a_2() {
                                    @Override
                                    public void onConsentFormDismissed(e_2 loadAndShowError) {
                                        Log.d("loadFormloadForm", "Handle dismissal by reloading form.");
                                        // The listener is optional and is told whether privacy
                                        // options must be offered.
                                        if (privacyOptionsRequirementStatus != null) {
                                            privacyOptionsRequirementStatus.status((consentInformation.a() ==
                                                    c_2.c_3.REQUIRED));
                                        }

                                        if (consentInformation.b()) {
                                            initializeAndShowAd(activity);
                                        }
                                    }
                                }
                        );

                    }
                },
                new c_2.a_2() {
                    @Override
                    public void onConsentInfoUpdateFailure(e_2 formError) {
                        Log.w(
                                "TAG",
                                String.format("%s: %s", formError.a(), formError.b()));
                    }
                });

        // These checks run immediately on the already stored state, without waiting for the update
        // callback. The dismissal callback repeats them after the form closes.
        if (privacyOptionsRequirementStatus != null) {
            privacyOptionsRequirementStatus.status((consentInformation.a() ==
                    c_2.c_3.REQUIRED));
        }

        if (consentInformation.b()) {
            initializeAndShowAd(activity);
        }
    }
    public void initInterstitialAd2(Activity Activity) {
        // Returns early when interstitials are turned off, the unit is "0", or a loaded ad has not
        // been shown yet.
        if (!isInterstitialAd) return;
        Settings settings = AppSettings.getInstance(Activity);
        a_2 interstitialAd = getInstance().getmInterstitialAd();

        if ("0".equals(settings.currentAdInfo.adMobInterstitialAdUnit)) {
            return;
        }

        // A held ad that hasn't been shown is kept. A new load starts only when none is held or it
        // was shown.
        if (interstitialAd != null && !getInstance().isShown()) {
            return;
        }

        e3.f_2 adRequest = new e3.f_2.a_2().c();
        a_2.a(
                Activity,
                settings.currentAdInfo.adMobInterstitialAdUnit,
                adRequest,
                new n3.b_2() {
                    @Override
                    public void onAdLoaded(
                            a_2 interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        getInstance().setmInterstitialAd(interstitialAd);
                        // generate() will not reload again until the caller marks this ad shown.
                        getInstance().setIsShown(false);
                    }

                    @Override
                    public void onAdFailedToLoad(m_2 loadAdError) {
                        // Handle the error
                        getInstance().setmInterstitialAd(null);
                        getInstance().setIsShown(false);
                    }
                });

    }


    public boolean isPrivacyOptionsRequired(Activity activity) {
        // Creates consent information here if initInterstitialAd has not run yet.
        if(consentInformation==null)
            consentInformation=f_2.a(activity);
        return consentInformation.a() ==
                c_2.c_3.REQUIRED;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean shown) {
        isShown = shown;
    }

    public void setPrivacyOptionsRequirementStatus(IPrivacyOptionsRequirementStatus status) {
        privacyOptionsRequirementStatus = status;
    }


    public void setmInterstitialAd(a_2 mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }
}
