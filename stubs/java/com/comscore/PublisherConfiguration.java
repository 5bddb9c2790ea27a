/*
 * Stand-in for the comScore analytics SDK (no registry serves it): only the members that the
 * code calls.
 */
package com.comscore;

/**
 * A publisher's settings for comScore: its id and secret, the application name and how usage
 * properties update (20500: only in the foreground).
 */
public class PublisherConfiguration {
    public final String publisherId;
    public final String publisherSecret;
    public final String applicationName;
    public final int usagePropertiesAutoUpdateMode;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
        applicationName = builder.applicationName;
        usagePropertiesAutoUpdateMode = builder.usagePropertiesAutoUpdateMode;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;
        private String applicationName;
        private int usagePropertiesAutoUpdateMode;

        public Builder publisherId(String id) {
            publisherId = id;
            return this;
        }

        public Builder publisherSecret(String secret) {
            publisherSecret = secret;
            return this;
        }

        public Builder applicationName(String name) {
            applicationName = name;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            usagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
