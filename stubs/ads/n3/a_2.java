// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// An interstitial ad and its loader.
package n3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import e3.f_2;

public class a_2 {
    public static void a(Activity activity, String adUnitId, f_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new a_2()));
    }
}
