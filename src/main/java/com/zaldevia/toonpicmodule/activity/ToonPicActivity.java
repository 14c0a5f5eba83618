/*
 * Cartoonizes the editor's current photo on a remote server, then shows or stores the returned
 * image. onCreate loads a source bitmap through StoreManager according to the running package, and
 * init then wires the views, builds the server URLs from settings.toonServerUrl and starts the job
 * at once. startCartoonize checks connectivity and hands the bitmap to an UploadThread, which
 * posts it, loads the named result with Glide and reports the name back. It then either saves the
 * result and opens the ad screen, or displays it for the done action to save.
 */
package com.zaldevia.toonpicmodule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.zaldevia.toonpic.AdActivity;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.LZActivityOnResume;
import com.lorrolin.common.Settings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import lorrolin.com.editormodulecommon.IEditorMainPhoto;

import toonpicmodule.R;

public class ToonPicActivity extends AppCompatActivity implements LZActivityOnResume {
  /**
   * Static and shared by every instance: set true in onCreate and false on each exit path, so
   * UploadThread can drop a result that arrives after the user has left.
   */
  public static boolean active = true;
  /**
   * Compared with the application package name to pick the toolbar icon, menu, source bitmap and
   * exit behaviour.
   */
  private static String toonPicPackage = "com" + "." + "zaldevia" + "." + "toonpic";
  /**
   * Compared with settings.packageName; a match means the current bitmap is the source, the result
   * is masked by it, and exit leads to the core activity.
   */
  private static String stickerPackage = "com" + "." + "zaldevia" + "." + "whatsapp" + "." + "sticker" + "." + "maker" + "." + "status" + "." + "video";
  /**
   * Endpoint that sendPathToServer notifies; it is assigned in init, so it stays null until the
   * source bitmap has loaded.
   */
  private String serverUrl;
  private static Activity activityRef = null;
  private ImageViewTouch imageViewTouch;
  private ImageView resultImageView;
  ProgressBar progressBar;
  TextView progressText;
  MaterialButton startButton;
  private MenuItem saveMenuItem;
  Toolbar toolbar;
  private int layoutPassCount = 0;
  /**
   * Display matrix copied from imageViewTouch, so resultImageView draws its bitmap at the same
   * scale and offset.
   */
  Matrix imageMatrix = null;
  boolean changed = false;
  /**
   * Bitmap that the done action stores; it starts as the source and is replaced by the cartoon
   * result when that is shown in place.
   */
  private Bitmap editedBitmap = null;
  /**
   * Time of the last accepted save tap; its starting value of 0 always lets the first tap through
   * the 9 second guard.
   */
  private long lastSaveTime = 0;
  private Bitmap currentBitmap;
  Settings settings;
  /**
   * Only asks whether some network is connected, not whether the server answers; a null active
   * network counts as offline.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  /**
   * Inside the toonPicPackage app, the screen is left immediately; elsewhere a dialog asks first,
   * and the negative button only closes it. Both exit paths clear active before leaving, so a
   * pending upload result is ignored.
   */
  private void exitEditor() {
    if(toonPicPackage.equals(getApplicationContext().getPackageName())){
      ToonPicActivity.active = false;
      ToonPicActivity.openNextScreen(ToonPicActivity.this, false, true,getIntent().getBooleanExtra("from_collage",false));

    } else {
      final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ToonPicActivity.this);
      builder.setMessage(getResources().getString(com.lorrolin.common.R.string.text_common_image_save))
          .setCancelable(true)
          .setNegativeButton(getResources().getString(com.lorrolin.common.R.string.text_common_image_save_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
          })
          .setPositiveButton(getResources().getString(com.lorrolin.common.R.string.text_common_image_save_remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              ToonPicActivity.active = false;
              ToonPicActivity.openNextScreen(ToonPicActivity.this, false, true,getIntent().getBooleanExtra("from_collage",false));
            }
          });
      final androidx.appcompat.app.AlertDialog alert = builder.create();
      alert.show();
    }
  }
  /**
   * The touch view lays out the bitmap to fit the screen, and on its first layout pass its matrix
   * is copied onto resultImageView so both views line up. The listener removes itself, so each
   * call reacts to exactly one layout pass.
   */
  private void showBitmap(Bitmap bitmap) {
    imageViewTouch.setImageBitmap(bitmap);
    imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    imageViewTouch.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          @SuppressWarnings("deprecation")
          public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from Jelly Bean on; older platforms need
            // the deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              imageViewTouch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
              imageViewTouch.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            imageMatrix = imageViewTouch.getImageViewMatrix();
            layoutPassCount++;
            resultImageView.setImageMatrix(imageMatrix);
            resultImageView.setImageBitmap(bitmap);


          }
        });
  }
  /**
   * Without a connection it shows a dialog and returns, leaving the start button visible.
   * Otherwise it hides the button, shows progress, and fetches the source bitmap asynchronously;
   * the callback starts the upload thread.
   */
  private void startCartoonize() {
    if (!isNetworkAvailable()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(this.getString(R.string.no_internet_message));
      builder.setCancelable(true);

      builder.setPositiveButton(
          "Ok",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      AlertDialog alert = builder.create();
      alert.show();
      return;
    }
    progressBar.setVisibility(View.VISIBLE);
    progressText.setVisibility(View.VISIBLE);
    startButton.setVisibility(View.GONE);
    Log.d("server_message6=", "ex.getMessage()");
    IFileFinished fileFinishedCallback = new IFileFinished() {
      @Override
      public void finish(Bitmap bitmap) {
        UploadThread uploadThread = new UploadThread(bitmap);
        uploadThread.start();
      }
    };
    // The sticker package uploads the current, already edited bitmap, while every other package
    // uploads the original.
    if(stickerPackage.equals(settings.packageName)){
      StoreManager.getCurrentBitmap(this, fileFinishedCallback);

    }else {
      StoreManager.getCurrentOriginalBitmap(this, fileFinishedCallback);

    }

    Log.d("server_message7=", "ex.getMessage()");
    // The progress is purely visual: over 21 seconds it ticks about once a second, adding 10 each
    // time, with the bar clamping at its maximum. It does not follow the upload's real state.
    new CountDownTimer(21 * 1000, 1000) {

      public void onTick(long millisUntilFinished) {
        progressBar.incrementProgressBy(10);
      }

      public void onFinish() {
      }
    }.start();
  }
  /**
   * Runs the network work off the UI thread, so any UI change inside it goes through
   * runOnUiThread, hideProgress or showStartButton.
   */
  private class UploadThread extends Thread {
    Bitmap resultBitmap = null;
    Bitmap sourceBitmap;
    UploadThread(Bitmap sourceBitmap) {
      this.sourceBitmap = sourceBitmap;
      Log.d("server_message5=", "ex.getMessage()");
    }
    @Override
    public void run() {
      super.run();
      Log.d("server_message4=", "ex.getMessage()");
      try {

        // The JPEG is written at quality 80 to a fixed file in the app's files directory, so each
        // upload overwrites the previous one.
        String uploadPath = getFilesDir().getAbsolutePath() + "/image8K16bitmono.jpg";
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(uploadPath);
          sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } finally {
          try {
            if (fos != null) {
              fos.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        File sourceFile = new File(uploadPath);

        // If the file was not written, no request is made, and this branch does not touch the
        // progress views or the start button.
        if (sourceFile.isFile()) {
          HttpURLConnection connection = null;
          try (FileInputStream fileInputStream = new FileInputStream(sourceFile)) {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            // Connecting and reading are each allowed 22 seconds before an exception moves control
            // to the catch block.
            connection.setConnectTimeout(22000);
            connection.setReadTimeout(22000);
            connection.setDoInput(true); // Allow Inputs
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The body is a single multipart part built by hand: an opening boundary, a
            // Content-Disposition header naming the field image with the local path as filename, a
            // blank line, the raw JPEG bytes, and a closing boundary ending in two dashes.
            String boundary = "*****";
            String lineEnd = "\r\n";
            connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes("--" + boundary + lineEnd);
            String connstr = "Content-Disposition: form-data; name=\"image\";filename=\"" + uploadPath + "\"" + lineEnd;
            outputStream.writeBytes(connstr);
            outputStream.writeBytes(lineEnd);
            // The file is copied in chunks sized from available() and capped at 1 MiB. For
            // example, a 300 KB file goes out as one chunk; then available() is 0, the next read
            // asks for 0 bytes and returns 0, and the loop ends.
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
              outputStream.write(buffer, 0, bufferSize);
              bytesAvailable = fileInputStream.available();
              bufferSize = Math.min(bytesAvailable, maxBufferSize);
              bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes("--" + boundary + "--" + lineEnd);
            // getResponseCode sends the request and waits for the reply. Only 200 counts as
            // success; any other status just brings the start button back.
            int statusCode = connection.getResponseCode();
            String message = connection.getResponseMessage();
            Log.d("server_messageCode=", "" + statusCode);
            Log.d("server_messageMessage=", "" + message);
            if (statusCode == HttpURLConnection.HTTP_OK) {

              // All response lines are joined without separators, and the result is used as the
              // cartoon image's file name under resultUrlBase.
              StringBuilder stringBuilder = new StringBuilder();
              BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8192);
              String line;
              while ((line = reader.readLine()) != null)
                stringBuilder.append(line);
              reader.close();
              hideProgress();
              Log.d("ToonPicActivity-2","aa");
              // Stops here if the user left during the upload, so Glide never starts a load for a
              // finished screen.
              if(!active)return;
              Log.d("ToonPicActivity-1","bb");
              Glide.with(ToonPicActivity.this)
                  .asBitmap()
                  .load(resultUrlBase + stringBuilder.toString())
                  .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                      // After the download, the name is reported to serverUrl, and the stored
                      // current bitmap is read again to act as the alpha mask in the sticker case.
                      sendPathToServer(stringBuilder.toString(),ToonPicActivity.this);
                      resultBitmap = resource;
                      StoreManager.getCurrentBitmap(ToonPicActivity.this, new IFileFinished() {
                        @Override
                        public void finish(Bitmap bitmap) {
                          if (stickerPackage.equals(settings.packageName)) {
                            // Takes the cartoon's colours but the alpha of the stored sticker
                            // bitmap, so transparent areas of the sticker stay transparent.
                            resultBitmap = maskBitmaps(resource, bitmap, 0, 0);
                          }
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              // The toonPicPackage app saves the result and moves on to the ad
                              // screen. Elsewhere the result is shown in place and becomes
                              // editedBitmap, so a later done tap saves it.
                              if (toonPicPackage.equals(getApplicationContext().getPackageName())) {
                                StoreManager.setCurrentBitmap(ToonPicActivity.this, resultBitmap, new IFileFinished() {
                                  @Override
                                  public void finish(Bitmap bitmap) {
                                    openAdActivity();
                                  }
                                });
                              } else {
                                editedBitmap = resultBitmap;
                                showBitmap(resultBitmap);
                              }
                            }
                          });

                        }
                      });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                  });

              Log.d("server_message=", stringBuilder.toString());
            } else {
              showStartButton();
            }

            outputStream.flush();
            outputStream.close();

          } catch (Exception e) {
            hideProgress();
            showStartButton();
            e.printStackTrace();
            Log.d("server_message1=", e.getMessage());
          } finally {
            if (connection != null) connection.disconnect();
          }
          Log.d("server_message2=", "e.getMessage()");
          hideProgress();
        }
      } catch (Exception e) {
        hideProgress();
        showStartButton();
        Log.d("server_message3=", e.getMessage());
        e.printStackTrace();
      }
    }
  }
  /**
   * Picks the next screen by class name through reflection. The sticker package, checked against
   * settings.packageName, goes to the core activity; any app other than toonPicPackage goes to the
   * editor; toonPicPackage goes home. If the class is missing, the error is only printed and this
   * activity stays open.
   */
  public static void openNextScreen(Activity activity, boolean isCamera, boolean containSticker, boolean fromCollage) {
    try {
      Class clazz = null;
      Settings settings= AppSettings.getInstance(activity);
      String className = "com.zaldevia.toonpic.HomeScreenActivity";
      if (stickerPackage.equals(settings.packageName)){
        className = "com.zaldevia.whatsappcommon.activity.CoreActivity";
      }else if (!toonPicPackage.equals(activity.getApplicationContext().getPackageName())) {
        className ="lorrolin.com.editorcore.EditorMainPhoto";
      }
      clazz = Class.forName(className);
      Intent intent = new Intent(activity, clazz);

      // The three flags are forwarded unchanged for the destination screen to read.
      intent.putExtra("from_collage", fromCollage);
      intent.putExtra("arg_is_camera", isCamera);
      intent.putExtra("contain_sticker", containSticker);
      activity.startActivity(intent);
      activity.finish();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
  /**
   * Passes settings.saveShareImageActivityPath and 0 to AdActivity as extras, then finishes this
   * screen so back does not return here.
   */
  private void openAdActivity() {
    Settings settings = AppSettings.getInstance(this);
    Intent intent = new Intent(this, AdActivity.class);
    intent.putExtra("arg_activity_path_to_ad", settings.saveShareImageActivityPath);
    intent.putExtra("arg_activity_show_to_ad", 0);
    startActivity(intent);
    finish();
  }
  /**
   * The caller must be an Activity, or the casts throw. Its from_collage and
   * from_edit_image_activity flags are copied over, defaulting to false, and the caller is
   * finished.
   */
  public static void launchFromEditor(IEditorMainPhoto activity) {
    Intent intent=new Intent((Activity) activity,ToonPicActivity.class);
    intent.putExtra("from_collage",((Activity) activity).getIntent().getBooleanExtra("from_collage",false));
    intent.putExtra("from_edit_image_activity",((Activity) activity).getIntent().getBooleanExtra("from_edit_image_activity",false));
    ((Activity) activity).startActivity(intent);
    ((Activity) activity).finish();
  }
  @Override
  public void onBackPressed() {
    exitEditor();
  }
  /**
   * Runs only from a bitmap-loaded callback, so currentBitmap is set. The views must be found
   * before showBitmap and startCartoonize use them, and the URLs must be built before
   * startCartoonize, because UploadThread reads uploadUrl and resultUrlBase.
   */
  private void init() {

    setSupportActionBar(toolbar);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.d("uuuuuuuuuu", "pppppppppp");
        Utils.isChanged = false;
        exitEditor();
      }
    });

    imageViewTouch = findViewById(R.id.imageViewTouch);
    resultImageView = findViewById(R.id.resultImageView);
    showBitmap(currentBitmap);
    editedBitmap = currentBitmap;
    startButton = findViewById(R.id.startButton);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startCartoonize();
      }
    });

    // All three endpoints share one base taken from settings: one receives the upload, one serves
    // result images by file name, and one is told which result was used.
    String baseUrl = settings.toonServerUrl;
    serverUrl = baseUrl + "/cartoonizer_master/de.php?";
    uploadUrl = baseUrl + "/test_wsgi/?aaaa=121";
    resultUrlBase = baseUrl + "/cartoonizer_master/static/cartoonized_images/";
    startCartoonize();
  }

  /**
   * The three branches differ in navigation icon and source. The toonPicPackage app and the
   * sticker package load the current bitmap, while other hosts load the original and show a close
   * icon. The first test uses the application package; the second uses settings.packageName.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toon_pic);
    settings= AppSettings.getInstance(this);
    active = true;
    progressBar = findViewById(R.id.progressBar);
    progressText = findViewById(R.id.progressText);
    toolbar = findViewById(R.id.toolbarEditor);
    if(toonPicPackage.equals(getApplicationContext().getPackageName())) {
      toolbar.setNavigationIcon(ContextCompat.getDrawable(this, com.lorrolin.common.R.drawable.arrow_back_black_24));
      StoreManager.getCurrentBitmap(this, new IFileFinished() {
        @Override
        public void finish(Bitmap b) {
          currentBitmap = b;
          init();
        }
      });
    }else  if (stickerPackage.equals(settings.packageName)) {
      toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_back_black_24));
      StoreManager.getCurrentBitmap(this, new IFileFinished() {
        @Override
        public void finish(Bitmap b) {
          currentBitmap = b;
          init();
        }
      });
    }else{
      toolbar.setNavigationIcon(ContextCompat.getDrawable(this, com.lorrolin.common.R.drawable.close_black_24dp));
      StoreManager.getCurrentOriginalBitmap(this, new IFileFinished() {
        @Override
        public void finish(Bitmap b) {
          currentBitmap = b;
          init();
        }
      });
    }


  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_toon_pic, menu);
    // The done item is hidden in the toonPicPackage app, which saves automatically after a result
    // arrives; the sticker package instead gets a check icon on the menu's first item.
    saveMenuItem = menu.findItem(R.id.action_toon_pic_done);
    if(toonPicPackage.equals(getApplicationContext().getPackageName())){
      saveMenuItem.setVisible(false);
    }else if (stickerPackage.equals(settings.packageName)) {
      MenuItem menuItem = menu.getItem(0);
      menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.check_black_24dp));
    }
    return true;
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Progress views are hidden whenever the screen is paused or destroyed; a running upload is
    // not cancelled here.
    hideProgress();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    // Taps within 9 seconds of the last accepted one are ignored. For example, taps at 0 ms, 5000
    // ms and 9500 ms save at 0 and 9500 only. Clearing active first keeps a late upload result
    // from replacing what is being saved.
    if (id == R.id.action_toon_pic_done) {
      long currentTime = System.currentTimeMillis();
      // ignore repeated save taps within 9 seconds
      if (currentTime - lastSaveTime > 9 * 1000) {
        lastSaveTime = currentTime;
        ToonPicActivity.active = false;
        StoreManager.setCurrentBitmap(this, editedBitmap, new IFileFinished() {
          @Override
          public void finish(Bitmap bitmap) {
            ToonPicActivity.openNextScreen(ToonPicActivity.this, false, true,getIntent().getBooleanExtra("from_collage",false));
          }
        });
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
  @Override
  protected void onPause() {
    super.onPause();
    hideProgress();
  }
  /**
   * Returns null if either bitmap is null or the source has a zero dimension. Otherwise the result
   * has the source's size. DST_IN keeps each source pixel scaled by the mask's alpha at the same
   * spot, after the mask is shifted by the margins: mask alpha 255 keeps the pixel, alpha 0 clears
   * it, and areas the mask does not cover become transparent.
   */
  public static Bitmap maskBitmaps(Bitmap sourceBitmap, Bitmap maskBitmap, int marginLeft, int marginTop) {
    if (sourceBitmap == null || maskBitmap == null) {
      return null;
    }

    int stickerWidth = sourceBitmap.getWidth();
    int stickerHeight = sourceBitmap.getHeight();
    if (stickerWidth > 0 && stickerHeight > 0) {
      Bitmap resultBitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resultBitmap);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(sourceBitmap, 0, 0, null);
      canvas.drawBitmap(maskBitmap, marginLeft, marginTop, paint);
      paint.setXfermode(null);
      return resultBitmap;
    }

    return null;
  }
  String resultUrlBase;
  String uploadUrl;
  /**
   * Posts the result name as the form field path. The path+"" concatenation turns null into the
   * text null. A new request queue is made for each call and stopped after either a response or an
   * error.
   */
  private void sendPathToServer(final String path, Context context) {
    final RequestQueue requestQueue = Volley.newRequestQueue(context);
    StringRequest request = new StringRequest(Request.Method.POST,
        serverUrl, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        Log.d("bbbbccc1111111",  "11111111");
        requestQueue.stop();
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d("bbbbccc1111111",  "11111111="+ error.getMessage());
        requestQueue.stop();

      }
    }) {

      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new Hashtable<String, String>();
        params.put("path", path+"");
        return params;
      }

    };
    requestQueue.add(request);
  }

  /**
   * Goes through runOnUiThread because UploadThread calls it off the main thread.
   */
  private void showStartButton() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        startButton.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Also called from UploadThread and from lifecycle callbacks, so the view changes are posted to
   * the UI thread.
   */
  private void hideProgress() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
      }
    });
  }
}
