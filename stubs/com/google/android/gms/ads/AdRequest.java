/*
 * Stand-in for the ad SDK's request (com.google.android.gms.ads.AdRequest): carries nothing, as the
 * stand-in banner loads no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
