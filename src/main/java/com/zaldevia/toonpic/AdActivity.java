/*
 * Shows a full-screen interstitial ad, then forwards to the activity whose class name arrives in
 * the "arg_activity_path_to_ad" extra. onCreate first arms a 6-second timeout. It then skips the
 * ad when the caller passes 0 for "arg_activity_show_to_ad", when there is no connected network,
 * or when the configured ad unit is "0". Otherwise it loads an interstitial. Every exit route
 * (skip, load failure, dismissal, show failure, timeout) goes through proceedOnce. Its finished
 * flag lets this instance open the next activity only once, and adShown keeps the timeout from
 * leaving while the ad is on screen.
 */
package com.zaldevia.toonpic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.Settings;

public class AdActivity extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Set by the first proceedOnce call. Later exit routes and a late onAdLoaded check it and then
     * do nothing.
     */
    private boolean finished = false;
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Becomes true once the interstitial is on screen, so the timeout stops acting and the
     * dismissal callback does the leaving.
     */
    private boolean adShown = false;


    /**
     * Loads the target class by name from the caller's extras and starts it with fixed
     * gallery-mode extras. If the class is not found, the exception is only printed and this
     * activity stays open on its progress bar.
     */
    private void openNextActivity() {
        try {
            AppSettings.getInstance(AdActivity.this);
                Intent intent = new Intent(AdActivity.this, Class.forName(getIntent().getStringExtra("arg_activity_path_to_ad")));
                intent.putExtra("from_collage", false);
                intent.putExtra("arg_is_camera", false);
                intent.putExtra("contain_sticker", false);
            intent.putExtra("arg_is_gallery", true);

                // The collage flag is checked first, so a caller that sets both flags gets only
                // the collage extras.
                if (getIntent().getBooleanExtra("from_ad_to_collage" ,false)){
                    intent.putExtra("photo_id_list",getIntent().getLongArrayExtra("photo_id_list"));
                    intent.putExtra("photo_orientation_list", getIntent().getIntArrayExtra("photo_orientation_list"));
                    intent.putExtra("is_scrap_book", getIntent().getBooleanExtra("is_scrap_book",false));
                    intent.putExtra("is_shape", getIntent().getBooleanExtra("is_shape",false));
                    // The collage and mirror branches both set CLEAR_TOP. The plain path starts
                    // the target without extra flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else  if (getIntent().getBooleanExtra("from_ad_to_mirror" ,false)){
                    intent.putExtra("selectedImagePath",getIntent().getStringExtra("selectedImagePath"));
                    intent.putExtra("isSession",getIntent().getBooleanExtra("isSession",false));
                    intent.putExtra("MAX_SIZE",getIntent().getIntExtra("MAX_SIZE",0));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                finish();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check-and-set guard: all callbacks and the timeout run on the main thread, so the first
     * caller wins and any later one returns without starting a second activity.
     */
    private void proceedOnce() {
        if (!finished) {
            finished = true;
            openNextActivity();
        }
    }

    /**
     * Counts only an active network that reports itself connected. A null NetworkInfo, meaning no
     * active network, counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_ad_activity);
        progressBar = findViewById(R.id.progressBar);

        finished = false;
        adShown = false;

        // Created on the main thread, so this Handler runs the timeout on the main looper, where
        // the ad callbacks also arrive.
        handler = new Handler();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!adShown) {
                    // Ad wasn't shown within 6 seconds
                    proceedOnce();
                }
            }
        };

        // Start 6-second timeout
        handler.postDelayed(timeoutTask, 6000);

        // The default of 1 means the ad is attempted unless the caller explicitly passes 0.
        if (getIntent().getIntExtra("arg_activity_show_to_ad", 1) == 0) {
            proceedOnce();
            return;
        }

        if (!isNetworkConnected()) {
            proceedOnce();
            return;
        }

        Settings settings = AppSettings.getInstance(AdActivity.this);
        // An ad unit id of "0" in the current settings switches the interstitial off.
        if ("0".equals(settings.currentAdInfo.adMobInterstitialAdUnit)) {
            proceedOnce();
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(AdActivity.this, settings.currentAdInfo.adMobInterstitialAdUnit, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                proceedOnce();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Too late: the timeout has already opened the next screen.
                if (finished) return;
                interstitialAd.show(AdActivity.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // Leaves only after the user closes the ad, since the timeout no longer
                        // fires once adShown is true.
                        proceedOnce();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        proceedOnce();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                        adShown = true;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot call proceedOnce after this activity is gone.
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }
}
