/*
 * Fetches the app's JSON configuration feed and turns it into one AppConfig object, which is then
 * handed to a config listener. parseResult builds a fresh AppConfig, reads a few top-level flags,
 * and then sends each top-level section that is present to its own protected parse method. Each of
 * those methods writes straight into the shared appConfig field and catches its own exceptions, so
 * a bad section leaves only its own field unset. A few parsers also write state onto the
 * application object: purchase listeners, edition flags and the refresh time. setFeedUrl builds
 * the request URL, and giveCachedCopy is the fallback when the response itself cannot be parsed.
 */
package com.sollario.infinitypro.component.feed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.AppConfig;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_Adverts;
import com.sollario.infinitypro.object.config.AppConfig_Content;
import com.sollario.infinitypro.object.config.AppConfig_Feed;
import com.sollario.infinitypro.object.config.AppConfig_Font;
import com.sollario.infinitypro.object.config.AppConfig_Fonts;
import com.sollario.infinitypro.object.config.AppConfig_Menu;
import com.sollario.infinitypro.object.config.AppConfig_MenuItem;
import com.sollario.infinitypro.object.config.AppConfig_Payments;
import com.sollario.infinitypro.object.config.AppConfig_Product;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.infinitypro.object.config.AppConfig_Reader;
import com.sollario.infinitypro.object.config.AppConfig_Section;
import com.sollario.infinitypro.object.config.AppConfig_Splashscreen;
import com.sollario.infinitypro.object.config.AppConfig_Styles;
import com.sollario.infinitypro.object.config.AppConfig_Template;
import com.sollario.infinitypro.object.config.AppConfig_TemplateGroup;
import com.sollario.infinitypro.object.config.AppConfig_TemplateView;
import com.sollario.infinitypro.object.config.AppConfig_TextView;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses can override any of the protected parse methods. parseOptions exists only for that
 * purpose.
 */
public class Downloader_Config extends Downloader_Feed {

	public Downloader_Config() {
        super();
	}

    /**
     * Replaced with a new instance on every parseResult call. All parse helpers dereference it, so
     * they must run only after parseResult has created it.
     */
    protected AppConfig appConfig;
    /**
     * Publication GUIDs kept in feed order. parsePublications fills it as a side effect and
     * replaces the list each time it finds a non-empty publications array.
     */
    protected ArrayList<String> mPublications;

	@Override
	protected void parseResult(String result) {
		try{
			// Malformed JSON throws here, before any field is set, and ends up in the catch below,
			// which serves the cached copy instead.
			JSONObject response = new JSONObject(result);
			appConfig = new AppConfig();
			appConfig.mAppPlatId = response.optInt("AppPlatID");
			appConfig.mPublication = response.optBoolean("Publication");
			appConfig.mFeed = response.optBoolean("Feed");
			appConfig.mLoginProvider = response.optString("LoginProvider");
			// The "Broadsheet" key drives mIsHalo, which defaults to false when the key is absent.
			appConfig.mIsHalo = response.optBoolean("Broadsheet", false);


			//Payments
			JSONArray payments = response.optJSONArray("Payments");
			// Payments run first because parsePayments may also reset the application's purchase
			// listener map.
			if (payments != null)
				parsePayments(payments);

			//Content
            JSONObject contentObject = response.optJSONObject("Content");
            if (contentObject != null)
                parseContent(contentObject);

            //Template
            JSONObject templateObject = response.optJSONObject("Template");
            if (templateObject != null)
                parseTemplates(templateObject);

			//Splash
            JSONObject splashObject = response.optJSONObject("Splash");
            if (splashObject != null)
                parseSplash(splashObject);

			//Styles
            JSONObject stylesObject = response.optJSONObject("Styles");
            if (stylesObject != null)
                parseStyles(stylesObject);

			//Menu
            JSONObject menuObject = response.optJSONObject("Menu");
            // The Menu object also carries the push credentials, so both parsers read the same
            // JSON object.
            if (menuObject != null) {
                parseMenu(menuObject);
                parsePushConfig(menuObject);
            }

			//Advertising
            JSONObject advertisingObject = response.optJSONObject("Advertising");
            if (advertisingObject != null)
                parseAdvertising(advertisingObject);

			//AppText
			JSONArray textViews = response.optJSONArray("TextViews");
			if (textViews != null)
				parseConfigTextViews(textViews);

			//Options
            JSONObject optionsObject = response.optJSONObject("Options");
			if (optionsObject != null)
				parseOptions(optionsObject);

			//Reader
			JSONObject readerObj = response.optJSONObject("Reader");
			if (readerObj != null)
				parseReader(readerObj);


			if (appConfig != null) {
                // Success is reported to the base class before the listener receives the finished
                // config.
                downloadWasOk();
				// notifies listeners we have a config
				if (downloadListener instanceof Listeners.Listener_Config) {
					((Listeners.Listener_Config) downloadListener).downloadComplete(appConfig);
				}
			} else {
				Log.e("Dana", "### Fatal - no template specified");
			}

		}catch (Exception e){
			// This catch is reached only by exceptions that escape the section parsers. Every
			// helper swallows its own errors, so in practice that means the top-level JSON parse
			// or the listener call.
			e.printStackTrace();
			giveCachedCopy();
		}

	}

	protected void parseOptions(JSONObject optionsObj) {
		//Allow child classes to parse options.
	}

	protected void parseReader(JSONObject readerObj) {
		try {
			appConfig.mReaderConfigs = new AppConfig_Reader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void parseFonts(JSONObject fontObj) {
		try {
			AppConfig_Fonts fonts = new AppConfig_Fonts();

			fonts.headerFont = fontObj.optString("headerFont");
			fonts.headlineFont = fontObj.optString("headlineFont");
			fonts.menuFont = fontObj.optString("menuFont");
			fonts.summaryFont = fontObj.optString("summaryFont");
			fonts.sectionScrollerFont = fontObj.optString("sectionScrollerFont");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void parseConfigTextViews(JSONArray json) {
		try{
			// A non-object element makes the cast below throw. That aborts the whole array, and
			// mAppConfigTextViews keeps whatever value it had.
			int top = json.length();
			if(top > 0){
				ArrayList<AppConfig_TextView> tViews = new ArrayList<>();
				AppConfig_TextView tView;
				JSONObject obj;
				for(int i = 0; i < top; i++){
					obj = (JSONObject) json.get(i);
					tView = new AppConfig_TextView();
					tView.mTag = obj.optString("Tag");
					tView.mTitle = obj.optString("Title");
					tView.mBody = obj.optString("Body");
					tViews.add(tView);
				}
				if(tViews.size() > 0) {
					appConfig.mAppConfigTextViews = tViews;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the array for the current device class is read, "Phone" or "Tablet", as reported by
	 * InfinityProApplication.isPhone. The other array is ignored.
	 */
	protected void parseAdvertising(JSONObject config){
		try{
		String adPlatform;
		InfinityProApplication app = InfinityProApplication.getInstance();
		if(app.isPhone){
			adPlatform = "Phone";
		}else{
			adPlatform = "Tablet";
		}
		JSONArray adConfigs = config.optJSONArray(adPlatform);
		if(adConfigs != null){
			// A null result, from an empty array or a parse failure, leaves mAdverts untouched
			// instead of clearing it.
			AppConfig_Adverts adverts = parseDeviceAdvertising(adConfigs);
			if(adverts != null){
				appConfig.mAdverts = adverts;
			}
		}}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty array. Otherwise it returns an AppConfig_Adverts whose slots are
	 * filled from entries whose Type matches case-insensitively.
	 */
	protected AppConfig_Adverts parseDeviceAdvertising(JSONArray json){
		try{
			AppConfig_Adverts adverts = null;
			int top = json.length();
			if(top > 0){
				adverts = new AppConfig_Adverts();
				String type;
				AppConfig_Advert advert;
				JSONObject obj;
				for (int i = 0; i < top; i++){
					obj = json.optJSONObject(i);
					if(obj != null){
						type = obj.optString("Type");
						// Entries with no Type, or with a Type outside the five known names, are
						// skipped.
						if(!TextUtils.isEmpty(type)){
							advert = parseAdvert(obj);
							if(advert != null){
								// When two entries share a type, the later one wins. For
								// [{"Type":"MPU"},{"Type":"mpu"}], mMpu ends up holding the second
								// entry.
								if(type.equalsIgnoreCase("CoverWraps")){
									adverts.mCoverWrap = advert;
								}else if(type.equalsIgnoreCase("SectionInterstitial")){
									adverts.mSectionInterstitial = advert;
								}else if(type.equalsIgnoreCase("Interstitial")){
									adverts.mInterstitial = advert;
								}else if(type.equalsIgnoreCase("MPU")){
									adverts.mMpu = advert;
								}else if(type.equalsIgnoreCase("Leaderboard")){
									adverts.mLeaderboard = advert;
								}
							}
						}
					}
				}
			}
			return adverts;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Missing string keys become "" and a missing Freq becomes 0. The "link" key is read in
	 * lowercase, unlike the other keys.
	 */
	protected AppConfig_Advert parseAdvert(JSONObject obj){
		try{
			AppConfig_Advert advert = new AppConfig_Advert();
			advert.mNetwork = obj.optString("Network");
			advert.mAdUnit = obj.optString("Adunit");
			advert.mCode = obj.optString("Code");
			advert.mFreq = obj.optInt("Freq");
			advert.mLink = obj.optString("link");
			advert.mUrlPort = obj.optString("UrlPort");
			advert.mUrlLand = obj.optString("UrlLand");
			return advert;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	protected void parsePayments(JSONArray json) {

        // Created before the try, so appConfig.mPaymentConfig is always assigned, even when every
        // product fails to parse.
        AppConfig_Payments payments = new AppConfig_Payments();
		try{

			int top = json.length();
			JSONObject product;
			AppConfig_Product configProduct;
			ArrayList<AppConfig_Product> products = new ArrayList<>();
			for (int i = 0; i < top; i++){
				// A separate try for each item means one malformed product is skipped while the
				// rest of the array is still read.
				try {
					product = json.getJSONObject(i);
					configProduct = new AppConfig_Product();
					// The null fallback makes absent keys null rather than "", and
					// TextUtils.isEmpty treats both the same way below.
					configProduct.mName = product.optString("Name", null);
					configProduct.mProductID = product.optString("ProductID", null);
					configProduct.mType = product.optString("Type", null);
					configProduct.mProductBundleAndroid = product.optString("ProductBundleAndroid", null);

					product.optJSONArray("ProductOptions");

					// Only products with an Android bundle ID are kept. An entry carrying only an
					// iOS identifier is dropped, and it does not set either flag.
					if (!TextUtils.isEmpty(configProduct.mProductBundleAndroid)) {

						products.add(configProduct);

						// The Type check is case-insensitive. "app" marks subscriptions, "single"
						// marks one-off purchases, and any other value adds the product without
						// setting a flag.
						if (!TextUtils.isEmpty(configProduct.mType) && configProduct.mType.equalsIgnoreCase("APP")) {
							payments.hasAppSubscriptions = true;

						} else if (!TextUtils.isEmpty(configProduct.mType) && configProduct.mType.equalsIgnoreCase("SINGLE")) {
							payments.hasAppSinglePayments = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any previously registered purchase listeners on the application are replaced by an
			// empty map. The cast throws if context is not InfinityProApplication, and the outer
			// catch absorbs that.
			if (payments.hasAppSinglePayments)
				((InfinityProApplication)context).mPurchaseListeners = new HashMap<>();

			// An empty product list leaves mProductList unset rather than set to an empty list.
			if(products.size() > 0)
				payments.mProductList = products;

		}catch(Exception e){
			e.printStackTrace();
		}

		appConfig.mPaymentConfig = payments;
	}

	/**
	 * appConfig.mContent is assigned even when neither Publication nor Sections is present, giving
	 * an AppConfig_Content with default fields.
	 */
	protected void parseContent(JSONObject json){

		try{
			AppConfig_Content content = new AppConfig_Content();

			JSONObject publication = json.optJSONObject("Publication");
			if(publication != null){

				ArrayList<AppConfig_Publication>  publicationList = parsePublication(publication);

				content.mPublications = publicationList;
                // Archive defaults to -2 when absent. This distinguishes a missing key from an
                // explicit 0.
                content.mArchive = publication.optInt("Archive", -2);
				content.mReverse = publication.optBoolean("Reverse", false);
				content.mPopup = publication.optBoolean("Popup", false);
				content.mMonthSelector = publication.optBoolean("MonthSelector", false);
			}

			JSONArray sections = json.optJSONArray("Sections");
			if(sections != null){
				ArrayList<AppConfig_Section> sectionList = parseSections(sections);
				if(sectionList != null){
					if(sectionList.size() > 0){
						content.mSections = sectionList;
					}
				}
			}
			appConfig.mContent = content;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed list only when it is non-empty. Otherwise it returns null, so
	 * mPublications on the content object is null in that case.
	 */
	protected ArrayList<AppConfig_Publication> parsePublication(JSONObject obj){
		try{
		ArrayList<AppConfig_Publication> publicationList = null;
		JSONArray publicationArray = obj.optJSONArray("Publications");
		if(publicationArray != null){
			publicationList = parsePublications(publicationArray);
			if(publicationList != null){
				if(publicationList.size() > 0){
					return publicationList;
				}
			}
		}}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	protected ArrayList<AppConfig_Publication> parsePublications(JSONArray json){
		try{
			int top = json.length();
			if( top > 0){
				JSONObject obj;
				AppConfig_Publication publication;
				mPublications = new ArrayList<>();
				ArrayList<AppConfig_Publication> publications = new ArrayList<>();
				for( int i = 0; i < top; i++){
					obj = json.optJSONObject(i);
					if(obj != null){
						publication = new AppConfig_Publication();
                        publication.mPublicationGuid = obj.optString("Guid");
                        publication.mPublicationName = obj.optString("Name");
						// A publication needs both a Guid and a Name. An entry with only one of
						// them is dropped from both the returned list and mPublications.
						if(!TextUtils.isEmpty(publication.mPublicationGuid) && !TextUtils.isEmpty(publication.mPublicationName)){
							publications.add(publication);
                            mPublications.add(publication.mPublicationGuid);
						}
					}
				}
				if (publications.size() > 0){
					publications.trimToSize();
					return publications;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Can return an empty list when no section qualifies. parseContent then leaves mSections
	 * unset.
	 */
	protected ArrayList<AppConfig_Section> parseSections(JSONArray json){
		try{
			int top = json.length();
			if( top > 0){
				JSONObject obj;
				AppConfig_Section section;
				ArrayList<AppConfig_Section> sections = new ArrayList<>();
				for( int i = 0; i < top; i++){
					obj = json.optJSONObject(i);
					if(obj != null){
						section = new AppConfig_Section();
						section.mSectionName = obj.optString("SectionName");
                        // A missing SectionID reads as 0, which passes the -1 check below. Only an
                        // explicit -1 excludes a section.
                        section.mSectionID = obj.optInt("SectionID");
						JSONArray feeds = obj.optJSONArray("Feeds");
						if(feeds != null){
							ArrayList<AppConfig_Feed> feedList = parseSectionFeeds(feeds);
							if(feedList != null){
								if(feedList.size() > 0){
									section.mFeeds = feedList;
								}
							}
						}
						// A section is kept only when its ID is not -1 and it has at least one
						// valid feed. A section whose feeds all fail to parse is dropped.
						if(section.mSectionID != -1){
							if(section.mFeeds != null){
								if(section.mFeeds.size() > 0){
									sections.add(section);
								}
							}
						}
					}
				}
				sections.trimToSize();
				return sections;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	protected ArrayList<AppConfig_Feed> parseSectionFeeds(JSONArray json){
		try {
			int top = json.length();
			if (top > 0) {
				JSONObject obj;
				AppConfig_Feed feed;
				ArrayList<AppConfig_Feed> feeds = new ArrayList<>();
				for (int i = 0; i < top; i++) {
					obj = json.optJSONObject(i);
					if (obj != null) {
						feed = new AppConfig_Feed();
                        // Unlike the other fields, ID and AccountID are required. If either is
                        // missing or non-numeric, getInt throws and the catch returns null for the
                        // whole array, which causes parseSections to drop the section.
                        feed.ID = obj.getInt("ID");
						feed.mAccountID = obj.getInt("AccountID");
						feed.mName = obj.optString("Name");
						feed.mURL = obj.optString("URL");
						feed.mImportAccount = obj.optInt("ImportAccount");
						feed.mPath = obj.optString("Path");
						feed.mSearchNode = obj.optString("SearchNode");

						feeds.add(feed);
					}
				}
				return feeds;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void parseTemplates(JSONObject template){
		try{
			AppConfig_Template newTemplate = new AppConfig_Template();
			// When context is not the application, isPhone keeps its default, so the "Tablet"
			// group key is used below.
			if (context instanceof InfinityProApplication) {
				InfinityProApplication app = (InfinityProApplication) context;
				newTemplate.isPhone = app.isPhone;
			}
			newTemplate.ID = template.optString("ID");
			newTemplate.mName = template.optString("Name");
			JSONArray views = template.optJSONArray("Views");
			if(views != null){
				ArrayList<AppConfig_TemplateView> templateViews = parseTemplateViews(views);
				if(templateViews != null){
					if(templateViews.size() > 0){
						newTemplate.mViews = templateViews;
					}
				}
			}

			JSONObject group = null;
			String device;
			if (newTemplate.isPhone) {
				device = "Phone";
			} else {
				device = "Tablet";
			}

			// Group lookup order: a device-specific object ("Phone" or "Tablet") is tried first,
			// then the generic "Group". For example, on a phone with only "Group" present, the
			// Group object is used.
			if (template.has(device)) {
				group = template.optJSONObject(device);
			}

			if (group == null) {
				group = template.optJSONObject("Group");
			}

			if(group != null){
				AppConfig_TemplateGroup templateGroup = parseTemplateGroup(group);
				if(templateGroup != null){
					newTemplate.mGroup = templateGroup;
				}
			}

			if (context instanceof InfinityProApplication) {
				InfinityProApplication app = (InfinityProApplication) context;
				//if the template is the Content Edition variant, set the refresh time
				if (newTemplate.mGroup != null) {
					// The front-page switch runs only when the group names a Standard template.
					// The switch matches FrontPage exactly, and optString makes it "" rather than
					// null.
					if (!TextUtils.isEmpty(newTemplate.mGroup.mStandard)) {
						switch (newTemplate.mGroup.mFrontPage) {
							// Archive_A falls through, so it sets both the archive and
							// content-edition flags plus a "2h" refresh time. Luna, Sirius and
							// Vulcan set only the last two. Any other name changes nothing, and
							// these flags are never reset to false here.
							case "Archive_A":
								app.mIsArchiveEdition = true;
							case "Luna":
							case "Sirius":
							case "Vulcan":
								app.mIsContentEdition = true;
								app.mRefreshTime = "2h";
						}
					}
				}
			}

			template.optJSONArray("Settings");
			// All of these template booleans default to false when absent.
			newTemplate.mFillSettingsButtons = template.optBoolean("FillSettingsButtons", false);

			newTemplate.mAuthorsAreUppercase = template.optBoolean("AuthorsAreUppercase", false);
			newTemplate.mUseNativeArticleViews = template.optBoolean("UseNativeArticleViews", false);
			newTemplate.mUseExclusiveLabels = template.optBoolean("UseExclusiveLabels", false);
			newTemplate.mLatestStoryCellUsesGradient = template.optBoolean("LatestStoryCellUsesGradient", false);
			newTemplate.mTableViewusesdropShadows = template.optBoolean("TableViewUsesDropShadows", false);
			appConfig.mTemplate = newTemplate;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected ArrayList<AppConfig_TemplateView> parseTemplateViews(JSONArray views){
		try{
			views.length();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	protected AppConfig_TemplateGroup parseTemplateGroup(JSONObject group){

		// Missing counts become 0 and missing names become "". The null check means a null group
		// returns null without throwing.
		AppConfig_TemplateGroup templateGroup;
		if(group !=null){
			try{
				templateGroup = new AppConfig_TemplateGroup();
				templateGroup.mFrontPage = group.optString("FrontPage");
				templateGroup.mFrontPageCount  = group.optInt("FrontPageCount");
				templateGroup.mSectionFront = group.optString("SectionFront");
				templateGroup.mSectionFrontCount = group.optInt("SectionFrontCount");
				templateGroup.mStandard = group.optString("Standard");
				templateGroup.mStandardCount = group.optInt("StandardCount");
				return templateGroup;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	protected void parseSplash(JSONObject json) {

		try{
			AppConfig_Splashscreen splash = new AppConfig_Splashscreen();

			// Each colour string goes through ColourUtils.convertRgbToColour. The image fields
			// keep raw strings, "" when absent.
			splash.mBgColour = ColourUtils.convertRgbToColour(json.optString("BgColor"));
			splash.mSpinnerColour = ColourUtils.convertRgbToColour(json.optString("SpinnerColor"));
			splash.mForeColour = ColourUtils.convertRgbToColour(json.optString("ForeColor"));
			splash.mPhoneImage = json.optString("Phone");
			splash.mTabletPortraitImage = json.optString("TabPort");
			splash.mTabletLandscapeImage = json.optString("TabLand");

			appConfig.mSplashscreen = splash;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void parseMenu(JSONObject obj){
		try {
			JSONArray items;
			JSONArray otherItems;

			AppConfig_Menu menu = new AppConfig_Menu();
			menu.mBgType = obj.optString("BgType");
			menu.mForeColor = ColourUtils.convertRgbToColour(obj.optString("ForeColor"));
			menu.mBgColor = ColourUtils.convertRgbToColour(obj.optString("BgColor"));
			menu.mBgColourTablet1 = ColourUtils.convertRgbToColour(obj.optString("BgColorTablet1"));
			menu.mBgColourTablet2 = ColourUtils.convertRgbToColour(obj.optString("BgColorTablet2"));
			menu.mForeColourTablet1 = ColourUtils.convertRgbToColour(obj.optString("ForeColorTablet1"));
			menu.mForeColourTablet2 = ColourUtils.convertRgbToColour(obj.optString("ForeColorTablet2"));

			menu.mIconClosed = obj.optString("IconClosed");
			menu.mIconOpen = obj.optString("IconOpen");
			// ShowSectionColor defaults to true, unlike the other booleans in this config, which
			// default to false.
			menu.mShowSectionColor = obj.optBoolean("ShowSectionColor", true);

			items = obj.optJSONArray("Items");
			if(items != null) {
				// A null result, from an empty array or a failure, leaves the corresponding menu
				// list unset.
				ArrayList<AppConfig_MenuItem> menuItems = parseMenuItemArray(items);
				if(menuItems != null) {
					menu.mItems = menuItems;
				}
			}

			otherItems = obj.optJSONArray("OtherItems");
			if(otherItems != null) {
				ArrayList<AppConfig_MenuItem> menuItems = parseMenuItemArray(otherItems);
				if(menuItems != null) {
					menu.mOtherItems = menuItems;
				}
			}
			appConfig.mMenu = menu;

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void parsePushConfig(JSONObject obj) {
		try {
			PushSuiteConfig pushSuiteConfig = new PushSuiteConfig();
			pushSuiteConfig.mAppId = obj.optString("PushSuiteAppID");
			pushSuiteConfig.mKey = obj.optString("PushSuiteAppKey");
			pushSuiteConfig.mSecret = obj.optString("PushSuiteAppSecret");
			// Push is configured only when the ID, key and secret are all non-empty. If any one is
			// missing, mPush stays unset.
			if (!TextUtils.isEmpty(pushSuiteConfig.mAppId) && !TextUtils.isEmpty(pushSuiteConfig.mKey) && !TextUtils.isEmpty(pushSuiteConfig.mSecret)){
				appConfig.mPush = pushSuiteConfig;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty array. Otherwise it returns every object element, in order, with
	 * non-object elements skipped.
	 */
	protected ArrayList<AppConfig_MenuItem> parseMenuItemArray(JSONArray items){
		try{
			int top = items.length();
			if( top > 0){
				JSONObject obj;
				AppConfig_MenuItem menuItem;
				ArrayList<AppConfig_MenuItem> menuItemArray = new ArrayList<>();
				for( int i = 0; i < top; i++){
					obj = items.optJSONObject(i);
					if(obj != null){
						menuItem = new AppConfig_MenuItem();
						menuItem.type =  obj.optString("Type");
						menuItem.url =  obj.optString("Url");
						menuItem.action =  obj.optString("Action");
						menuItem.position =  obj.optString("Position");
						menuItem.text   =obj.optString("Text");
						menuItem.textcolor = ColourUtils.convertRgbToColour(obj.optString("TextColor"));
						menuItem.bgcolor = ColourUtils.convertRgbToColour(obj.optString("BgColor"));
						menuItem.iconcolor = ColourUtils.convertRgbToColour(obj.optString("IconColor"));
						menuItem.meta = obj.optString("Meta");

						menuItemArray.add(menuItem);
					}
				}
				menuItemArray.trimToSize();
				return menuItemArray;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	protected void parseStyles(JSONObject obj){
		try{
			// The cast throws if context is not InfinityProApplication, and the catch then leaves
			// mStyles unset.
			InfinityProApplication app = (InfinityProApplication) context;
			AppConfig_Styles styles = new AppConfig_Styles();

			styles.mHeaderImageUrl =obj.optString("HeaderImage");
			styles.mHeaderBg = ColourUtils.convertRgbToColour(obj.optString("HeaderBg"));
			styles.mHeaderFore = ColourUtils.convertRgbToColour(obj.optString("HeaderFore"));

			styles.mScrollerBgColor = ColourUtils.convertRgbToColour(obj.optString("ScrollerBgColor"));
			styles.mScrollerForeColor = ColourUtils.convertRgbToColour(obj.optString("ScrollerForeColor"));
			styles.mScrollerMode = obj.optString("ScrollerMode");

			JSONObject font = obj.optJSONObject("AppFont");
			if(font != null){
				AppConfig_Font appFont = parseFont(font);
				if(appFont != null) {
					// The parsed FontName is overwritten with a fixed file name, so the assets
					// check looks for that fixed name. Here it checks for "appfont.ttf" under
					// assets/fonts.
					appFont.mFontName = "appfont.ttf";
					styles.mAppFont = appFont;
					appFont.mFontInAssets = isFontInAssets(appFont.mFontName);
				}
			}

			font = obj.optJSONObject("HeadlineFont");
			if(font != null) {
				AppConfig_Font headlineFont = parseFont(font);
				if (headlineFont != null) {
					headlineFont.mFontName = "headlinefont.ttf";
					styles.mHeadlineFont = headlineFont;
					headlineFont.mFontInAssets = isFontInAssets(headlineFont.mFontName);
				}
			}

			font = obj.optJSONObject("BodyFont");
			if(font != null) {
				AppConfig_Font bodyFont = parseFont(font);
				if (bodyFont != null) {
					bodyFont.mFontName = "bodyfont.ttf";
					styles.mBodyFont = bodyFont;
					bodyFont.mFontInAssets = isFontInAssets(bodyFont.mFontName);
				}
			}

			font = obj.optJSONObject("OtherFont");
			if(font != null) {
				AppConfig_Font otherFont = parseFont(font);
				if (otherFont != null) {
					otherFont.mFontName = "otherfont.ttf";
					styles.mOtherFont = otherFont;
					otherFont.mFontInAssets = isFontInAssets(otherFont.mFontName);
				}
			}

			String backgroundPortImage, backgroundLandImage;
			// Phones use one portrait background and no landscape image. Tablets read separate
			// portrait and landscape keys.
			if(app.isPhone){
				backgroundPortImage = obj.optString("BgPhone");
				backgroundLandImage = null;
			}else{
				backgroundPortImage = obj.optString("BgPort");
				backgroundLandImage = obj.optString("BgLand");
			}

			// optString never returns null, so on every device the portrait image is always
			// assigned, possibly as "". The landscape image is assigned only on tablets.
			if(backgroundPortImage != null){
				appConfig.mBackgroundImgPort = backgroundPortImage;
			}

			if(backgroundLandImage != null){
				appConfig.mBackgroundImgLand = backgroundLandImage;
			}
			// Background images are prefetched only when the device is online and the URL is not
			// already in the permanent disk cache, keyed by that URL, so repeat launches do not
			// download them again.
			if(NetworkUtils.isConnected(app)) {
				//download the images and make sure they are cached!
				Cache diskCache = RequestQueueSingleton.getInstance().getPermCache();
				if(appConfig.mBackgroundImgPort != null && !TextUtils.isEmpty(appConfig.mBackgroundImgPort)){
					if (diskCache.get(appConfig.mBackgroundImgPort) == null) {
						InfinityProApplication.mImageHandler.makeImageRequest(appConfig.mBackgroundImgPort);
					}
				}

				if(appConfig.mBackgroundImgLand != null && !TextUtils.isEmpty(appConfig.mBackgroundImgLand)) {
					if (diskCache.get(appConfig.mBackgroundImgLand) == null) {
						InfinityProApplication.mImageHandler.makeImageRequest(appConfig.mBackgroundImgLand);
					}
				}
			}

			styles.mAppBgColor = ColourUtils.convertRgbToColour(obj.optString("AppBgColor"));

			appConfig.mStyles = styles;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for an exact, case-sensitive file-name match in assets/fonts. A missing
	 * folder or any exception returns false.
	 */
	protected boolean isFontInAssets(String fontFileName){
		try {
			String assetFonts[] = context.getResources().getAssets().list("fonts");
			if(assetFonts == null){
				return false;
			}else {
				for (String assetFont : assetFonts) {
					if (fontFileName.equals(assetFont)) {
						return true;
					}
				}
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	protected AppConfig_Font parseFont(JSONObject fonts){
		try{
			AppConfig_Font font = new AppConfig_Font();
			font.mFontName = fonts.optString("FontName");
			font.mFontUrl = fonts.optString("FontURL");

            // Colours starting with "rgb" go through ColourUtils. Anything else goes to
            // Color.parseColor, which accepts forms such as "#FF0000" or "red".
            String fontColour = fonts.optString("FontColor");
            if (!TextUtils.isEmpty(fontColour)) {
                if (fontColour.startsWith("rgb"))
                    font.mFontColor = ColourUtils.convertRgbToColour(fontColour);
                else
                    font.mFontColor = Color.parseColor(fontColour);
            }

			return font;
		} catch (IllegalArgumentException iae) {
                Log.w("Dana", "Error with: " + fonts);
        } catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setFeedUrl() {
		try{
			// The URL template from resources has its {APP_ID} placeholder replaced by the
			// configured application ID string.
			mFeedUrl = context.getString(R.string.urls_appConfig);
			mFeedUrl = mFeedUrl.replace("{APP_ID}", context.getString(R.string.config_applicationId));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void giveCachedCopy() {
		// Defers entirely to the base class, which parseResult also relies on when the response
		// cannot be parsed.
		super.giveCachedCopy();
	}
}
