package com.lorrolin.common;

/**
 * Implemented by the Application, which owns the app's Settings.
 */
public interface AppSettingCommon {
    Settings getAppSettings();
}
