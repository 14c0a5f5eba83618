package com.lorrolin.common;

/**
 * Per-app values; each app fills them in its own subclass.
 */
public class Settings {
    public ADInfo currentAdInfo = new ADInfo();
    /**
     * Fully qualified activity class names, loaded with Class.forName.
     */
    public String homeScreenActivityPath;
    public String saveShareImageActivityPath;
    public String packageName;
    /**
     * Base URL of the cartoonizer server, without a trailing slash.
     */
    public String toonServerUrl;
}
