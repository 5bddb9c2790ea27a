/*
 * Builds an app-settings object from SAX events. A titles element creates the settings object and
 * copies its attributes onto it, and each title element inside it becomes a publication entry. The
 * handler keeps the list, the entry being built and the result between callbacks. A title is added
 * to the list only at its end tag, so a titles start tag must come first for the list to exist.
 */
package com.sollario.readersdkv3.xml.appsettings;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PS_AppSettingsHandler extends DefaultHandler {

    private ArrayList<PS_PublicationSettings> titles;
    private PS_PublicationSettings title;
    private PS_AppSettings appSettings;

    @Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

		// Matching is on localName, which SAX fills in only when the parser is namespace-aware,
		// as PS_XmlParser makes it.
		if (localName.equals("titles")) {

			titles = new ArrayList<>();

			// A new settings object is made for each titles element, so a second titles element
			// replaces the first. Its publications field refers to the same list that later title
			// entries are added to.
			appSettings = new PS_AppSettings();
			appSettings.publications = titles;

			// Attributes are copied as plain strings, and an absent attribute leaves that field
			// untouched.
			if (attributes.getValue("appid") != null)
				appSettings.appid = attributes.getValue("appid");

			if (attributes.getValue("appdetails") != null)
				appSettings.appdetails = attributes.getValue("appdetails");

			if (attributes.getValue("usesPayments") != null)
				appSettings.usesPayments = attributes.getValue("usesPayments");

			if (attributes.getValue("lastModified") != null)
				appSettings.lastModified = attributes.getValue("lastModified");

			if (attributes.getValue("useRedLinks") != null)
				appSettings.useRedLinks = attributes.getValue("useRedLinks");
		}
		else if (localName.equals("title")) {

			title = new PS_PublicationSettings();

			if (attributes.getValue("name") != null)
				title.name = attributes.getValue("name");

			if (attributes.getValue("GUID") != null)
				title.GUID = attributes.getValue("GUID");

			if (attributes.getValue("appid") != null)
				title.appid = attributes.getValue("appid");
            if (attributes.getValue("usesPayments") != null)
                title.usesPayments = attributes.getValue("usesPayments");

			if (attributes.getValue("psintegration") != null)
				title.psintegration = attributes.getValue("psintegration");

			if (attributes.getValue("latesteditionguid") != null)
				title.latesteditionguid = attributes.getValue("latesteditionguid");

			if (attributes.getValue("latestname") != null)
				title.latestname = attributes.getValue("latestname");

			if (attributes.getValue("latestdate") != null)
				title.latestdate = attributes.getValue("latestdate");

			if (attributes.getValue("latestpages") != null)
				title.latestpages = attributes.getValue("latestpages");

			if (attributes.getValue("category") != null)
				title.category = attributes.getValue("category");

		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("title"))
			titles.add(title);
	}


    /**
     * Null until a titles start tag has been seen.
     */
    public PS_AppSettings getAppSettings(){
        return appSettings;
    }
}
