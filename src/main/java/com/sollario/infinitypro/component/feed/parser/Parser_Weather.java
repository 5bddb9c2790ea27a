/*
 * Parses an RSS-style weather feed into WeatherForecast objects. parse sets up a pull parser on
 * the stream, and readFeed scans the root's children, skipping subtrees until it reaches an
 * element named responseType. readEntry then creates one forecast per "item" element and fills its
 * fields from the title, pubDate, link and description texts through readNode and readText. Most
 * failures are printed and turned into a null result.
 */
package com.sollario.infinitypro.component.feed.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.sollario.infinitypro.object.WeatherForecast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser_Weather 
{	
	private static final String ns = null;
	public Parser_Weather() 
	{
		
	}
	
	/**
	 * The stream is closed in the finally block whether parsing succeeds or fails.
	 */
	public ArrayList<WeatherForecast> parse(InputStream in, String responseType) throws XmlPullParserException, IOException 
	{
	    try 
	    {
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        parser.setInput(in, null);
	        parser.nextTag();
	        return readFeed(parser, responseType);
	    } 
	    finally 
	    {
	        in.close();
	    }
	}
	
	
	protected ArrayList<WeatherForecast> readFeed(XmlPullParser parser, String responseType) throws XmlPullParserException, IOException 
	{
	    try 
	    {
        	//Loop through the document until the requested tag is found
            while (parser.next() != XmlPullParser.END_TAG) 
            {
                if (parser.getEventType() != XmlPullParser.START_TAG) 
                {
                    continue;
                }
                if (parser.getName().equals(responseType))
                {
                    return readEntry(parser, responseType);
                } 
                else
                {
                    skip(parser);
                }
            }
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	    return null;
	}
	
	protected ArrayList<WeatherForecast> readEntry(XmlPullParser parser, String tagType) throws XmlPullParserException, IOException 
	{
		try
		{
			// Reading continues to the end of the document, so items after the matched element are
			// also collected.
			parser.require(XmlPullParser.START_TAG, ns, tagType);
		    ArrayList<WeatherForecast> list = new ArrayList<WeatherForecast>();
		    // Holds the item being filled; child tags seen before the first item start are
		    // ignored.
		    WeatherForecast weather = null;
			while (parser.next() != XmlPullParser.END_DOCUMENT) 
			{
				String name = parser.getName();
				if(TextUtils.isEmpty(name))
				{
					continue;
				}
				
				if (parser.getEventType() == XmlPullParser.START_TAG)
				{
					if(name.equalsIgnoreCase("item"))
					{
						// A fresh forecast starts at each item start tag and is added to the list
						// at the matching end tag.
						weather = new WeatherForecast();
					}
					else if(weather != null)
					{
						if(name.equalsIgnoreCase("title"))
						{
							String rdf_title =  readNode(parser, name);
							if(!TextUtils.isEmpty(rdf_title))
							{
								// Example title "Monday: Sunny Intervals, Minimum Temperature: 8C"
								// splits on ", " to "Monday: Sunny Intervals", then on ": " to
								// mDay "Monday" and mType "Sunny Intervals".
								if(rdf_title.contains(": "))
								{
									String[] titleItems = rdf_title.split(", ");
									if(titleItems.length > 0)
									{
										String[] dayType = titleItems[0].split(": ");
										if(dayType.length > 1)
										{
											weather.mDay = dayType[0];
											weather.mType = dayType[1];
										}
									}
								}
							}
						}
						else if(name.equalsIgnoreCase("pubDate"))
						{
							weather.mPubDate = readNode(parser, name);
						}
						else if(name.equalsIgnoreCase("link"))
						{
							weather.mLink = readNode(parser, name);
						}
						else if(name.equalsIgnoreCase("description"))
						{
							String rdf_desc =  readNode(parser, name);
							if(!TextUtils.isEmpty(rdf_desc))
							{
								if(rdf_desc.contains(": "))
								{
									// The description is a list of "Label: value" segments
									// separated by ", ".
									String[] descItems = rdf_desc.split(", ");
									if(descItems.length > 0)
									{
										for(String item : descItems)
										{
											String[] itemInfo = item.split(": ");
											// Maximum, wind direction and wind speed keep only the
											// text after the label, while the other fields store
											// the whole segment, label included. A segment without
											// ": " has no itemInfo[1], so reading it throws, and
											// readEntry returns null.
											if(itemInfo[0].startsWith("Maximum"))
											{
												weather.mTemperatureMaximum = itemInfo[1];
											}
											else if(itemInfo[0].startsWith("Minimum"))
											{
												weather.mTemperatureMinimum = item;
											}
											else if(itemInfo[0].startsWith("Wind Direction"))
											{
												weather.mWindDirection = itemInfo[1];
											}
											else if(itemInfo[0].startsWith("Wind Speed"))
											{
												// The character class keeps only digits, '.' and
												// '*', so "10mph" becomes "10".
												weather.mWindSpeed = itemInfo[1].replaceAll("([^0-9.*0-9])", "");
											}
											else if(itemInfo[0].startsWith("Visibility"))
											{
												weather.mVisibility = item;
											}
											else if(itemInfo[0].startsWith("Pressure"))
											{
												weather.mPressure = item;
											}
											else if(itemInfo[0].startsWith("Humidity"))
											{
												weather.mHumidity = item;
											}
											else if(itemInfo[0].startsWith("UV Risk"))
											{
												weather.mUltraViolet = item;
											}
											else if(itemInfo[0].startsWith("Pollution"))
											{
												weather.mPollution = item;
											}
											else if(itemInfo[0].startsWith("Sunrise"))
											{
												weather.mSunrise = item;
											}
											else if(itemInfo[0].startsWith("Sunset"))
											{
												weather.mSunset = item;
											}
										}
									}
								}
							}
						}
					}
				}
				else if(parser.getEventType() == XmlPullParser.END_TAG)
				{
					if(name.equalsIgnoreCase("item"))
					{
						list.add(weather);
					}
				}
			}
			
			
			list.trimToSize();
			return list;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
    private String readNode(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException
    {
    	try
    	{
	         // Requires the start tag, reads its text, then requires the matching end tag, which
	         // readText leaves the parser on.
	         parser.require(XmlPullParser.START_TAG, ns, tagName);
	         String text = readText(parser);
	         parser.require(XmlPullParser.END_TAG, ns, tagName);
	         return text;
    	}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    	return null;
    }
    
    // Extracts the text value of the current tag.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
    	try
    	{
	        String result = "";
	        // For an element with text, nextTag moves on to the end tag; for an empty element,
	        // next already returned END_TAG and "" is returned.
	        if (parser.next() == XmlPullParser.TEXT) {
	            result = parser.getText();
	            parser.nextTag();
	        }
	        return result;
    	}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    	return null;
    }
	
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		try
		{
			if (parser.getEventType() != XmlPullParser.START_TAG) 
			{
			    throw new IllegalStateException();
			}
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
			// Unlike the other catches here, this one rethrows after printing, so readFeed's catch
			// then returns null.
			throw ex;
		}
	}

}
