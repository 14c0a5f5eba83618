// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// The initialization listener.
package j3;

public interface c_2 {
    void onInitializationComplete(b_2 initializationStatus);
}
