/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: the class whose presence tells that
 * the SDK is there. It can't be compiled beside the package of the same name, so the build compiles
 * it on its own.
 */
package com.google.android.gms.ads;

public class b {
}
