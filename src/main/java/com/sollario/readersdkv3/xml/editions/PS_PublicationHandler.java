/*
 * Builds a PS_Publication from a SAX parse of an editions document. The editions element creates
 * the publication and its edition list. Each edition element fills a PS_Edition from its
 * attributes, and that edition's end tag files it. The publication GUID does not come from the
 * XML: it comes from the constructor and is copied onto the publication and onto every edition.
 * With supplement detection on, an edition whose date matches one already listed is nested under
 * that earlier edition instead of being listed itself. Call getEditionList once parsing ends; it
 * returns null if no editions element was seen.
 */
package com.sollario.readersdkv3.xml.editions;

import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PS_PublicationHandler extends DefaultHandler {
	
	private ArrayList<PS_Edition> editions;
	private PS_Publication publication;
	private PS_Edition edition;
	private String guid;
	/**
	 * When true, endElement groups editions by date. For example, two edition elements with the
	 * same date yield one top-level edition that has the second in its supplements.
	 */
	private boolean detectSupplements = false;
	
	public PS_PublicationHandler(PS_PublicationSettings settings, boolean detectSupplements){
		guid = settings.GUID;
		this.detectSupplements = detectSupplements;
	}
	public PS_PublicationHandler(String pubGuid, boolean detectSupplements){
		guid = pubGuid;
		this.detectSupplements = detectSupplements;
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("editions")) {
			publication = new PS_Publication();
			publication.guid = guid;
			editions = new ArrayList<PS_Edition>();
			publication.editions = editions;
			publication.previewPages = atts.getValue("previewPages");
			publication.on = atts.getValue("on");
		} else if (localName.equals("edition")) {
			edition = new PS_Edition();
			edition.pages = atts.getValue("pages");
			edition.lastmodified = atts.getValue("lastmodified");
			edition.editionguid = atts.getValue("editionguid");
			edition.pubguid = guid;
			edition.name = atts.getValue("name");
			edition.date = atts.getValue("date");
			edition.url = atts.getValue("url");
			edition.pubName = atts.getValue("publication");
			edition.supplements = new ArrayList<PS_Edition>();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("edition")) {
			if(detectSupplements){
				PS_Edition thisEdition = containsEdition(edition.date);
				if(thisEdition != null){
					thisEdition.supplements.add(edition);
				}
				else{
					editions.add(edition);
				}
			}
			else{
				editions.add(edition);
			}
		}
	}
	
	public PS_Publication getEditionList(){
		return publication;
	}
	
	private PS_Edition containsEdition(String editionDate){
		for(PS_Edition edition : editions){
			if (edition.date.equals(editionDate)){
				return edition;
			}
		}
		return null;
	}
}
