// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// A consent form error.
package v5;

public class e_2 {
    public int a() {
        return 0;
    }

    public String b() {
        return "";
    }
}
