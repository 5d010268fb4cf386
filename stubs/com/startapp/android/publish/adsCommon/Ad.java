/*
 * Stand-in for the StartApp ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): an ad, as its display listener receives it.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
