package com.lorrolin.common;

public class AppConfig {
    /**
     * The store page of an app is this prefix followed by its package name.
     */
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
}
