// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The consent debug settings and their builder.
package v5;

import android.content.Context;

public class a_2 {
    public static class a_3 {
        public a_3(Context context) {
        }

        public a_3 c(int debugGeography) {
            return this;
        }

        public a_3 a(String testDeviceHashedId) {
            return this;
        }

        public a_2 b() {
            return new a_2();
        }
    }
}
