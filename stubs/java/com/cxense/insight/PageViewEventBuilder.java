/*
 * Stand-in for the Cxense Insight SDK's page view builder (see CxenseInsight): a page view's
 * location and referrer as event parameters. Only what this project's code uses.
 */
package com.cxense.insight;

import java.util.HashMap;
import java.util.Map;

public class PageViewEventBuilder {
    private final Map<String, String> mParams = new HashMap<>();

    public PageViewEventBuilder setLocation(String location) {
        mParams.put("location", location);
        return this;
    }

    public PageViewEventBuilder setReferralUrl(String referrer) {
        mParams.put("referrer", referrer);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }
}
