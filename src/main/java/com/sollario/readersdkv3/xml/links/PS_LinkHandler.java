/*
 * Turns a SAX parse of a links or videos document into a map from page number to the PS_Link
 * objects on that page. setType must be called before parsing, because it picks which root and
 * child element names are matched; without it, no element matches. The root element creates a
 * fresh map. Each child element builds a PS_Link from whichever attributes are present, and its
 * end tag appends that link to its page's list, creating the list on first use.
 */
package com.sollario.readersdkv3.xml.links;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PS_LinkHandler extends DefaultHandler {

	private String xmlName;
	private String elementName;

	private HashMap<Integer, ArrayList<PS_Link>> linkMap;
	private PS_Link link;

	public HashMap<Integer, ArrayList<PS_Link>> getLinks() {
		return linkMap;
	}

	/**
	 * Type 1 selects links and link. Any other value selects videos and video, and links parsed
	 * that way are flagged as videos.
	 */
	public void setType(int type) {
		if (type == 1) {
			xmlName = "links";
			elementName = "link";
		} else {
			xmlName = "videos";
			elementName = "video";
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals(xmlName)) {
			//links
			linkMap = new HashMap<Integer, ArrayList<PS_Link>>();
		} else if (localName.equals(elementName)) {
			//link
			link = new PS_Link();

			if (elementName.equals("video")) {
				link.isVideo = true;
			}

			if (atts.getValue("page") != null)
				link.page = Integer.parseInt(atts.getValue("page"));

			if (atts.getValue("tran") != null)
				link.tran = Double.parseDouble(atts.getValue("tran"));

			// A transparency above 1 is treated as a percentage, so 50 becomes 0.5, while 0.4 is
			// kept as given.
			if (link.tran > 1) {
				link.tran = link.tran / 100;
			} else if (link.tran == 0) {
				link.tran = 0;
			}

			if (atts.getValue("color") != null)
				link.color = atts.getValue("color");

			if (atts.getValue("borderColour") != null)
				link.borderColor = atts.getValue("borderColour");

			if (atts.getValue("showBorder") != null)
				link.showBorder = Boolean.parseBoolean(atts
						.getValue("showBorder"));

			if (atts.getValue("url") != null) {
				link.url = atts.getValue("url");
				if (link.url.contains("youtube")) {
					link.isYoutube = true;
				} else if (link.url.contains("vimeo")) {
					link.isVimeo = true;
				}
			}

			if (atts.getValue("desc") != null)
				link.desc = atts.getValue("desc");

			if (atts.getValue("form") != null)
				link.form = "YES".equals(atts.getValue("form")) ? true : false;

			if (atts.getValue("x") != null)
				link.x = Double.parseDouble(atts.getValue("x"));

			if (atts.getValue("y") != null)
				link.y = Double.parseDouble(atts.getValue("y"));

			if (atts.getValue("h") != null)
				link.h = Double.parseDouble(atts.getValue("h"));

			if (atts.getValue("w") != null)
				link.w = Double.parseDouble(atts.getValue("w"));

			// A shape of RECT in any case, or an empty shape, marks a rectangle, and any other
			// value marks a circle. With no shape attribute, neither flag is set.
			if (atts.getValue("shape") != null) {
				if (atts.getValue("shape").equalsIgnoreCase("RECT")
						| atts.getValue("shape").equalsIgnoreCase("")) {
					link.isRect = true;
				} else {
					link.isCircle = true;
				}
			}
			if (atts.getValue("playerWidth") != null && !atts.getValue("playerWidth").equals("")){
				link.playerWidth = Double.parseDouble(atts.getValue("playerWidth"));
			}
			if (atts.getValue("playerHeight") != null && !atts.getValue("playerHeight").equals("")){
				link.playerHeight = Double.parseDouble(atts.getValue("playerHeight"));
			}

		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals(elementName)) {
			// Links that share a page number are kept in document order. For example, two links
			// with page 3 end up in one two-item list under key 3.
			if (linkMap.get(link.page) == null) {
				linkMap.put(link.page, new ArrayList<PS_Link>());
			}

			linkMap.get(link.page).add(link);
		}
	}
}
