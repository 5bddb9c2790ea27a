package com.sollario.mustachetest.object.config;

/**
 * One page design of the config's flat plans: the id of its design folder in the config zip
 * (config/<designId>/<designId>.html), or of a native design such as "Neptune".
 */
public class AppConfig_FlatPlan {
    public String mDesignId;
}
