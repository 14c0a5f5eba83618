// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The initialization status.
package j3;

public class b_2 {
}
