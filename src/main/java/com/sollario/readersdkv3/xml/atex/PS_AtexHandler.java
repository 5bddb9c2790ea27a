/*
 * Reads an XML feed whose root is items and turns each itemData child into an AtexObject, using a
 * pull parser driven by hand. parse sets up the parser and readFeed walks the root's children.
 * readEntry reads one itemData through per-element helpers that each consume their element up to
 * its end tag, and skip consumes any element that isn't handled. An entry that fails to read is
 * logged, passed over to its closing tag and dropped, so one bad item does not stop the rest. The
 * edition and publication values given to the constructor are stamped onto every object, and
 * AtexObject round-trips through JSON with toString and fromString.
 */
package com.sollario.readersdkv3.xml.atex;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PS_AtexHandler {

	// We don't use namespaces
	private static final String ns = null;


	/**
	 * Copied unchanged into each AtexObject that parse returns.
	 */
	private String eid;
	private String eName;
	private String pid;
	private String pubName;


	public PS_AtexHandler(String eid, String eName, String pid, String pubName){
	    this.eid = eid;
	    this.eName = eName;
	    this.pid = pid;
	    this.pubName = pubName;
    }

	//We parse the xml here using XMLPullParser
	public List<AtexObject> parse(String xml) throws XmlPullParserException, IOException {
		// parse builds a new parser on each call, so one handler can parse several strings in
		// turn. nextTag moves to the root start tag, and readFeed then throws if that root is not
		// items.
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        
        java.io.Reader reader = new StringReader(xml);
        
        parser.setInput(reader);
		parser.nextTag();

		return readFeed(parser);
	}

	private List<AtexObject> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<AtexObject> items = new ArrayList<>();
		// The loop ends at the first END_TAG it meets at this level, which is the closing items
		// tag, because readEntry and skip each leave the parser on the end tag of the child they
		// handled. Text between children is passed over and null entries are left out, so an items
		// element with no readable itemData gives an empty list.
		parser.require(XmlPullParser.START_TAG, ns, "items");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Starts by looking for the entry tag
			if (name.equals("itemData")) {
				AtexObject entry = readEntry(parser);
				if(entry != null) {
					items.add(entry);
				}
			} else {
				skip(parser);
			}
		}
		return items;
	}

	// Builds an AtexObject from an itemData tag; returns null if the entry can't be read
	private AtexObject readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

		// Taken before the try so the catch can find this itemData's closing tag, since an END_TAG
		// reports the same depth as its START_TAG.
		int itemDepth = parser.getDepth();
		try {
			parser.require(XmlPullParser.START_TAG, ns, "itemData");
			String type = null;
			// These are the values an object gets when an element is missing: zero for numbers,
			// null for type, file, fileExt, source and target, empty strings for the rest, and
			// false for border.
			double xpos = 0, ypos = 0, width = 0, height = 0;
			String file = null;
			String fileExt = null;
			String source = null;
			String target = null;
			boolean border = false;

			String id3_artist = "";
			String id3_title = "";
			String id3_album = "";
			String desc = "";
			String tracking = "";
			String bgColour = "", bgAlpha = "";
			String borderColour = "", borderAlpha = "";

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Names match exactly, except border and param1, which ignore case. param1 is
				// taken as the target only for a video or vimeo item whose target is still empty.
				// type has to come before param1, since a null type makes the check throw and the
				// catch then drops the entry. A target element placed after param1 overwrites it.
				if (name.equals("type"))
					type = readType(parser);

				else if (name.equals("xpos"))
					xpos = readXpos(parser);

				else if (name.equals("ypos"))
					ypos = readYpos(parser);

				else if (name.equals("width"))
					width = readWidth(parser);

				else if (name.equals("height"))
					height = readHeight(parser);

				else if (name.equals("file"))
					file = readFile(parser);

				else if (name.equals("fileExt"))
					fileExt = readFileExt(parser);

				else if (name.equals("source"))
					source = readSource(parser);

				else if (name.equals("target"))
					target = readTarget(parser);

				else if (name.equals("id3_title"))
					id3_title = readID3Title(parser);

				else if (name.equals("id3_artist"))
					id3_artist = readID3Artist(parser);

				else if (name.equals("id3_album"))
					id3_album = readID3Album(parser);

				else if (name.equals("desc"))
					desc = readDesc(parser);

				else if(name.equals("tracking"))
					tracking = readTracking(parser);

				else if(name.equals("bgColour"))
					bgColour = readBgColour(parser);

				else if(name.equals("bgAlpha"))
					bgAlpha = readBgAlpha(parser);

				else if(name.equals("borderColour"))
					borderColour = readBorderColour(parser);

				else if(name.equals("borderAlpha"))
					borderAlpha = readBorderAlpha(parser);

				else if(name.equalsIgnoreCase("border"))
					border = readBorder(parser);

				else if(name.equalsIgnoreCase("param1") && TextUtils.isEmpty(target) && (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("vimeo")))
					target = readParam1(parser);

				else
					skip(parser);
			}

			// Arguments bind by position, so the id3 artist, title and album strings fill
			// advertiserName, advertiserID and advertType, and this flag fills isAdvert, while the
			// object's readyToRender field stays false. For example, an id3_title of "Cover" gives
			// isAdvert true.
			boolean readyToRender = false;
			if(id3_title.length() > 0)
				readyToRender = true;

			// The last argument sets downloadedAsync to false, and bitmapFile and pnum are left
			// unset here.
			return new AtexObject(type, xpos, ypos, width, height, file, fileExt, source, target, eid, eName, pid, pubName, id3_artist, id3_title, id3_album, desc, readyToRender,tracking, bgColour, bgAlpha, borderColour, borderAlpha, border, false);

		} catch (Exception e) {
			// Reached on any exception while reading the entry, such as a NumberFormatException
			// from a non-numeric xpos or a require mismatch on an unexpected layout. The
			// END_DOCUMENT test stops the scan on input that ends early. An exception thrown by
			// next() inside the scan leaves readEntry instead of being caught.
			e.printStackTrace();
			// Moves on to the closing itemData tag so the caller resumes after this entry.
			while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == itemDepth)
					&& parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				parser.next();
			}
			return null;
		}
	}

	// Processes type tags in the feed
	private String readType(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Each element reader follows the same steps: require checks the start tag, readText takes
		// the text and moves to the end tag, and the second require checks that end tag. That
		// second check throws if a child element comes after the text.
		parser.require(XmlPullParser.START_TAG, ns, "type");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "type");
		return value;
	}

	// Processes xpos tags in the feed
	private double readXpos(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "xpos");
		// An empty or non-numeric xpos makes readDouble throw NumberFormatException, which drops
		// the whole entry instead of defaulting to 0.
		double value = readDouble(parser);
		parser.require(XmlPullParser.END_TAG, ns, "xpos");
		return value;
	}

	// Processes ypos tags in the feed
	private double readYpos(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "ypos");
		double value = readDouble(parser);
		parser.require(XmlPullParser.END_TAG, ns, "ypos");
		return value;
	}

	// Processes width tags in the feed
	private double readWidth(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "width");
		double value = readDouble(parser);
		parser.require(XmlPullParser.END_TAG, ns, "width");
		return value;
	}

	// Processes height tags in the feed
	private double readHeight(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "height");
		double value = readDouble(parser);
		parser.require(XmlPullParser.END_TAG, ns, "height");
		return value;
	}

	// Processes file tags in the feed
	private String readFile(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "file");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "file");
		return value;
	}

	// Processes target tags in the feed
	private String readTarget(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "target");
		// param1 supplies a video target only while this is still empty, so a non-empty target
		// element read first wins over param1.
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "target");
		return value;
	}

	// Processes desc tags in the feed
	private String readDesc(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "desc");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "desc");
		return value;
	}

	// Processes source tags in the feed
	private String readSource(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "source");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "source");
		return value;
	}

	// Processes fileExt tags in the feed
	private String readFileExt(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "fileExt");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "fileExt");
		return value;
	}

	// Processes id3_title tags in the feed
	private String readID3Title(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "id3_title");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "id3_title");
		return value;
	}

	// Processes id3_artist tags in the feed
	private String readID3Artist(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "id3_artist");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "id3_artist");
		return value;
	}

	// Processes id3_album tags in the feed
	private String readID3Album(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "id3_album");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "id3_album");
		return value;
	}

	// Processes tracking tags in the feed
	private String readTracking(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "tracking");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "tracking");
		return value;
	}

	// Processes bgColour tags in the feed
	private String readBgColour(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "bgColour");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "bgColour");
		return value;
	}

	// Processes bgAlpha tags in the feed
	private String readBgAlpha(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "bgAlpha");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "bgAlpha");
		return value;
	}

	// Processes borderColour tags in the feed
	private String readBorderColour(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "borderColour");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "borderColour");
		return value;
	}

	// Processes borderAlpha tags in the feed
	private String readBorderAlpha(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "borderAlpha");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "borderAlpha");
		return value;
	}

	// Processes border tags in the feed
	private boolean readBorder(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "border");
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "1", "yes" or an
		// empty element all read as false.
		boolean value = Boolean.parseBoolean(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "border");
		return value;
	}

	// Reads the text value of the current tag as a double.
	private double readDouble(XmlPullParser parser) throws IOException, XmlPullParserException {
		double result = 0;
		String dubAsString = "";
		// An element with no text, such as <height/>, leaves the string empty and parseDouble
		// throws. Surrounding whitespace is fine, since " 12.5 " parses to 12.5.
		if (parser.next() == XmlPullParser.TEXT) {
			dubAsString = parser.getText();
			parser.nextTag();
		}
		result = Double.parseDouble(dubAsString);
		return result;
	}

	// Extracts the text value of the current tag.
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		// For an empty element next() already returns its END_TAG, so the result is an empty
		// string and the caller's require still passes. Otherwise nextTag moves from the text to
		// the following tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	private String readParam1(XmlPullParser parser) throws IOException, XmlPullParserException {
		// readEntry calls this only when the param1 conditions hold, and skips param1 otherwise.
		parser.require(XmlPullParser.START_TAG, ns, "param1");
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "param1");
		return value;
	}

	// Skips tags the parser isn't interested in.
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Must be called on a START_TAG, as readFeed and readEntry do, and anything else throws.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Counts nested start and end tags until reaching the one that closes the current element,
		// and leaves the parser on it. For <a><b/></a> the count goes 1, 2, 1, 0.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}



	/**
	 * A positioned item from the feed, with public mutable fields. toString writes it as JSON and
	 * fromString reads that JSON back.
	 */
	public static class AtexObject {

		/**
		 * Used only by fromString, which fills the fields one by one.
		 */
		private AtexObject (){}

		private AtexObject(String type, double xpos, double ypos, double width, double height, String file, String fileExt, String source, String target, String eid, String eName, String pid, String pubName, String advertName, String advertID, String advertType, String desc, boolean advertisement,  String tracking, String bgColour, String bgAlpha, String borderColour, String borderAlpha, boolean border, boolean downloadedAsync){
			this.type = type;
			this.xpos = xpos;
			this.ypos = ypos;
			this.width = width;
			this.height = height;
			this.file = file;
			this.fileExt = fileExt;
			this.source = source;
			this.target = target;
			this.eid = eid;
			this.eName = eName;
			this.pid = pid;
			this.pubName = pubName;
			this.advertiserName = advertName;
			this.advertiserID = advertID;
			this.advertType = advertType;
			this.desc = desc;
			this.isAdvert = advertisement;
			this.tracking = tracking;
			this.bgColour = bgColour;
			this.bgAlpha = bgAlpha;
			this.borderColour = borderColour;
			this.borderAlpha = borderAlpha;
			this.border = border;
			this.downloadedAsync = downloadedAsync;
		}

		/**
		 * Returns null when the string is not a valid JSON object. Missing keys give empty
		 * strings, 0 or false, so a field that was null when written comes back as an empty
		 * string.
		 */
		public static AtexObject fromString(String json){
			try{
				AtexObject ret = new AtexObject();
				JSONObject jObj = new JSONObject(json);
				ret.readyToRender = jObj.optBoolean("readyToRender");
				ret.bitmapFile = jObj.optString("bitmapFile");
				ret.pnum = jObj.optInt("pnum");
				ret.type = jObj.optString("type");
				// optDouble keeps the doubles written by toString, so an xpos of 12.7 reads back
				// as 12.7.
				ret.xpos = jObj.optDouble("xpos", 0);
				ret.ypos = jObj.optDouble("ypos", 0);
				ret.width = jObj.optDouble("width", 0);
				ret.height = jObj.optDouble("height", 0);
				ret.file = jObj.optString("file");
				ret.fileExt = jObj.optString("fileExt");
				ret.source = jObj.optString("source");
				ret.target = jObj.optString("target");
				ret.desc = jObj.optString("desc");
				ret.eid = jObj.optString("eid");
				ret.eName = jObj.optString("eName");
				ret.pid = jObj.optString("pid");
				ret.pubName = jObj.optString("pubName");
				ret.advertiserName = jObj.optString("advertiserName");
				ret.advertiserID = jObj.optString("advertiserID");
				ret.advertType = jObj.optString("advertType");
				ret.isAdvert = jObj.optBoolean("isAdvert");
				ret.tracking = jObj.optString("tracking");
				ret.bgAlpha = jObj.optString("bgAlpha");
				// The JSON keys are bgColor and borderColor, matching what toString writes rather
				// than the field names.
				ret.bgColour = jObj.optString("bgColor");
				ret.borderAlpha = jObj.optString("borderAlpha");
				ret.borderColour = jObj.optString("borderColor");
				ret.border = jObj.optBoolean("border");
				ret.downloadedAsync = jObj.optBoolean("downloadedAsync");
				return ret;

			}
			catch (Exception e){}
			return null;
		}

		@Override
		public String toString(){
			JSONObject jObj = new JSONObject();

			try{
				// Putting a null value leaves the key out, which fromString reads back as an empty
				// string.
				jObj.put("readyToRender", readyToRender);
				jObj.put("bitmapFile", bitmapFile);
				jObj.put("pnum", pnum);
				jObj.put("type", type);
				// A NaN or infinite coordinate makes put throw JSONException. The catch logs it,
				// and the returned JSON holds only the keys written before that point.
				jObj.put("xpos", xpos);
				jObj.put("ypos", ypos);
				jObj.put("width", width);
				jObj.put("height", height);
				jObj.put("file", file);
				jObj.put("fileExt", fileExt);
				jObj.put("source", source);
				jObj.put("target", target);
				jObj.put("desc", desc);
				jObj.put("eid", eid);
				jObj.put("eName", eName);
				jObj.put("pid", pid);
				jObj.put("pubName", pubName);
				jObj.put("advertiserName", advertiserName);
				jObj.put("advertiserID", advertiserID);
				jObj.put("advertType", advertType);
				jObj.put("isAdvert", isAdvert);

				if(tracking != null)
					jObj.put("tracking", tracking);

				if(bgColour != null)
					jObj.put("bgColor", bgColour);

				if(bgAlpha != null)
					jObj.put("bgAlpha", bgAlpha);

				if(borderColour != null)
					jObj.put("borderColor", borderColour);

				if(borderAlpha != null)
					jObj.put("borderAlpha", borderAlpha);

				jObj.put("border", border);
				jObj.put("downloadedAsync", downloadedAsync);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jObj.toString();
		}

		public String type;
		public double xpos;
		public double ypos;
		public double width;
		public double height;
		public String file;
		public String fileExt;
		public String source;
		public String target;
		public String eid;
		public String eName;
		public String pid;
		public String pubName;
		public String advertiserName;
		public String advertiserID;
		public String advertType;
		public String desc;
		/**
		 * readEntry never sets readyToRender, bitmapFile or pnum. They travel only through
		 * toString and fromString or by direct assignment.
		 */
		public boolean readyToRender = false;
		public boolean isAdvert = false;
		public String bitmapFile;
		public int pnum;
		public String tracking;
		public String bgColour;
		public String bgAlpha;
		public String borderColour;
		public String borderAlpha;
		public boolean border;
		/**
		 * Always false for objects built by readEntry, while fromString restores the stored value.
		 */
		public boolean downloadedAsync = false;
	}
}
