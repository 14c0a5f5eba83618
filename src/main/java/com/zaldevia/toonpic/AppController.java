/*
 * Application subclass that installs MultiDex before anything else runs and lazily supplies the
 * app's Settings through AppSettingCommon. At startup it stores itself and the application context
 * in statics, saves a user key for two specific package ids, and enables vector drawables from
 * resources.
 */
package com.zaldevia.toonpic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.lorrolin.common.AppSettingCommon;
import com.lorrolin.common.Settings;
import com.lorrolin.common.Utils;

import settings.AppSettingsImpl;

public class AppController extends Application implements AppSettingCommon {
    public static final String CLASS_NAME = AppController.class.getSimpleName();
    private static AppController instance = null;
    AppSettingsImpl appSettings = null;
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public Settings getAppSettings() {
        // Created on the first call and the same object is returned afterwards.
        if (appSettings == null) {
            appSettings = new AppSettingsImpl();
        }
        return appSettings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // A key is saved only when the package id matches one of the two listed ids and none is
        // stored yet, so a relaunch keeps the existing key.
        if (("com.zaldevia.whatsapp.sticker.maker.status.video".equals(getApplicationContext().getPackageName()) ||
                "com.zaldevia.whatsapp.sticker.maker".equals(getApplicationContext().getPackageName())) && Utils.getUserKey(this) == null) {
            Utils.saveUserKey(this);
        }

        Log.d("AppController", "AppController");
        appContext = getApplicationContext();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
