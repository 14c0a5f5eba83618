// Stand-in for the mobile ads SDK (not available here): called members only. Loads succeed on
// the main looper; a shown ad reports itself shown, then dismissed.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
