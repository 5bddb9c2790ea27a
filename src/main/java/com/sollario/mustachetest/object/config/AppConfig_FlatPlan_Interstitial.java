package com.sollario.mustachetest.object.config;

import com.sollario.infinitypro.object.config.AppConfig_Advert;

/**
 * A flat plan that shows an advert network's interstitial instead of a template: a plan of the
 * config that names an advert.
 */
public class AppConfig_FlatPlan_Interstitial extends AppConfig_FlatPlan {
    public AppConfig_Advert mAdvert;
}
