// Stand-in for Google Mobile Ads' AdRequest: an ad request; its test device ids change nothing,
// since every stand-in ad fills at once.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
