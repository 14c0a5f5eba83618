// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The ads initializer.
package e3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class o_2 {
    public static void a(Context context, j3.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new j3.b_2()));
    }
}
