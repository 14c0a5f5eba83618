// Stand-in for the mobile ads SDK and its consent SDK (not available here), under the minified
// names the app calls: called members only. Loads succeed on the main looper; consent needs no
// form and allows ads.
// A load error.
package e3;

public class m_2 {
}
