/*
 * Turns edition metadata from server responses into model objects. parse reads an XML list of
 * edition elements into EditionStub objects. parseSingleEdition reads one edition document whose
 * details sit in key/value settings and whose page count is tallied from page elements.
 * parseCovers maps a JSON array onto EditionCover objects by reflection. The single-edition path
 * hands each settings child to readValue, which relies on readText to leave the parser on the
 * value's end tag, and every entry point catches and logs its own exceptions rather than throwing.
 */
package com.sollario.readersdk.components.downloads.parsers;

import android.text.TextUtils;

import com.sollario.readersdk.components.objects.EditionCover;
import com.sollario.readersdk.components.objects.EditionStub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EditionsParser {

	/**
	 * JSON keys copied by parseCovers, each also the name of a String field declared on
	 * EditionCover itself. getDeclaredField finds declared fields only, so an inherited or absent
	 * field is skipped with a logged NoSuchFieldException.
	 */
	private static final String[] FIELDS = { "editionguid", "editionname", "publicationguid", "publicationname", "cover", "page"};
	
	/**
	 * The input is read as XML. The publication guid comes from the
	 * argument, never from the document. If an exception occurs mid-document, the editions
	 * collected so far are still returned.
	 */
	public static ArrayList<EditionStub> parse(String editionXml, String mPubGuid) {
		ArrayList<EditionStub> editions = null;
		EditionStub edition = null;
		try {

			ByteArrayInputStream fs = new ByteArrayInputStream(editionXml.getBytes(Charset.forName("UTF-8")));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fs, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					// The list exists from the first event on, so parse returns null only on a
					// failure before the loop starts, such as a null input.
					editions = new ArrayList<>();

					break;

				case XmlPullParser.START_TAG:

					if (parser.getName().equalsIgnoreCase("edition")) {
						edition = new EditionStub();
						edition.mEditionGuid = parser.getAttributeValue(null, "editionguid");
						edition.mDate = parser.getAttributeValue(null, "date");
						edition.mName = parser.getAttributeValue(null, "name");
						edition.mPageCount = parser.getAttributeValue(null, "pages");
						edition.mLastModified = parser.getAttributeValue(null, "lastmodified");
						edition.mPubName = parser.getAttributeValue(null, "pubname");
						if(TextUtils.isEmpty(edition.mPubName)){
							edition.mPubName = parser.getAttributeValue(null, "publication");
						}
						edition.mPubGuid = mPubGuid;
						// parseBoolean gives true only for "true" in any letter case; a missing
						// attribute gives false.
						edition.mIsEncrypted = Boolean.parseBoolean(parser.getAttributeValue(null, "isencrypted"));
					}

					break;

				case XmlPullParser.END_TAG:

					// The stub is added only when its element closes, after all its attributes
					// were read at the start tag.
					if (parser.getName().equalsIgnoreCase("edition")) {
						editions.add(edition);
					}
					break;

				}

				eventType = parser.next();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (editions != null) {
			editions.trimToSize();
		}
		return editions;
	}

	public static EditionStub parseSingleEdition(String editionXml) {
		EditionStub edition = null;
		try {

			ByteArrayInputStream fs = new ByteArrayInputStream(editionXml.getBytes(Charset.forName("UTF-8")));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fs, null);

			int eventType = parser.getEventType();
			int pageCount = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String val = parser.getName();

					if (val.equalsIgnoreCase("edition")) {
						edition = new EditionStub();
						edition.mEditionGuid = parser.getAttributeValue(null, "editionguid");
						if(TextUtils.isEmpty(edition.mEditionGuid)){
							edition.mEditionGuid = parser.getAttributeValue(null, "eid");
						}
						edition.mPubGuid = parser.getAttributeValue(null, "pubid");
					}

					if (val.equalsIgnoreCase("settings")) {
						parser.require(XmlPullParser.START_TAG, null, "settings");
						// Each pass advances one event and hands it to readValue. A non-value
						// event such as whitespace makes its require throw, which readValue
						// catches and logs, so the loop carries on until the settings end tag.
						while (parser.next() != XmlPullParser.END_TAG) {
							readValue(parser, edition);
						}
						parser.require(XmlPullParser.END_TAG, null, "settings");
					}

					// Counts page elements at any depth; the total is written when a pages element
					// closes.
					if (val.equalsIgnoreCase("page")) {
						pageCount++;
					}

					break;

				case XmlPullParser.END_TAG:

					String val2 = parser.getName();

					if (val2.equalsIgnoreCase("pages")) {
						edition.mPageCount = Integer.toString(pageCount);
					}

					break;
				}
				eventType = parser.next();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null when no edition element was seen.
		return edition;
	}
	
	private static void readValue(XmlPullParser parser,EditionStub edition) throws IOException, XmlPullParserException {
		try {
			parser.require(XmlPullParser.START_TAG, null, "value");
			String name = parser.getAttributeValue(null, "key");
			String data = readText(parser);
			// Keys other than these four are read and ignored. A value with no key attribute makes
			// this switch throw, which is caught and logged below.
			switch (name) {
				case "EditionName":
					edition.mName = data;
					break;
				case "PublishDate":
					edition.mDate = data;
					break;
				case "LastModified":
					edition.mLastModified = data;
					break;
				case "PublicationName":
					edition.mPubName = data;
					break;
			}
			parser.require(XmlPullParser.END_TAG, null, "value");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		try {
			String result = "";
			// For an empty element, the first next() already lands on its end tag, so "" is
			// returned with the parser where readValue's final require expects it. Otherwise
			// nextTag() moves past the text to that end tag.
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	//PARSE EDITIONS JSON INTO AN ARRAYLIST
	public static ArrayList<EditionCover> parseCovers(String editionsResponse){
		try {
			ArrayList<EditionCover> editionArray = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(editionsResponse);
			int arrayLength = jsonArray.length();
			EditionCover currentEdition;
			JSONObject currentEditionJson;
			for(int i=0;i<arrayLength;i++){
				currentEditionJson = jsonArray.getJSONObject(i);
				if (currentEditionJson != null) {
					currentEdition = new EditionCover();
					// Only keys present in the object are set; absent ones leave the EditionCover
					// field at its default.
					for (final String FIELD : FIELDS) {
						if (currentEditionJson.has(FIELD)) {
							try {
								Field field = currentEdition.getClass().getDeclaredField(FIELD);
								field.setAccessible(true);
								field.set(currentEdition, currentEditionJson.optString(FIELD, ""));
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
					}
					editionArray.add(currentEdition);
				}
			}
			return editionArray;
		} catch (Exception e) {
			e.printStackTrace();
			// A non-object array element or malformed JSON discards the whole result.
			return null;
		}
	}
}
