package com.sollario.mustachetest.object;

import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;
import com.sollario.mustachetest.object.config.AppConfig_DataCaptureForm;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan;
import com.sollario.mustachetest.object.config.AppConfig_Fonts;
import com.sollario.mustachetest.object.config.AppConfig_Header;
import com.sollario.mustachetest.object.config.AppConfig_Menu;
import com.sollario.mustachetest.object.config.AppConfig_Mixed_Reader;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.mustachetest.object.config.AppConfig_Settings;
import com.sollario.mustachetest.object.config.AppConfig_Templates;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_Subscriptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The mustache app's config (config.json of the config zip, read by MustacheApplication): its
 * settings, fonts, colours, headers, menu, reader, section zones, adverts and flat plans. Flat
 * plans and adverts go by content type, then by name (a section's name, or "Default" for the
 * rest); a plan that names an advert is an AppConfig_FlatPlan_Interstitial.
 */
public class AppConfig_Root {
    public int mAppPlatId;
    public AppConfig_Settings mSettings;
    public AppConfig_Fonts mFonts;
    public HashMap<String, AppConfig_ColourScheme> mColourScheme;
    public HashMap<String, AppConfig_Header> mHeaders;
    public AppConfig_Menu mMenu;
    public AppConfig_Mixed_Reader mReader;
    public AppConfig_Subscriptions mSubscriptions;
    public ArrayList<AppConfig_SectionZone> mSectionZones;
    public HashMap<String, HashMap<String, AppConfig_Advert>> mAdverts;
    public HashMap<String, HashMap<String, AppConfig_FlatPlan>> mFlatPlans;
    /** The config feed of each tracker that MixedTrackingHelper loads, by its name. */
    public HashMap<String, String> mTracking;
    /** The design of the settings pages, and the form that asks the reader for details. */
    public AppConfig_Templates mTemplates;
    public AppConfig_DataCaptureForm mDataCaptureForm;
    /** The push suite app that the app's pushes and geo pushes come from. */
    public PushSuiteConfig mPush;
}
