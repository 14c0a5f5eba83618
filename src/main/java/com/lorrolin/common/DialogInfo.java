package com.lorrolin.common;

/**
 * What the app remembers of a dialog it shows the user, stored through ComplexPreferences.
 */
public class DialogInfo {
    public int shownCount;
    public long lastShownTime;
}
