package com.lorrolin.common;

import android.content.Context;

/**
 * Gives the Settings of the running app, held by its AppSettingCommon Application.
 */
public class AppSettings {

    public static Settings getInstance(Context context) {
        return ((AppSettingCommon) context.getApplicationContext()).getAppSettings();
    }
}
