/*
 * Holds fixed string keys for tracking, grouped as event triggers and named properties in two
 * nested classes that contain no behaviour. The values are compile-time constants, so they are
 * inlined into any class that uses them, and those classes have to be rebuilt after a value
 * changes.
 */
package com.sollario.omniture;

public class OmnitureConsts {

	/**
	 * Trigger names for application lifecycle, reader and shared actions; each value is matched as
	 * an exact, case-sensitive string.
	 */
	public class EventTriggers
	{
		public static final String TRIGGER_APPLICATION_INSTALL = "applicationInstall";
		public static final String TRIGGER_APPLICATION_LAUNCH = "applicationLaunch";
		public static final String TRIGGER_APPLICATION_UPGRADE="applicationUpgrade";
		
		//Reader Events
		public static final String TRIGGER_EDITION_SECTIONJUMP="editionSectionJump";
		public static final String TRIGGER_EDITION_DOWNLOAD="editionDownload";
		public static final String TRIGGER_EDITION_DELETE="editionDelete";
		/**
		 * The name and the value differ here, so anything that matches by string must use
		 * "openedEditionMenu".
		 */
		public static final String TRIGGER_EDITION_OPENMENU="openedEditionMenu";
		public static final String TRIGGER_EDITION_PAGEVIEW="editionPageView";
		public static final String TRIGGER_EDITION_OPEN="editionOpen";
		/**
		 * The value has no "edition" prefix, unlike the constant's name.
		 */
		public static final String TRIGGER_EDITION_ARCHIVE="archiveOpen";
		public static final String TRIGGER_EDITION_POPOVER="editionPopover";
		/**
		 * This holds the same string as NamedProperties.PROP_READER_POPOVER_TEXT_CHANGE, so a
		 * string comparison cannot tell the trigger and the property apart.
		 */
		public static final String TRIGGER_EDITION_POPOVER_TEXTCHANGE="editionPopoverTextChange";
		
		//Shared Events
		public static final String TRIGGER_SEARCH="search";
		public static final String TRIGGER_MENU_OPEN="menuOpen";
		public static final String TRIGGER_EMAIL="emailShare";
		public static final String TRIGGER_SOCIAL="socialShare";
		public static final String TRIGGER_PRINT="print";
		/**
		 * This is the general page view, separate from TRIGGER_EDITION_PAGEVIEW.
		 */
		public static final String TRIGGER_PAGEVIEW="pageView";
		public static final String TRIGGER_SETTINGS="settings";
		public static final String TRIGGER_EXTERNAL_LINK_OPEN="externalLinkOpened";
		public static final String TRIGGER_WEATHER_OPEN="weatherOpened";
		
		
		/**
		 * The value reverses the word order of the name.
		 */
		public static final String TRIGGER_READER_MENU_CLICK="clickReaderMenuItem";
	}

	/**
	 * Property keys that tracked values are stored under.
	 */
	public class NamedProperties
	{
		//Device Info
		public static final String PROP_DEVICE_ID = "deviceIdentifier";
		public static final String PROP_DEVICE_ORIENTATION = "deviceOrientation";
		public static final String PROP_DEVICE_SCREEN_RES = "deviceScreenResolution";
		/**
		 * The value is "currentDate", not a device-named key.
		 */
		public static final String PROP_DEVICE_DATE = "currentDate";
		public static final String PROP_APP_INSTALL_DATE = "installDate";
		
		//Custom Properties
		public static final String PROP_CHANNEL = "channel";
		/**
		 * The value is "regID", not "userId".
		 */
		public static final String PROP_USER_ID = "regID";
		public static final String PROP_USER_LOGINSTATUS="loginStatus";
		/**
		 * The two login states are stored under their own keys, next to the general
		 * PROP_USER_LOGINSTATUS.
		 */
		public static final String PROP_USER_LOGINSTATUS_IN="loginStatusIn";
		public static final String PROP_USER_LOGINSTATUS_OUT="logginStatusOut";
		

		public static final String PROP_SERIALIZED_PARAMS="serializedParams";
		
		public static final String PROP_PAGE_TYPE="pageContentType";
		/**
		 * OmniturePro.trackState compares variable keys against this exact string: a non-null
		 * value stored under it becomes the state name sent, and the entry is removed from the
		 * variables.
		 */
		public static final String PROP_PAGE_NAME="pageName";
		
		//Durring Events
		public static final String PROP_SEARCH_TERM = "searchTerm";
		public static final String PROP_EXTERNAL_LINK="externalLink";
		
		/**
		 * These three keys describe popover navigation: the previous, next and first popover.
		 */
		public static final String PROP_POPOVER_PREVIOUS = "previousPopover";
		public static final String PROP_POPOVER_NEXT = "nextPopover";
		public static final String PROP_POPOVER_FIRST = "firstPopover";
		
		//Default App Info
		public static final String PROP_APP_VERSION_NAME="appVersionName";
		public static final String PROP_APP_NAME="appName";
		public static final String PROP_USERAGENT="userAgent";
		public static final String PROP_EXTERNAL_LINK_APP="appExternalLinkClicked";
		public static final String PROP_EXTERNAL_LINK_READER="readerExternalLinkClicked";
		
		//PageNames
		public static final String PROP_PAGE_NAME_INFINITY="infinityPageName";
		public static final String PROP_PAGE_TYPE_INFINITY="infinityPageType";
		
		public static final String PROP_PAGE_NAME_EDITION="editionPageName";
		public static final String PROP_PAGE_TYPE_EDITION="editionPageType";
		
		public static final String PROP_PAGE_NAME_EDITION_POPOVER="editionPopOverPageName";
		public static final String PROP_PAGE_TYPE_EDITION_POPOVER="editionPopOverPageType";
		
		public static final String PROP_PAGE_NAME_READER_SEARCH="readerSearchPageName";
		
		//Reader Props
		public static final String PROP_READER_AFTERFIRSTPAGE="beyondFirstPage";
		
		/**
		 * Reader keys for the open edition and its current page.
		 */
		public static final String PROP_READER_EDITION="edition";
		public static final String PROP_READER_CURRENTPAGE="currentPage";
		public static final String PROP_READER_MENU_SECTION="readerMenuSection";
		public static final String PROP_READER_NAVBAR_CLICK="readerNavClick";
		public static final String PROP_READER_POPOVER_TEXT_CHANGE="editionPopoverTextChange";
		public static final String PROP_READER_POPOVER_TEXT_DECREASE="textDecrease";
		public static final String PROP_READER_POPOVER_TEXT_INCREASE="textIncrease";
		/**
		 * The value "author" is the same string as
		 * OmnitureProConsts.NamedProperties.CONTENT_AUTHOR.
		 */
		public static final String PROP_READER_POPOVER_AUTHOR="author";
		public static final String PROP_READER_POPOVER_TITLE="headline";
		public static final String PROP_READER_POPOVER_NAVIGATION="popoverNavigationMethod";
		

	}
}
