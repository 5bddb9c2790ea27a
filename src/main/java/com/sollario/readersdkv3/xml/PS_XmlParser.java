/*
 * Turns XML response strings into model objects by running a SAX parse with a content handler
 * chosen for each response type. Each public method gets a new namespace-aware reader from
 * initializeReader, attaches its handler, feeds the whole string through it and then reads what
 * the handler collected. No reader or handler is kept between calls, so each parse starts from
 * clean state. On any exception, whether from reader setup or from malformed input, the stack
 * trace is printed and null is returned, so callers must check for null.
 */
package com.sollario.readersdkv3.xml;

import com.sollario.readersdkv3.xml.appsettings.PS_AppSettings;
import com.sollario.readersdkv3.xml.appsettings.PS_AppSettingsHandler;
import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;
import com.sollario.readersdkv3.xml.editions.PS_Publication;
import com.sollario.readersdkv3.xml.editions.PS_PublicationHandler;
import com.sollario.readersdkv3.xml.links.PS_Link;
import com.sollario.readersdkv3.xml.links.PS_LinkHandler;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResultsHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PS_XmlParser {

    /**
     * Builds a new reader on every call. Namespace awareness has to be set on the factory before
     * newSAXParser, because the setting is fixed when the parser is created.
     */
    private XMLReader initializeReader() throws ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // External entities resolve to nothing, so responses cannot pull in outside content
        xr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return xr;
    }

    /**
     * Parses an app settings response. The handler's result is read only after parse returns,
     * because the handler fills it in while elements stream past.
     */
    public PS_AppSettings parseAppSettingsResponse(String xml) {
        PS_AppSettings result = null;
        try {
            XMLReader xr = this.initializeReader();
            PS_AppSettingsHandler handler = new PS_AppSettingsHandler();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(xml)));
            result = handler.getAppSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses an edition list for the publication with the given id. detectSupplements is passed
     * straight to the handler, which decides how it is used.
     */
    public PS_Publication parsePublicationListResponse(String xml, String publicationId, boolean detectSupplements) {
        PS_Publication result = null;
        try {
            XMLReader xr = this.initializeReader();
            PS_PublicationHandler handler = new PS_PublicationHandler(publicationId, detectSupplements);
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(xml)));
            result = handler.getEditionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same flow as the id-based overload, but gives the handler a full settings object
     * instead of an id.
     */
    public PS_Publication parsePublicationListResponse(String xml, PS_PublicationSettings publicationSettings, boolean detectSupplements) {
        PS_Publication result = null;
        try {
            XMLReader xr = this.initializeReader();
            PS_PublicationHandler handler = new PS_PublicationHandler(publicationSettings, detectSupplements);
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(xml)));
            result = handler.getEditionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a search results response. A null return covers both a reader setup failure and
     * malformed XML.
     */
    public PS_SearchResults parseSearchResultsResponse(String xml) {
        PS_SearchResults result = null;
        try {
            XMLReader xr = this.initializeReader();
            PS_SearchResultsHandler handler = new PS_SearchResultsHandler();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(xml)));
            result = handler.getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The link type has to be set on the handler before parse, because parsing runs right after
     * the handler is attached. The returned map has Integer keys and a list of links under each
     * key.
     */
    public HashMap<Integer, ArrayList<PS_Link>> parseLinksResponse(String xml, int linkType) {
        HashMap<Integer, ArrayList<PS_Link>> result = null;
        try {
            XMLReader xr = this.initializeReader();
            PS_LinkHandler handler = new PS_LinkHandler();
            handler.setType(linkType);
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(xml)));
            result = handler.getLinks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
