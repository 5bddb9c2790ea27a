/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): an advert request, which carries
 * nothing here.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
