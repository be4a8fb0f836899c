/*
 * Stand-in for Google Mobile Ads: the state after initialization, with nothing in it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
