/*
 * Collects a SAX parse of search results into a PS_SearchResults that holds the hitCount total and
 * one PS_SearchResult per result element; read it back with getResults. Text becomes the summary
 * only while isSummary is set. The start of a result element sets it, and the start of any other
 * element clears it, so only text before a result's first child element is gathered.
 */
package com.sollario.readersdkv3.xml.searchresults;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PS_SearchResultsHandler extends DefaultHandler {
	
	private PS_SearchResults searchResults;
	private PS_SearchResult result;
	private ArrayList<PS_SearchResult> results;
	private boolean isSummary = false;
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		isSummary = false;
		if (localName.equals("results")) {
			searchResults = new PS_SearchResults();
			// hitCount, and pnum below, must be present integers. Otherwise Integer.parseInt
			// throws NumberFormatException, which propagates out of the handler.
			searchResults.count =  Integer.parseInt(atts.getValue("hitCount"));
			results = new ArrayList<PS_SearchResult>();
			searchResults.results = results;
		}
		else if (localName.equals("result")) {
			result = new PS_SearchResult();
			result.pnum = Integer.parseInt(atts.getValue("pnum"));
			result.eid = atts.getValue("eid");
			result.name = atts.getValue("name");
			isSummary = true;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("result")) {
			results.add(result);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isSummary) {
			// Text chunks are appended, so the summary holds all text received for the result.
			String chunk = new String(ch, start, length);
			result.summary = result.summary == null ? chunk : result.summary + chunk;
		}
	}
	
	public PS_SearchResults getResults(){
		return searchResults;
	}
}
