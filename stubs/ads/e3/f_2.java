// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The ad request and its builder.
package e3;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
