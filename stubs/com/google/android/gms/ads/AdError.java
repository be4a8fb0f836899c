/*
 * Stand-in for Google Mobile Ads: the stand-in never fails to show an ad, so nothing creates one.
 */
package com.google.android.gms.ads;

public class AdError {
}
