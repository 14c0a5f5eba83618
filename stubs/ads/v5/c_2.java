// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The consent information: updating it succeeds, no consent is required, ads may be requested.
package v5;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    public enum c_3 { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    public interface b_2 {
        void onConsentInfoUpdateSuccess();
    }

    public interface a_2 {
        void onConsentInfoUpdateFailure(e_2 formError);
    }

    private c_3 status = c_3.UNKNOWN;

    public void c(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            status = c_3.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public c_3 a() {
        return status;
    }

    public boolean b() {
        return status == c_3.NOT_REQUIRED || status == c_3.OBTAINED;
    }
}
