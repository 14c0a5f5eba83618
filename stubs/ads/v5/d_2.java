// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The consent request parameters and their builder.
package v5;

public class d_2 {
    public static class a_2 {
        public a_2 b(v5.a_2 debugSettings) {
            return this;
        }

        public a_2 c(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
