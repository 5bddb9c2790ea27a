/*
 * Parses the stub server's JSON config into AppConfig_Root and checks values at several depths. It
 * then places the parsed config on the application singleton to test how flat plans, custom plans
 * and adverts are looked up by page type and section name.
 */
package com.sollario.mustachetest;

import com.sollario.mustachetest.object.AppConfig_Root;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan_Interstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The config parse and the flat-plan choice. */
@RunWith(RobolectricTestRunner.class)
public class MustacheApplicationTest {

    @Test
    public void theConfigParsesAndAPlanThatNamesAnAdvertIsAnInterstitials() throws Exception {
        AppConfig_Root config = MustacheApplication.parseConfig(new String(Files.readAllBytes(Paths.get("stubs/server/data/mustache/config/config.json"))));
        assertEquals(21, config.mAppPlatId);
        assertEquals("Neptune", config.mFlatPlans.get("Sections").get("Sport").mDesignId);
        assertEquals(2, config.mReader.mPublications.size());
        assertEquals("save", config.mHeaders.get("articles").mItems.get(5).mType);
        assertEquals(3, config.mMenu.getOpensFrom());
        assertFalse(config.mSectionZones.get(0).mAvailableSections.get(3).isActive);
        // The plan under MustacheInterstitial comes back as AppConfig_FlatPlan_Interstitial, so
        // the cast reaches its advert's mFreq of 2.
        AppConfig_Root interstitial = MustacheApplication.parseConfig("{\"mFlatPlans\":{\"MustacheInterstitial\":{\"Default\":{\"mDesignId\":\"Mars\",\"mAdvert\":{\"mAdUnit\":\"x\",\"mFreq\":2}}}}}");
        assertEquals(2, ((AppConfig_FlatPlan_Interstitial) interstitial.mFlatPlans.get("MustacheInterstitial").get("Default")).mAdvert.mFreq);
        // Malformed JSON gives null instead of throwing.
        assertNull(MustacheApplication.parseConfig("{not json"));
    }

    @Test
    public void aFlatPlanGoesByNameElseDefault() throws Exception {
        MustacheApplication application = MustacheApplication.getInstance();
        // The parsed config is set straight on the singleton, and every lookup below reads it.
        application.mAppConfigRoot = MustacheApplication.parseConfig(new String(Files.readAllBytes(Paths.get("stubs/server/data/mustache/config/config.json"))));
        assertEquals("Neptune", application.getFlatPlan("Sections", "Sport").mDesignId);
        // News has no plan of its own, and neither does a null section, so both fall back to the
        // Sections Default plan, Venus.
        assertEquals("Venus", application.getFlatPlan("Sections", "News").mDesignId);
        assertEquals("Venus", application.getFlatPlan("Sections", null).mDesignId);
        // Home finds nothing for News, and an unknown type finds nothing at all.
        assertNull(application.getFlatPlan("Home", "News"));
        assertNull(application.getFlatPlan("Unknown", "Home"));
        // A plan is custom only when the section has its own entry under that type: Sport under
        // Sections is custom, News is not, and Sport under SectionArticles is not.
        assertTrue(application.isCustomFlatPlan("Sections", "Sport"));
        assertFalse(application.isCustomFlatPlan("Sections", "News"));
        assertFalse(application.isCustomFlatPlan("SectionArticles", "Sport"));
        // Sport's interstitial advert has mFreq 2.
        assertEquals(2, application.getAdvertObject("Interstitial", "Sport").mFreq);
    }
}
