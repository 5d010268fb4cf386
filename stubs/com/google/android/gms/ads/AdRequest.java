/*
 * Stand-in for Google Play services ads (not served by any registry we reach; ad services are not
 * rebuilt): an ad request, built and handed to an ad that never loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // The id is dropped, unlike the library's builder.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
