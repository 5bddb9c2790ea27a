/*
 * Turns an XML page listing into rows of reader pages. doInBackground reads the root "pages"
 * element's sectionPages attribute into sectionString and collects a [page id, thumbnail id] pair
 * from each "page" element. It takes those pairs straight from the document, or from readEntry
 * when a nested "pages" element appears. parsePages then builds one ReaderPage per pair, groups
 * the pages into rows of one or two, and labels each page with its section. mBaseUrl and
 * mEditionGuid must be set before the task runs, because every page URL is built from them, and
 * the static sectionMap is replaced on every parse.
 */
package com.sollario.infinitypro.component.feed.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.sollario.readersdk.components.downloads.parsers.EditionPageGroupParser;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser_EditionPageGroup extends EditionPageGroupParser
{	
	/**
	 * A null namespace makes attribute lookups and require calls match plain names, which fits
	 * with namespace processing being switched off.
	 */
	private static final String ns = null;
	public String  mBaseUrl;
	public String  mEditionGuid;
    protected static final String EDITION_PAGEGUID = "androidPageGuid";
    protected static final String THUMBNAIL_PAGEGUID = "iosPageGuid";
	
    /**
     * Maps each section's start value to its name and is shared by all instances. It is null when
     * the last parse had no sectionPages text.
     */
    public static HashMap<Integer, String> sectionMap;

    public String sectionString;

    /**
     * pageNumber is the page's 1-based position inside the section, and pageCount is the number of
     * pages in that section.
     */
    public static class SectionData {
        public String name;
        public int pageNumber;
        public int pageCount;

        public SectionData(String n, int p, int c) {
            name = n;
            pageNumber = p;
            pageCount = c;
        }
    }

    /**
     * Uses whatever the latest parsePages stored; a null map makes the lookup fail inside the try
     * and return null.
     */
    public static SectionData getSectionDataAtPageNumber(int pageNumber, int pageCount)
    {
        return getSectionDataAtPageNumber(pageNumber, sectionMap, pageCount);
    }

    /**
     * Example with map {0:"A", 4:"B"} and pageCount 10: the keys sort to [4, 0]. Page 6 is above
     * 4, so the result is B with p=2 and c=10-4=6. Page 3 is not above 4, so lastKey becomes 4,
     * then 3 > 0 gives A with p=3 and c=4. The result is null when no key is below pageNumber.
     */
    public static SectionData getSectionDataAtPageNumber(int pageNumber, HashMap<Integer, String> hashMap,int pageCount) 
    {
        try {
            // Sort sections by their start page, highest first
            Object[] sectionsPageCounts = hashMap.keySet().toArray();
            // The key set is copied into an Integer[] so that it can be sorted in descending
            // order.
            Integer[] sections = Arrays.copyOf(sectionsPageCounts,
                    sectionsPageCounts.length, Integer[].class);
            Arrays.sort(sections, Collections.reverseOrder());

            // Go through the sections and return the one the page falls into
            Integer lastKey = pageCount;
            for (Integer i : sections) {
                // The comparison is strict, so a start value S means the section's first page is
                // S+1; page 4 above still belongs to A.
                if (pageNumber > i) {
                    String n = hashMap.get(i);
                    int p = pageNumber - i;
                    int c = lastKey - i;
                    return new SectionData(n, p, c);
                }
                lastKey = i;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
	
	@Override
	protected  ArrayList<ArrayList<ArrayList<ReaderPage>>>  doInBackground(String... args) 
	{	
		try
		{
			// args[0] holds the XML text itself; null or empty text gives a null result.
			String xml = args[0];
			if(!TextUtils.isEmpty(xml))
			{
				InputStream in = new ByteArrayInputStream(xml.getBytes());
				XmlPullParser parser = Xml.newPullParser();
			    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			    parser.setInput(in, null);
			    // Moves to the root start tag so that its name and attributes can be checked
			    // before the loop.
			    parser.nextTag();
			    ArrayList<String[]> pageItems = null;
			    
			    // Only a root named "pages" sets sectionString; otherwise the field keeps its
			    // previous value.
			    if (parser.getEventType() == XmlPullParser.START_TAG&& parser.getName().equals("pages")) {
                    sectionString = parser.getAttributeValue(ns, "sectionPages");
                }

				//Loop through XML
			    while (parser.next() != XmlPullParser.END_DOCUMENT) 
			    {
			        if (parser.getEventType() != XmlPullParser.START_TAG) 
			        {
			            continue;
			        }
			        String name = parser.getName();
			        if (name.equals("pages"))
			        {
			        	// readEntry reads on to the end of the document, so its list replaces any
			        	// pairs gathered so far.
			        	pageItems = readEntry(parser, "pages");
			        } 
			        else if(name.equalsIgnoreCase("page"))
			        {
			        	// The list is created lazily, so a document with no page elements leaves
			        	// it null and yields a null result.
			        	if(pageItems == null)
			        	{
			        		pageItems = new ArrayList<String[]>();
			        	}
			        	
			        	String[] item = new String[2]; //[0] is guid, [1] is thumbnail guid
						item[0] = parser.getAttributeValue(ns, EDITION_PAGEGUID);
						item[1] = parser.getAttributeValue(ns, THUMBNAIL_PAGEGUID);	
						//add to list, if not null or empty
						if(!TextUtils.isEmpty(item[0]) && !TextUtils.isEmpty(item[1]))
						{
							pageItems.add(item);
						}
			        } 
			        else 
			        {
			            skip(parser);
			        }
			    }
			    
			    if(pageItems != null && pageItems.size() > 0)
			    {
			    	pageItems.trimToSize();
			    	return parsePages(pageItems);
			    }
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses, builds and orders the list of pages
	 */
	protected ArrayList<ArrayList<ArrayList<ReaderPage>>> parsePages(ArrayList<String[]> items)
	{
		try
		{
			// The result has three levels: a list of rows, each row a list of single-page lists.
			if(items != null && items.size() > 0)
			{
				ArrayList<ArrayList<ArrayList<ReaderPage>>> pages = new ArrayList<ArrayList<ArrayList<ReaderPage>>>();
				ArrayList<ReaderPage> rowPages = new ArrayList<ReaderPage>();
 				ArrayList<ArrayList<ReaderPage>> row = new ArrayList<ArrayList<ReaderPage>>();
				int counter = 0;
				int size = items.size();

                if (!TextUtils.isEmpty(sectionString)) {
                    sectionMap = getSectionMap(sectionString);
                } else {
                    sectionMap = null;
                }

                // The edition is looked up once; if it is not found, pages keep ReaderPage's
                // default isEncrypted value.
                EditionStub stub = ReaderManager.findEdition(mEditionGuid);
				for(String[] item : items)
				{
					ReaderPage page = new ReaderPage();
					// The {EGUID} and {PAGE_ID} placeholders in mBaseUrl are replaced; a null base
					// URL throws, and the whole result becomes null.
					page.pdfUrl = mBaseUrl.replace("{EGUID}", mEditionGuid).replace("{PAGE_ID}", item[0]);
					page.pageNum = Integer.toString(counter + 1);
					page.pageIdentifier = item[0];
					page.thumbnailPageIdentifier = item[1];

                    if (sectionMap != null) {
                        // The page total passed here is the number of kept items, so section
                        // ranges are measured over kept pages.
                        SectionData data = getSectionDataAtPageNumber(counter + 1, sectionMap, size);
                        if (data != null) {
                            // The name and the position are joined directly, for example "B" with
                            // position 2 gives "B2".
                            page.sectionString = data.name + data.pageNumber;
                        }
                    }

                    if(stub != null)
                    {
                    	page.isEncrypted = stub.mIsEncrypted;
                    }
					
					//add to row pages
					rowPages.add(page);
					rowPages.trimToSize();
					//add row pages to row
					row.add(rowPages);
					rowPages = new ArrayList<ReaderPage>();
					
					//Close the row; when double paged the first page stands alone and the rest are paired, the last page always closes its row
					if(!isDoublePaged || counter >= (size - 1))
					{
						row.trimToSize();
						pages.add(row);
						row = new ArrayList<ArrayList<ReaderPage>>();
					}
					else if(counter%2 == 0)
					{
						row.trimToSize();
						pages.add(row);
						row = new ArrayList<ArrayList<ReaderPage>>();
					}
					
					counter++;
					// The inherited total is never reset in this method, so repeated calls keep
					// adding to it.
					mTotalPages++;
				}
				pages.trimToSize();
				return pages;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Read current Page group entry
	 */
	protected ArrayList<String[]> readEntry(XmlPullParser parser, String localName) throws XmlPullParserException, IOException 
	{
		try
		{
			// If the parser is not on the named start tag, the exception is caught and null is
			// returned in place of a list.
			parser.require(XmlPullParser.START_TAG, ns, localName);
		    ArrayList<String[]> tempItems = new ArrayList<String[]>();
			
			// The loop runs to the end of the document rather than the end of this element, so
			// page elements at any depth after it are collected.
			while (parser.next() != XmlPullParser.END_DOCUMENT) 
			{
				// Text events have no name and are passed over.
				String name = parser.getName();
				if(!TextUtils.isEmpty(name))
				{
					if (parser.getEventType() == XmlPullParser.START_TAG)
					{
						if(name.equalsIgnoreCase("page"))
						{
							String[] item = new String[2]; //[0] is guid, [1] is thumbnail guid
							item[0] = parser.getAttributeValue(ns, EDITION_PAGEGUID);
							item[1] = parser.getAttributeValue(ns, THUMBNAIL_PAGEGUID);
							//add to list, if not null or empty
							if(!TextUtils.isEmpty(item[0]) && !TextUtils.isEmpty(item[1]))
							{
								tempItems.add(item);
							}
						}
					}
				}
			}	
			
			tempItems.trimToSize();
			return tempItems;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
       
	/**
	 * Skips the current element including all of its children
	 */
	protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		try
		{
			if (parser.getEventType() != XmlPullParser.START_TAG) 
			{
			    throw new IllegalStateException();
			}
			// Depth counts open tags, starting at 1 for the current one, and returns after its
			// matching end tag. Errors are printed and swallowed, so the caller continues from
			// wherever the parser stopped.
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
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * The input looks like "Intro:0|Sport:4", which gives {0:"Intro", 4:"Sport"}; a repeated start
     * value keeps the later name. An entry without ':' raises an index error, and the outer catch
     * turns that into a null map.
     */
    public HashMap<Integer, String> getSectionMap(String sectionString)
    {
    	if (sectionString == null)
            return null;

    	try {
	        HashMap<Integer, String> map = new HashMap<Integer, String>();
	        // The bar is escaped because split takes a regular expression, in which | means
	        // alternation.
	        String[] sections = sectionString.split("\\|");
	
	        // Iterate through all the values, each "name:startPage"
	        for (int i = 0; i < sections.length; i++) {
	            try {
	                // Skip empty entries
	                if (sections[i].length() == 0)
	                    continue;
	
	                String[] values = sections[i].split(":");
	
	                // A non-numeric start value is only logged, and that entry is skipped.
	                map.put(Integer.parseInt(values[1]), values[0]);
	            } catch (NumberFormatException e) {
	                Log.d("Northwind Courier error!", "" + e);
	            }
	        }
	
	        return map;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return null;
    }
       
}
