/*
 * Shows a finished picture, keeps a copy in app-private storage for sharing, and lets the user
 * save it to the device or send it to other apps. onCreate asks StoreManager for the current
 * bitmap, and setupImageView displays it and writes it on a worker thread, setting sharedImagePath
 * once the write is done. When a rewarded ad unit is set up, a quality dialog offers an HDR
 * variant: picking it may show a rewarded ad before applyEffect runs a BitmapProcessingThread.
 * Both that path and the plain one end in prepareShareFile, which re-encodes currentBitmap into
 * share_image.jpg. The share handlers wrap sharedImagePath in a FileProvider URI, and saveToDevice
 * passes encoded bytes to Utils.saveImage; currentBitmap, originalBitmap, processedBitmap and
 * hdMode are shared between UI callbacks and worker threads.
 */
package com.zaldevia.toonpic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lorrolin.common.AppConfig;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.Helper;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.Settings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SaveShareImageActivity extends AppCompatActivity {

    /**
     * Assigned in setupImageView, so it stays null until StoreManager has delivered the bitmap;
     * prepareShareFile's UI runnable draws into it.
     */
    private ImageView imageView;

    /**
     * The bitmap on screen and the one saveToDevice encodes; prepareShareFile replaces it only
     * when handed a non-null image.
     */
    Bitmap currentBitmap;
    /**
     * Set only after a save returns a path; when true, handleBackPress goes home without asking
     * for confirmation.
     */
    private boolean saved = false;
    /**
     * Set by prepareShareFile before it encodes; while it is false, compressBitmap records each
     * encoded bitmap as originalBitmap.
     */
    private boolean hdMode = false;
    /**
     * File name in the app's files directory that setupImageView writes, ending in png or jpg
     * depending on Utils.isImagePNG.
     */
    String pngOrJpgFileName;
    String shareFileName;
    ProgressDialog progressDialog;

    private Dialog qualityDialog;
    /**
     * Null until the load callback delivers an ad, and reset to null when loading fails, so every
     * show call first checks it.
     */
    private RewardedAd rewardedAd;

    /**
     * Request code passed with the chooser in shareImage.
     */
    private static int shareRequestCode = 5;
    /**
     * Guard for the HDR ad flow: once set, timer ticks stop trying to show the ad and onFinish
     * only clears it. showQualityDialog resets it each time the dialog opens.
     */
    boolean rewardEarned = false;
    /**
     * Marker string that grows by suffixes such as "_SHOW_AD" as the HDR ad flow moves forward.
     */
    String eventLog = "null";


    /**
     * The HDR confirmation dialog built in showQualityDialog, kept so its buttons and onDestroy
     * can dismiss it.
     */
    AlertDialog pendingDialog = null;
    private boolean saveSucceeded = false;
    /**
     * Path returned by Utils.saveImage; the UI runnable in saveToDevice scans this file and shows
     * the toast only when it is non-null.
     */
    String savedImagePath = null;

    /**
     * Slide-up panels that onShareClick and onViewClick toggle with slideUp and slideDown.
     */
    private View saveView, shareView;

    private int sampleSize = 1;

    private String pendingFileName = "";
    private String sharedImagePath;
    private int thumbnailWidth = 816;
    private boolean hasNetwork = false;

    private boolean adsLoaded = false;

    private int cropLeft = -1, cropTop = -1, cropRight = -1, cropBottom = -1;
    private int scrollX = -1, scrollY = -1;

    /**
     * Null means the effect has not been computed yet; once set, applyEffect and the quality
     * dialog reuse it and start no new processing.
     */
    private Bitmap processedBitmap = null; //cache HDR version of the bitmap

    /**
     * Kept so onDestroy can dismiss the progress UI of a processing run that is still going.
     */
    private BitmapProcessingThread effectTask = null;

    //canvas resize
    public final int sizeSmall = 1800;
    public final int sizeMedium = 2400;
    public final int sizeLarge = 3000;
    public final int sizeXLarge = 3600;

    private int pendingHeight = -1;

    /**
     * Source for applyEffect's processing and the image prepareShareFile gets when the user picks
     * normal quality.
     */
    Bitmap originalBitmap = null;

    /**
     * Shown while the HDR flow waits for a rewarded ad and hidden once an ad is shown or the timer
     * ends.
     */
    private ProgressBar adProgressBar;
    private MenuItem changeMenuItem;
    /**
     * Countdown that polls for the rewarded ad; cancelled in onDestroy so its callbacks cannot run
     * on a destroyed activity.
     */
    private CountDownTimer adTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_share_image_activity);


        // With the rewarded unit at "0" no ad is loaded and no quality dialog opens, and
        // onCreateOptionsMenu also hides the change item, so the HDR path cannot be reached.
        if (!"0".equals(AppSettings.getInstance(this).currentAdInfo.adMobRewardedAdUnit)) {
            loadRewardedAd();
            showQualityDialog();
        }
        adProgressBar = findViewById(R.id.hdr_ad_progress_bar);


        //toggle popup views
        saveView = findViewById(R.id.saveView);
        shareView = findViewById(R.id.shareView);
        boolean viewVisibility = "lorrolin.color.splash.effect".equals(getApplicationContext().getPackageName());

        final LinearLayout layout = findViewById(R.id.linearAds);

        // The bitmap arrives through a callback, and setupImageView runs inside it, so imageView,
        // the toolbar and the first share file exist only after this returns its result.
        StoreManager.getCurrentBitmap(this, new IFileFinished() {

            @Override
            public void finish(Bitmap image) {
                setupImageView(image);
            }
        });

    }

    /**
     * Runs on a new thread so encoding does not block the UI. A null image keeps the current
     * bitmap. The share file is always JPEG at quality 95 named share_image.jpg, so after this
     * runs the share buttons send that file even if setupImageView wrote a PNG.
     */
    private void prepareShareFile(final Bitmap image, final boolean hd) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                if (image != null)
                    currentBitmap = image;
                // hdMode must be set before compressBitmap runs: with hd true the processed bitmap
                // is encoded without being recorded as originalBitmap, so a later normal-quality
                // choice still gets the unprocessed image.
                hdMode = hd;

                // View updates must happen on the main thread, so the new bitmap is posted there
                // while this worker keeps encoding.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(currentBitmap);

                    }
                });

                pendingFileName = "";
                shareFileName = "share_image.jpg";
                try {
                    String baseName = "share_image";
                    String extension = ".jpg";
                    String outName = baseName + extension;
                    // MODE_PRIVATE replaces any earlier share_image.jpg, and try-with-resources
                    // closes the stream even when write throws.
                    try (FileOutputStream out = openFileOutput(outName, Context.MODE_PRIVATE)) {
                        byte[] bytes = compressBitmap(currentBitmap, "jpg");
                        if (bytes != null) {
                            out.write(bytes);
                        }
                    }
                    // Assigned only after the file is written, so a share button pressed earlier
                    // still sees the previous path or null.
                    sharedImagePath = getFilesDir() + "/" + shareFileName;
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Builds the home activity from the class name in settings by reflection.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and drops the activities above
     * it, and finish closes this screen. If the class cannot be found, only a stack trace is
     * printed and the user stays here.
     */
    private void returnToHome() {
        try {
            final Settings settings = AppSettings.getInstance(this);
            Intent startMain = new Intent(this, Class.forName(settings.homeScreenActivityPath));
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    /**
     * Called from the StoreManager callback with the loaded bitmap. It writes the initial share
     * file on a worker thread and, on the calling thread, binds the image view and toolbar.
     */
    private void setupImageView(final Bitmap image) {
        pendingFileName = "";

        // Utils.isImagePNG picks the format, so the file becomes share_image.png with PNG
        // encoding, otherwise share_image.jpg with JPEG at quality 95.
        String extension = Utils.isImagePNG ? "png" : "jpg";
        pngOrJpgFileName = "share_image." + extension;
        // hdMode is still false on this first encode, so compressBitmap records this image as
        // originalBitmap. Any failure only prints a trace or is ignored, and sharedImagePath keeps
        // its previous value, which is null on the first call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    FileOutputStream fos = null;
                    try {
                        fos = openFileOutput(pngOrJpgFileName, Context.MODE_PRIVATE);
                        byte[] bytes = compressBitmap(image, extension);
                        if (bytes != null) {
                            fos.write(bytes);
                        }
                        fos.close();
                        // Set only once the write succeeded.
                        sharedImagePath = getFilesDir() + "/" + pngOrJpgFileName;
                    } catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (RuntimeException rt) {
                    } catch (OutOfMemoryError oome) {
                    } finally {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;


        imageView = findViewById(R.id.share_imageView);


        // Set right away on the calling thread, while the worker above encodes the same image
        // object it was handed.
        currentBitmap = image;
        imageView.setImageBitmap(image);

        Toolbar toolbar = findViewById(R.id.share_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this,R.drawable.arrow_back_black_24));
        setSupportActionBar(toolbar);
        // Routes the toolbar arrow through onBackPressed so it gets the same unsaved-image
        // confirmation as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu","pppppppppp");
                onBackPressed();
            }
        });
    }




    private void shareToAppContaining(String name){
        // Nothing to share until a background write has set sharedImagePath.
        if (sharedImagePath == null) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            boolean found = false;
            for (ResolveInfo info : resInfos) {
                if (info.activityInfo.packageName.toLowerCase().contains(name) ||
                        info.activityInfo.name.toLowerCase().contains(name)) {

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_created));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.image_share_body_text) + "\n" +  AppConfig.GOOGLE_PLAY_URL + getApplicationContext().getPackageName());
                    // The authority is the package name plus ".provider", which must match the
                    // FileProvider declared for this app for getUriForFile to resolve the file.
                    Uri imageUri = FileProvider.getUriForFile(
                            this, getApplicationContext().getPackageName() + ".provider",
                            new File(sharedImagePath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Pins the intent to the matched package, so the chooser lists only that app's
                    // targets.
                    shareIntent.setPackage(info.activityInfo.packageName);

                    found = true;
                    break;
                }
            }
            if (!found) {
                Toast.makeText(this, getString(R.string.no_facebook_app), Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.text_select)));

        }
    }




    /*load rewarded ad*/
    private void loadRewardedAd() {
        // The load runs asynchronously. Units "0" and "-1" skip it, so rewardedAd stays null for
        // them and the HDR flow either has no ad or, for "-1", applies the effect directly.
        final Settings settings = AppSettings.getInstance(this);
        if (!"0".equals(settings.currentAdInfo.adMobRewardedAdUnit) && !"-1".equals(settings.currentAdInfo.adMobRewardedAdUnit)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, settings.currentAdInfo.adMobRewardedAdUnit,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardAd) {
                            // The rewardedAd reference will be null until
                            // an ad is loaded.
                            rewardedAd = rewardAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                        }
                    });
        }
    }



    /**
     * Once an image has been saved, back goes straight home. Otherwise a dialog asks first: the
     * negative button only closes it, and the positive button goes home.
     */
    private void handleBackPress() {

        if (saved) {
            returnToHome();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.lost_image_back)).setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.text_common_image_save_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setPositiveButton(getResources().getString(R.string.text_common_image_save_remove), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) dialog.dismiss();
                returnToHome();
            }
        });

        AlertDialog openSaveDialog = alertDialog.create();
        openSaveDialog.show();


    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Reuses processedBitmap when it exists. Otherwise it runs BitmapProcessingThread on
     * originalBitmap, and the callback caches the result and hands it to prepareShareFile in HD
     * mode.
     */
    private void applyEffect() {

        if (processedBitmap == null) {
            effectTask = new BitmapProcessingThread(originalBitmap, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {


                    Bitmap outputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(outputBitmap);
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0.7f);
                    Paint p = new Paint();
                    p.setColorFilter(new ColorMatrixColorFilter(cm));
                    canvas.drawBitmap(bitmap, 0, 0, p);

                    // Caching here is what lets later HDR choices in showQualityDialog skip both
                    // the ad and the processing.
                    processedBitmap = bitmap;
                    // hd is true so this encode leaves originalBitmap pointing at the unprocessed
                    // image.
                    prepareShareFile(bitmap, true);
                }

            }, this);


            effectTask.start();

        } else {
            prepareShareFile(processedBitmap, true);
        }
    }

    /**
     * Encodes currentBitmap on a worker thread, writes it through Utils.saveImage, then returns to
     * the UI thread for the media scan and toast.
     */
    private void saveToDevice() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (currentBitmap != null) {
                    // JPEG is the default. A fixed package name lets Utils.getFileExt switch it to
                    // PNG when it returns ".png", and Utils.isImagePNG forces PNG in every case;
                    // for example, with isImagePNG true and getFileExt returning ".jpg", the
                    // result is still png.
                    String ext = "jpg";
                    if ("lorrolin.color.splash.effect".equals(getApplicationContext().getPackageName())) {
                        String appExt = Utils.getFileExt(getBaseContext());
                        if (appExt != null && appExt.equals(".png"))
                            ext = "png";

                    } else {
                        ext = "jpg";
                    }

                    if (Utils.isImagePNG)
                        ext = "png";

                    byte[] bytes = compressBitmap(currentBitmap, ext);
                    if (bytes != null)
                        savedImagePath = Utils.saveImage(SaveShareImageActivity.this, bytes, ext);
                    // saved and saveSucceeded become true only when a path comes back, which lets
                    // handleBackPress skip its prompt afterwards.
                    if (savedImagePath != null) {
                        saveSucceeded = true;
                        saved = true;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (savedImagePath != null) {
                            // Scanning registers the new file with the media store so gallery apps
                            // can see it; the completion listener does nothing.
                            MediaScannerConnection.scanFile(SaveShareImageActivity.this, new String[]{savedImagePath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {

                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                            Toast.makeText(SaveShareImageActivity.this, getString(R.string.saved_image_message), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();

    }


    /**
     * Static, so any activity can open a general share chooser for an existing content URI. The
     * intent grants read permission on the URI to the receiving app. If no activity can handle the
     * chooser, the ActivityNotFoundException is turned into a toast.
     */
    public static void shareImage(Uri uri, Activity activity) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setDataAndType(uri, activity.getContentResolver().getType(uri));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getText(R.string.image_share_body_text) + "\n" +  AppConfig.GOOGLE_PLAY_URL + activity.getApplicationContext().getPackageName());


        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.image_share_to_text)), shareRequestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, activity.getResources().getText(R.string.text_activity_not_found_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /*show quality dialog*/
    private void showQualityDialog() {
        rewardEarned = false;
        qualityDialog = new Dialog(this);
        qualityDialog.setContentView(R.layout.custom_dialog);
        qualityDialog.setCancelable(false);
        final RadioGroup group = qualityDialog.findViewById(R.id.radioGroup);
        final Button btnOK = qualityDialog.findViewById(R.id.dialogOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Settings settings = AppSettings.getInstance(SaveShareImageActivity.this);
                if (group.getCheckedRadioButtonId() == R.id.rdHDR) {
                    if ("-1".equals(settings.currentAdInfo.adMobRewardedAdUnit)) {
                        applyEffect();
                    } else {
                        eventLog = "NEW_2_HDR_CLICKED";
                        // Offline, the quality dialog is still dismissed below and a toast is
                        // shown; the user can reopen the dialog from the change menu item.
                        if (Helper.isNetworkAvailable(getApplicationContext())) {
                            qualityDialog.dismiss();


                            if (processedBitmap == null) {

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SaveShareImageActivity.this);
                                alertDialog.setMessage(getResources().getString(R.string.hd_quality_dialog_text)).setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.hd_answer_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (pendingDialog != null) pendingDialog.dismiss();
                                                // Yes with a network shows the progress bar and
                                                // starts a 31000 ms timer with a 1000 ms interval,
                                                // so it checks for the ad about once a second for
                                                // roughly 31 seconds before onFinish runs.
                                                if (Helper.isNetworkAvailable(getApplicationContext())) {
                                                    adProgressBar.setVisibility(View.VISIBLE);
                                                    adTimer = new CountDownTimer(31000, 1000) {
                                                        public void onTick(long millisUntilFinished) {
                                                            // The first tick that finds a loaded ad while the
                                                            // flag is clear shows it; setting the flag right
                                                            // after show stops later ticks from showing it
                                                            // again.
                                                            if (!rewardEarned) {
                                                                if (rewardedAd != null) {
                                                                    adProgressBar.setVisibility(View.GONE);
                                                                    eventLog = eventLog + "_SHOW_AD";
                                                                    rewardedAd.show(SaveShareImageActivity.this, new OnUserEarnedRewardListener() {
                                                                        @Override
                                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                                            Log.d("TAG", "The user earned the reward.");
                                                                            rewardItem.getAmount();
                                                                            rewardItem.getType();
                                                                            eventLog = eventLog + "_SHOW_AD";
                                                                            rewardEarned = true;
                                                                            applyEffect();
                                                                        }
                                                                    });
                                                                    rewardEarned = true;
                                                                }
                                                            }
                                                        }

                                                        // About 31 seconds after start. If the flag was set,
                                                        // an ad has already been shown, so the flag is just
                                                        // cleared. Otherwise a late-loaded ad is shown, and
                                                        // if none exists the user is told an internet
                                                        // connection is needed.
                                                        public void onFinish() {
                                                            adProgressBar.setVisibility(View.GONE);
                                                            if (rewardEarned) {
                                                                rewardEarned = false;
                                                                return;
                                                            }

                                                            if (rewardedAd != null) {
                                                                eventLog = eventLog + "_SHOW_AD";
                                                                rewardedAd.show(SaveShareImageActivity.this, new OnUserEarnedRewardListener() {
                                                                    @Override
                                                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                                                        Log.d("TAG", "The user earned the reward.");
                                                                        rewardItem.getAmount();
                                                                        rewardItem.getType();
                                                                        adProgressBar.setVisibility(View.GONE);
                                                                        eventLog = eventLog + "_SHOW_AD";
                                                                        rewardEarned = true;
                                                                        applyEffect();
                                                                    }
                                                                });

                                                                return;
                                                            }
                                                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hd_need_internet), Toast.LENGTH_LONG);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                        }
                                                    }.start();
                                                    // An ad that is already loaded is shown at once,
                                                    // without waiting for the first tick.
                                                    if (rewardedAd != null) {
                                                        rewardedAd.show(SaveShareImageActivity.this, new OnUserEarnedRewardListener() {
                                                            @Override
                                                            public void onUserEarnedReward(RewardItem rewardItem) {
                                                                Log.d("TAG", "The user earned the reward.");
                                                                rewardItem.getAmount();
                                                                rewardItem.getType();
                                                                adProgressBar.setVisibility(View.GONE);
                                                                eventLog = eventLog + "_SHOW_AD";
                                                                rewardEarned = true;
                                                                applyEffect();
                                                            }
                                                        });
                                                        // As in onTick: later ticks must not show it again.
                                                        rewardEarned = true;
                                                        return;
                                                    }
                                                }
                                                // Reached when the network is gone at Yes, or when
                                                // no ad has loaded yet; in the second case the toast
                                                // appears while the timer keeps polling and may
                                                // still show the ad.
                                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hd_need_internet), Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.hd_answer_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (pendingDialog != null) pendingDialog.dismiss();
                                        // Declining HDR shares the unprocessed image in normal
                                        // mode, which also lets compressBitmap keep originalBitmap
                                        // pointing at it.
                                        prepareShareFile(originalBitmap, false);
                                    }
                                });

                                pendingDialog = alertDialog.create();
                                pendingDialog.setTitle(R.string.hd_quality_dialog_title);
                                pendingDialog.show();
                            } else {
                                prepareShareFile(processedBitmap, true); // use cached HDR version;

                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hd_need_internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    // Runs for every HDR branch; dismissing a dialog that is already dismissed has
                    // no effect.
                    qualityDialog.dismiss();
                } else {
                    qualityDialog.dismiss();
                    prepareShareFile(originalBitmap, false);
                }
            }
        });
        qualityDialog.show();
    }

    /**
     * Encodes a bitmap in memory and returns null for a null bitmap, in which case callers write
     * nothing. It also has a side effect: every encode made while hdMode is false stores the
     * bitmap as originalBitmap. This is the only place in this class where that field is assigned,
     * so the non-HD path and applyEffect both use whatever was last encoded this way.
     */
    private byte[] compressBitmap(Bitmap bitmap, String ext) {
        // Any ext other than "png", such as "jpg", gives JPEG at quality 95. PNG is lossless, so
        // its quality value of 100 has no effect.
        byte[] result;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!hdMode) {
                originalBitmap = bitmap;
            }
            if ("png".equals(ext))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            result = out.toByteArray();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Shared click handler that dispatches on the view id; the checks are separate ifs, so each id
     * runs only its own block.
     */
    public void myClickHandler(View view) {
        int id = view.getId();

        if (id == R.id.saveDevice) {
            saveToDevice();
        }


        // Sends the share file straight to one fixed package. Any exception, such as
        // ActivityNotFoundException when that app is not installed, ends in the toast.
        if (id == R.id.instagramShare) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setType("image/*");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.image_share_body_text) + "\n" +  AppConfig.GOOGLE_PLAY_URL + getApplicationContext().getPackageName());
                Uri imageUri = FileProvider.getUriForFile(
                        this, getApplicationContext().getPackageName() + ".provider",
                        new File(sharedImagePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                //Target instagram:
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.no_instagram_app), Toast.LENGTH_SHORT).show();
            }
        }

        if (id == R.id.share_imageView) {
            Toast.makeText(this, getString(R.string.saved_image_message), Toast.LENGTH_SHORT).show();
        }


        // Same pattern as the block above, aimed at a different fixed package, with its own toast
        // when the launch fails.
        if (id == R.id.whatsup_share) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setType("image/*");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.image_share_body_text) + "\n" +  AppConfig.GOOGLE_PLAY_URL + getApplicationContext().getPackageName());
                Uri imageUri = FileProvider.getUriForFile(
                        this, getApplicationContext().getPackageName() + ".provider",
                        new File(sharedImagePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                //Target whatsapp:
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.no_whatsapp_app), Toast.LENGTH_SHORT).show();
            }
        }

        // Matches the first image-share activity whose package or activity name contains "face".
        if (id == R.id.facebook_share) {
           shareToAppContaining("face");
        }

        // The general chooser is offered only once a share file path exists; otherwise the tap
        // does nothing.
        if (id == R.id.more && sharedImagePath != null) {
            Uri imageUri = FileProvider.getUriForFile(
                    SaveShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                    new File(sharedImagePath));
            shareImage(imageUri, this);
        }
    }


    /**
     * The change item reopens the quality dialog and consumes the event. The home item goes
     * through the back confirmation and then still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == R.id.action_change) {
            showQualityDialog();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveClick(View view) {
        saveToDevice();
    }

    /**
     * Closes the save panel if it is open, then toggles the share panel.
     */
    public void onShareClick(View view) {

        if (saveView.getVisibility() == View.VISIBLE) {
            slideDown(saveView);
        }

        if (shareView.getVisibility() == View.VISIBLE) {
            slideDown(shareView);
        } else {
            slideUp(shareView);
        }
    }

    /**
     * A tap on the image area closes whichever panels are open.
     */
    public void onViewClick(View view) {
        boolean viewVisibility = "lorrolin.color.splash.effect".equals(getApplicationContext().getPackageName());

        if (saveView.getVisibility() == View.VISIBLE) {
            slideDown(saveView);
        }

        if (shareView.getVisibility() == View.VISIBLE) {
            slideDown(shareView);
        }
    }

    /**
     * Hides the change item under the same "0" rewarded-unit condition that makes onCreate skip
     * the quality dialog.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        changeMenuItem = menu.findItem(R.id.action_change);
        if ("0".equals(AppSettings.getInstance(this).currentAdInfo.adMobRewardedAdUnit)) {

            changeMenuItem.setVisible(false);
        }
        return true;
    }


    /**
     * Dismisses every dialog this screen may own before destruction, since a dialog left showing
     * on a destroyed activity leaks its window, and cancels the ad timer so no tick or finish
     * callback runs afterwards.
     */
    @Override
    public void onDestroy() {
        if (effectTask != null)
            effectTask.dismissProgress();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (qualityDialog != null)
            qualityDialog.dismiss();
        if (pendingDialog != null)
            pendingDialog.dismiss();
        if (adTimer != null)
            adTimer.cancel();

        super.onDestroy();
    }

    /**
     * The view is made visible before the animation starts so the slide is drawn.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        view.startAnimation(animation);
    }

    // slide the view from its current position to below itself
    public void slideDown(View view) {
        // Visibility becomes GONE as soon as the animation starts, so the visibility checks in
        // onShareClick and onViewClick see the panel as closed right away.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
