// Stand-in for the consent SDK that comes with the mobile ads SDK (not available here): called
// members only. Updating the consent information succeeds on the main looper; no form is needed,
// no privacy options are required, and ads may be requested.
package com.google.android.ump;

public class FormError {
    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return "";
    }
}
