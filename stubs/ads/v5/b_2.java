// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The consent form's dismissal listener.
package v5;

public class b_2 {
    public interface a_2 {
        void onConsentFormDismissed(e_2 formError);
    }
}
