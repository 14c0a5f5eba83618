/*
 * Keeps a single gallery fragment per activity, found again by its tag, and sets its visibility
 * and listener on each call.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class GalleryHelper {
    private static final String FRAGMENT_TAG = "gallery_fragment";

    /**
     * Adds a GalleryFragment to the container, or takes the one already there, shows or hides it,
     * and gives it the listener.
     */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, boolean show,
                                                     GalleryFragment.GalleryListener listener) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Looking the fragment up by tag lets repeated calls, and an activity recreated with its
        // fragments restored, reuse the existing fragment instead of adding a second.
        GalleryFragment fragment = (GalleryFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            fragment = new GalleryFragment();
            transaction.add(containerId, fragment, FRAGMENT_TAG);
        }
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        // commitNow applies the transaction before returning, so the fragment is attached by the
        // time the listener is set and the caller gets it.
        transaction.commitNow();
        // Set on every call, so the most recent caller's listener replaces any earlier one.
        fragment.setGalleryListener(listener);
        return fragment;
    }
}
