/*
 * Stand-in for the MoPub ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): why an ad failed.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only one of the SDK's many codes.
     */
    NO_FILL
}
