/*
 * Feeds JSON strings straight to Downloader_Config's parseResult and checks the AppConfig it hands
 * to the listener. The checks cover colour formats, a font dropped for a bad colour, the template
 * group chosen for the device, and the edition flags and refresh time set on the application. They
 * also cover adverts by type and the payment products counted. parse subclasses the downloader and
 * sets its context and listener fields in an instance initializer before calling parseResult, so
 * no download happens. Robolectric's default device is expected to be a phone.
 */
package com.sollario.infinitypro.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config parse rules: colours, templates by device, adverts by type, payments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Downloader_ConfigTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    /**
     * The one-element array lets the anonymous listener hand back its result. If downloadComplete
     * were not called before the initializer returns, parse would return null.
     */
    private AppConfig parse(String json) {
        AppConfig[] parsed = new AppConfig[1];
        new Downloader_Config() {
            {
                // parseResult uses these fields, so they are set first.
                context = app;
                downloadListener = new Listeners.Listener_Config() {
                    @Override
                    public void downloadComplete(AppConfig config) {
                        parsed[0] = config;
                    }

                    @Override
                    public void downloadFailed() {
                    }
                };
                parseResult(json);
            }
        };
        return parsed[0];
    }

    @Test
    public void coloursAreRgbOrHexAndABadFontColourDropsTheFont() {
        // rgba's alpha of 0.5 becomes 128 of 255. "blue-ish" is not a colour, so mBodyFont is
        // null. The headline font gets "headlinefont.ttf" although the JSON names no font.
        AppConfig config = parse("{\"Splash\":{\"BgColor\":\"rgb(31,78,121)\",\"SpinnerColor\":\"rgba(0,0,0,0.5)\"},"
                + "\"Styles\":{\"HeaderBg\":\"rgb(1,2,3)\",\"HeadlineFont\":{\"FontColor\":\"#424242\"},\"BodyFont\":{\"FontColor\":\"blue-ish\"}}}");
        assertEquals(Color.rgb(31, 78, 121), config.mSplashscreen.mBgColour);
        assertEquals(Color.argb(128, 0, 0, 0), config.mSplashscreen.mSpinnerColour);
        assertEquals(Color.rgb(1, 2, 3), config.mStyles.mHeaderBg);
        assertEquals(Color.rgb(0x42, 0x42, 0x42), config.mStyles.mHeadlineFont.mFontColor);
        assertEquals("headlinefont.ttf", config.mStyles.mHeadlineFont.mFontName);
        assertNull(config.mStyles.mBodyFont);
    }

    @Test
    public void theTemplateGroupIsTheDevicesElseGroupAndAnEditionTemplateSetsTheRefreshTime() {
        // On a phone the "Phone" group applies and "Tablet" is ignored. This template leaves
        // mIsContentEdition false.
        AppConfig config = parse("{\"Template\":{\"Phone\":{\"FrontPage\":\"Mag_Front_A\",\"Standard\":\"Mag_Content_B\"},"
                + "\"Tablet\":{\"Standard\":\"Mag_Content_A\"}}}");
        assertTrue(config.mTemplate.isPhone);
        assertEquals("Mag_Content_B", config.mTemplate.mGroup.mStandard);
        assertFalse(app.mIsContentEdition);

        // With no device key, "Group" is used. This group sets both edition flags and a refresh
        // time of "2h" on the application.
        config = parse("{\"Template\":{\"Group\":{\"FrontPage\":\"Archive_A\",\"Standard\":\"Luna_Content\"}}}");
        assertEquals("Luna_Content", config.mTemplate.mGroup.mStandard);
        assertTrue(app.mIsArchiveEdition && app.mIsContentEdition);
        assertEquals("2h", app.mRefreshTime);
    }

    @Test
    public void advertsAreTheDevicesByTypeWithoutTheUntypedAndUnknown() {
        // Only the phone list counts. "mpu" matches in lower case, the untyped "c" is dropped, and
        // a missing Freq gives 0. The tablet's Leaderboard is ignored, and no Interstitial is
        // given, so both stay null.
        AppConfig config = parse("{\"Advertising\":{\"Phone\":[{\"Type\":\"mpu\",\"Network\":\"1\",\"Adunit\":\"a\",\"Freq\":3},"
                + "{\"Type\":\"Banner\",\"Adunit\":\"b\"},{\"Adunit\":\"c\"},{\"Type\":\"CoverWraps\",\"Adunit\":\"d\"}],"
                + "\"Tablet\":[{\"Type\":\"Leaderboard\",\"Adunit\":\"e\"}]}}");
        assertEquals("a", config.mAdverts.mMpu.mAdUnit);
        assertEquals(3, config.mAdverts.mMpu.mFreq);
        assertEquals("d", config.mAdverts.mCoverWrap.mAdUnit);
        assertEquals(0, config.mAdverts.mCoverWrap.mFreq);
        assertNull(config.mAdverts.mLeaderboard);
        assertNull(config.mAdverts.mInterstitial);
    }

    @Test
    public void paymentsCountOnlyProductsWithAnAndroidBundle() {
        // The "APP" product has no ProductBundleAndroid, so it is not counted and
        // hasAppSubscriptions stays false. The single payment, which has a bundle, is the one
        // product listed.
        AppConfig config = parse("{\"Payments\":[{\"Type\":\"APP\",\"ProductID\":\"1\"},{\"Type\":\"single\",\"ProductBundleAndroid\":\"com.example.one\"}]}");
        assertFalse(config.mPaymentConfig.hasAppSubscriptions);
        assertTrue(config.mPaymentConfig.hasAppSinglePayments);
        assertEquals(1, config.mPaymentConfig.mProductList.size());
    }
}
