/*
 * Loads a JSON event map from the app's assets and uses it to turn app events into Adobe Mobile
 * Analytics state calls. loadOmnitureConfig must run first, because it sets mApplication and
 * mOmnitureConfig, which the tracking methods read. triggerEvent finds the analytics events mapped
 * to an app event name and hands them to trackEvent. trackEvent adds device details to the
 * caller's params, resolves each event definition's props through parseMapping, parsePlaceholders
 * and parseMappingToParam, builds the events string and calls Analytics.trackState. convertParams
 * turns "key=value" lists into the params map that the tracking methods take.
 */
package com.sollario.thirdparty.omniture;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.omniture.objectified.OmnitureConfig;
import com.sollario.omniture.objectified.OmnitureEventDefinition;
import com.sollario.omniture.objectified.OmnitureInternalValue;
import com.sollario.omniture.parser.OmnitureParser;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PS_Omniture {
	/**
	 * Set by loadOmnitureConfig and read by generateDeviceDetails; while it is null, that method's
	 * exception is caught, it returns null, and events go out without device details.
	 */
	protected InfinityProApplication mApplication;
	
	/**
	 * Stays null if the asset is missing, empty or fails to parse, and triggerEvent then does
	 * nothing.
	 */
	public OmnitureConfig mOmnitureConfig;
	
	public void loadOmnitureConfig(InfinityProApplication mApplication)
	{
		try
		{
			this.mApplication = mApplication;
			String contents = FileManipUtils.loadAssetTextAsString(mApplication, "omnitureDefinition.json");
			if(!TextUtils.isEmpty(contents))
			{
				OmnitureConfig config = OmnitureParser.parseConfig(contents);
				// A null parse result keeps whatever config an earlier load set, rather than
				// clearing it.
				if(config != null)
				{
					mOmnitureConfig = config;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void triggerEvent(Context ctx, String eventName, HashMap<String, Object> params)
	{
		try
		{
			// Tracking needs both the event map and the definitions; if either is missing or
			// empty, the call is silently ignored.
			if(mOmnitureConfig != null && mOmnitureConfig.mEvents != null && mOmnitureConfig.mEvents.size() > 0 && mOmnitureConfig.mEventDefinitions != null && mOmnitureConfig.mEventDefinitions.size() > 0)
			{
				ArrayList<String> omnitureEvents = mOmnitureConfig.mEvents.get(eventName);
				
				// An unmapped name that starts with "event" is tracked as itself, so "event12"
				// becomes the list ["event12"]. It still needs an entry in mEventDefinitions to
				// add anything to the events string.
				if((omnitureEvents == null || (omnitureEvents != null && omnitureEvents.size() == 0)) && eventName.startsWith("event"))
				{
					omnitureEvents = new ArrayList<String>();
					omnitureEvents.add(eventName);
					omnitureEvents.trimToSize();
				}
				
				if(omnitureEvents != null && omnitureEvents.size() > 0)
				{
					trackEvent(ctx, eventName, omnitureEvents, params);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void trackEvent(Context ctx, String triggeredEvent, ArrayList<String> omnitureEvents, HashMap<String, Object> params)
	{
		try
		{
			if(omnitureEvents != null && omnitureEvents.size() > 0 && mOmnitureConfig.mEventDefinitions != null && mOmnitureConfig.mEventDefinitions.size() > 0)
			{
				// The edition is optional and only feeds the EDITIONNAME, editionDate and
				// PUBLICATIONNAME keys in parseMappingToParam.
				final PS_Edition edition = ((params.get("edition") instanceof PS_Edition) ? (PS_Edition)params.get("edition") : null);
				HashMap<String, Object> eventSpecificParams = new HashMap<String, Object>();
				HashMap<String, String> deviceDetails = generateDeviceDetails(ctx);
				if(deviceDetails != null && deviceDetails.size() > 0)
				{
					// Writes into the caller's map, so device keys replace any caller values with
					// the same names, and the map keeps them after the call.
					params.putAll(deviceDetails);
				}
				
				// A caller-supplied channel wins; otherwise the config's "channel" custom type, if
				// it is a String, replaces the built-in default.
				if(!params.containsKey("channel"))
				{
					params.put("channel", "ExampleVendor");
					if(mOmnitureConfig.mCustomTypes != null && mOmnitureConfig.mCustomTypes.size() > 0)
					{
						Object channel = mOmnitureConfig.mCustomTypes.get("channel");
						if(channel instanceof String)
						{
							params.put("channel", ((String)channel));
						}
					}
				}
				
				// Collects event names, with any ":serialized" suffix, into the comma-separated
				// value stored under "&&events".
				final StringBuilder finalPageNameComponent = new StringBuilder();
				// This is reset for each serialized event, so each string holds only its own parts.
				String serializedParams = "";
				for(final String omniEvent : omnitureEvents)
				{
					final OmnitureEventDefinition eventDefinition = mOmnitureConfig.mEventDefinitions.get(omniEvent);
					if(eventDefinition != null)
					{
						String eventNamePart = omniEvent;
						//Now add properties
						if(!TextUtils.isEmpty(eventDefinition.props))
						{
							// props names keys in mProps, and each mProps value is a mapping
							// expression resolved below.
							String[] eventProps = eventDefinition.props.split(",");
							if(eventProps.length > 0)
							{
								// A HashMap, so repeated prop names collapse into one and
								// iteration order does not follow the definition.
								HashMap<String, String> eventProperties = new HashMap<String, String>();
								for(final String eventProperty : eventProps)
								{
									final String propertyValue = mOmnitureConfig.mProps.get(eventProperty);
									if(!TextUtils.isEmpty(propertyValue))
									{
										eventProperties.put(eventProperty, propertyValue);
									}
								}
							
								if(eventProperties.size() > 0)
								{
									String value = null;
									String key = null;
									for (Map.Entry<String, String> entry : eventProperties.entrySet()) 
									{
									    key = entry.getKey();
									    
									    //Convert %property% to value from data passed in object
									    if(params != null && params.size() > 0)
									    {
									    	// A param stored under the prop's own key is used
									    	// first. The one exception is a mapping that is
									    	// exactly "pageName", which takes the pageName param.
									    	// Placeholders in the value are replaced, and
									    	// unresolved ones are removed.
									    	if(entry.getValue().equals("pageName"))
									    	{
									    		value = ((String) params.get("pageName"));
									    	}
									    	else
									    	{
									    		value = ((String)params.get(key));
									    	}
									    	
									    	if(value != null)
									    	{
										    	if(!TextUtils.isEmpty(value) && value.contains("%"))
										    	{
										    		value = parsePlaceholders(value, params, edition, false);
										    	}
									    	}
									    	else
									    	{
									    		value = "";
									    	}
									    }
									    else
									    {
									    	value = "";
									    }
									    
									    if(TextUtils.isEmpty(value))
									    {
									    	// Fallback chain for an empty value. The internal
									    	// values for the triggered app event map prop keys to
									    	// param names, and the param's String value is used.
									    	// For example, mValues {"prop5":"section"} with params
									    	// {"section":"Sports"} gives "Sports". If params has
									    	// no String under "section", the value stays
									    	// "section". If there is no such entry, the prop's
									    	// mapping goes through parseMapping.
									    	if(mOmnitureConfig.mInternalValues != null && mOmnitureConfig.mInternalValues.size() > 0)
										    {
									    		final OmnitureInternalValue internalDefinition = mOmnitureConfig.mInternalValues.get(triggeredEvent);
										    	if(internalDefinition != null)
										    	{
										    		if(internalDefinition.mValues != null && internalDefinition.mValues.size() > 0)
										    		{
										    			value = internalDefinition.mValues.get(key);
										    			if(TextUtils.isEmpty(value))
										    			{
										    				value = parseMapping(entry.getValue(), params, edition);
										    			}
										    			else
										    			{
										    				Object internalInput = params.get(value);
										    				if(internalInput instanceof String)
										    				{
										    					value = ((String)internalInput);
										    				}
										    			}
										    		}
										    		else
										    		{
										    			value = parseMapping(entry.getValue(), params, edition);
										    		}
										    	}
										    	else
										    	{
										    		value = parseMapping(entry.getValue(), params, edition);
										    	}
										    }
										    else
										    {
										    	value = parseMapping(entry.getValue(), params, edition);
										    }
									    }
									    
									    // Empty results are left out, so the prop is not sent at
									    // all.
									    if(!TextUtils.isEmpty(value))
								    	{
									    	eventSpecificParams.put(key, cleanseMapping(value));
								    	}
									}
								}
							}
						}
						
						// serializeRule is '#'-separated "prefix,mapping" rules, and rules without
						// a comma are skipped. A numeric prefix keeps the last N characters, so
						// "4,pageId" turns "12345678" into "5678". "int" keeps digits only, so
						// "p-42a" gives "42". Any other prefix appends the value as it is.
						if(eventDefinition.shouldSerialize) //custom... serializing of event
						{
							serializedParams = "";
							String[] rules = eventDefinition.serializeRule.split("#");
							for(String rule : rules)
							{
								if(rule.contains(","))
								{
									String[] parts = rule.split(",");
									if(parts.length > 0)
									{
										//Crop
										if(TextUtils.isDigitsOnly(parts[0]))
										{
											int length = Integer.parseInt(parts[0]);
											// A length of zero adds nothing for that rule.
											if(length > 0)
											{
												String part = parseMapping(parts[1], params, edition);
												if(!TextUtils.isEmpty(part))
												{
													if(part.length() > length)
													{
														part = part.substring(part.length() - length);
													}
													serializedParams += part;
												}
											}
										}
										else
										{
											String part = parseMapping(parts[1], params, edition);
											if(parts[0].equals("int"))
											{
												part = part.replaceAll("\\D+","");
											}
											serializedParams += part;
										}
									}
								}
							}
							
							// parseMapping returns "serializedParams" unchanged, so a prop mapped
							// to that literal now receives the built string. The event name also
							// gains it, e.g. "event3:5678".
							if(!TextUtils.isEmpty(serializedParams))
							{
								//add to eventSpecificParams
								for(Map.Entry<String, Object> entry : eventSpecificParams.entrySet()) 
								{
									Object objValue = entry.getValue();
									if(objValue instanceof String)
									{
										String strValue = (String)objValue;
										if(strValue.equals("serializedParams")) //special key for serialized params in the definition
										{
											entry.setValue(serializedParams);
										}
									}
								}
								
								eventNamePart = omniEvent + ":" + serializedParams;
							}
						}
						
						finalPageNameComponent.append(eventNamePart);
						// A comma follows each event except the last element of the list, giving
						// "event1,event2:5678".
						if(omnitureEvents.size() != 1 && !omniEvent.equals(omnitureEvents.get(omnitureEvents.size() - 1)) && !finalPageNameComponent.toString().equals(""))
						{
							finalPageNameComponent.append(",");
						}
					}
				}
				
				String eventMappingValue = finalPageNameComponent.toString();
				eventSpecificParams.put("&&events", eventMappingValue);
				
				// The resolved pageName becomes the state name; without one, the events string is
				// used.
				Analytics.trackState((eventSpecificParams.containsKey("pageName") ? (String) eventSpecificParams.get("pageName") : eventMappingValue), eventSpecificParams);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the "(pipe)" marker into a spaced bar, so "News(pipe)Local" becomes "News | Local".
	 */
	protected String cleanseMapping(String value)
	{
		try
		{
			value = value.replace("(pipe)", " | ");
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Resolves a mapping expression in one of three forms. With spaces, each token is looked up
	 * and the found values are joined by single spaces. With '|' and no spaces, each part is
	 * resolved recursively and the parts are concatenated with no separator, so
	 * "EDITIONNAME|section" gives "MorningSports". A single token is looked up directly, or has
	 * its placeholders replaced. Returns null if an exception is caught.
	 */
	protected String parseMapping(String mapping, HashMap<String, Object> params, PS_Edition edition)
	{
		try
		{
			StringBuilder mappingContent = new StringBuilder();
			
			if(mapping.contains(" "))
			{
				final String[] pageNameComponents = mapping.split(" ");
				for(final String component : pageNameComponents)
				{
					// Tokens that resolve to nothing are dropped, so a missing param never leaves
					// a gap of two spaces.
					final String mappingValue = parseMappingToParam(component, params, edition);
					if(!TextUtils.isEmpty(mappingValue))
					{
						mappingContent.append(mappingValue);
						mappingContent.append(" ");
					}
				}
			}
			else if(mapping.contains("|"))
			{
				final String[] separated = mapping.split("\\|");
				int altLength = separated.length;
				StringBuilder altComponent = new StringBuilder();
				for(int i = 0; i < altLength; i++)
				{
					String value = separated[i];
					String mappingValue = parseMapping(value.trim(), params, edition);
					altComponent.append(value.replace(value.trim(), mappingValue));
				}
				// Returns early and skips the trim and the final placeholder pass below.
				return altComponent.toString();
			}
			else
			{
				//Check against params!
				if(mapping.equals("serializedParams"))
				{
					// Passed through as a marker for trackEvent to swap in the serialized string.
					return mapping;
				}
				
				String mappingValue = null;
				if(mapping.contains("%"))
				{
					mappingValue = parsePlaceholders(mapping, params, edition, false);
				}
				else
				{
					mappingValue = parseMappingToParam(mapping, params, edition);
				}
				
				if(!TextUtils.isEmpty(mappingValue))
				{
					mappingContent.append(mappingValue);
				}
			}
			 
			// Trimming removes the trailing space left by the space-separated branch; any '%' left
			// over gets one more placeholder pass, with unresolved tags removed.
			String result = mappingContent.toString().trim();
			if(result.contains("%"))
			{
				return parsePlaceholders(result, params, edition, false);
			}
			else
			{
				return result;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Keeps unresolved "%tag%" text in place, unlike the internal calls, which remove it.
	 */
	public String parsePlaceholders(String mapping, HashMap<String, Object> params, PS_Edition edition)
	{
		return parsePlaceholders(mapping, params, edition, true);
	}
	
	/**
	 * Splits on '%' and tries every piece as a key, including literal text between tags; only the
	 * form "%piece%" is ever replaced. With section missing, "%EDITIONNAME% - %section%" becomes
	 * "Morning - " when keepTags is false, and "Morning - %section%" when it is true.
	 */
	protected String parsePlaceholders(String mapping, HashMap<String, Object> params, PS_Edition edition, boolean keepTags)
	{
		final String[] values = mapping.split("%");
		for(final String component : values)
		{
			final String mappingValue = parseMappingToParam(component, params, edition);
			if(!TextUtils.isEmpty(mappingValue))
			{
				mapping = mapping.replace("%" + component + "%", mappingValue);
			}
			else if(!keepTags)
			{
				mapping = mapping.replace("%" + component + "%", "");
			}
		}
		return mapping;
	}
	
	/**
	 * The three edition keys match case-insensitively and return null without an edition; any
	 * other key is read from params and must hold a String.
	 */
	protected String parseMappingToParam(String key, HashMap<String, Object> params, PS_Edition edition)
	{
		try
		{
			if(key.equalsIgnoreCase("EDITIONNAME"))
			{
				if(edition != null)
				{
					return edition.name;
				}
			}
			else if(key.equalsIgnoreCase("editionDate"))
			{
				if(edition != null && !TextUtils.isEmpty(edition.date))
				{
					// The edition date string is parsed by the Date(String) constructor, then
					// formatted with the config's dateFormat pattern.
					final SimpleDateFormat format = new SimpleDateFormat(mOmnitureConfig.dateFormat);
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(edition.date));
				    format.setCalendar(cal);
				    return format.format(cal.getTime());
				}
			}
			else if(key.equalsIgnoreCase("PUBLICATIONNAME"))
			{
				if(edition != null)
				{
					return edition.pubName;
				}
			}
			else if(params != null && params.containsKey(key))
			{
				return ((String) params.get(key));
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	//Device Details
	protected HashMap<String, String> generateDeviceDetails(final Context ctx)
	{
		try
		{
			HashMap<String, String> details = new HashMap<String, String>();
			final String appName = mApplication.getName();
			details.put("appName", appName);
			// Any orientation other than portrait, including undefined, is reported as
			// "landscape".
			details.put("deviceOrientation", (((ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape")));
			details.put("deviceIdentifier", Build.MODEL);
			final String device = (mApplication.isTab ? "android tablet" : "android phone");
			final String appVersion = MiscUtils.getAppVersion(ctx);
			final String osVersion = Build.VERSION.RELEASE;
			final int[] screenSize = DeviceUtils.getScreenSize(ctx);
			final String width = Integer.toString(screenSize[0]); 
			final String height = Integer.toString(screenSize[1]);
			// '#'-separated form: "android phone#<os release>#<app name>:<app
			// version>#width:1080#height:1920#density:<density>".
			details.put("userAgent", (device + "#" + osVersion + "#" + appName + ":" + appVersion + "#" + "width:" + width + "#" + "height:" + height + "#" + "density:" + DeviceUtils.getScreenDensity(ctx)));
			details.put("appVersionName", appVersion);
			details.put("deviceScreenResolution", (width + "x" + height));
			
			// Default that the config's "infinityPageType" custom type replaces when it is a
			// String.
			details.put("pageContentType", "infinity page");
			if(mOmnitureConfig.mCustomTypes != null && mOmnitureConfig.mCustomTypes.size() > 0)
			{
				Object pageContentType = mOmnitureConfig.mCustomTypes.get("infinityPageType");
				if(pageContentType instanceof String)
				{
					details.put("pageContentType", ((String)pageContentType));
				}
			}
			
			// Uses the same config dateFormat as editionDate, so both fields are formatted alike.
			final SimpleDateFormat format = new SimpleDateFormat(mOmnitureConfig.dateFormat);
			final Calendar cal = Calendar.getInstance();
		    format.setCalendar(cal);
		    details.put("currentDate", format.format(cal.getTime()));
		    
		    String loginIn = "LoggedIn";
		    String loggedout = "LoggedOut";
		    
		    // Custom types can rename both login labels; the keys are read as spelled here.
		    if(mOmnitureConfig.mCustomTypes != null && mOmnitureConfig.mCustomTypes.size() > 0)
			{
				Object loggedInObj = mOmnitureConfig.mCustomTypes.get("loginStatusIn");
				if(loggedInObj instanceof String)
				{
					loginIn = ((String)loggedInObj);
				}
				
				Object loggedOutObj = mOmnitureConfig.mCustomTypes.get("logginStatusOut");
				if(loggedOutObj instanceof String)
				{
					loggedout = ((String)loggedOutObj);
				}
			}
		    
		    // A non-empty user id marks the user as logged in and is also sent as regID.
		    if(!TextUtils.isEmpty(mApplication.mBostonGlobeUserId))
		    {
		    	details.put("regID", mApplication.mBostonGlobeUserId);
		    	details.put("loginStatus", loginIn);
		    }
		    else
		    {
		    	details.put("loginStatus", loggedout);
		    }
			return details;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Only the map's values are read, and each is a comma list of pairs, so
	 * {"a":"section=Sports,pageName=Home"} gives {section=Sports, pageName=Home}. Pairs without
	 * '=' are skipped, and "a=b=c" keeps "b". A key repeated in later values overwrites earlier
	 * ones, in HashMap order. Returns null for null input or when no pair is found.
	 */
	public HashMap<String, Object> convertParams(HashMap<String, String> moduleAnalyticsData)
	{
		try
		{
			HashMap<String, Object> analyticsObjects = null;
			if(moduleAnalyticsData != null)
			{
				Collection<String> values = moduleAnalyticsData.values();
				if(values != null)
				{
					analyticsObjects = new HashMap<String, Object>();
					String[] singleValues = null;
					String[] singleItems = null;
					for(String val : values)
					{
						//Split by ,
						singleValues = val.split(",");
						for(String singleVal : singleValues)
						{
							singleItems = singleVal.split("=");
							if(singleItems.length > 1)
							{
								analyticsObjects.put(singleItems[0], singleItems[1]);
							}
						}
					}
					
					if(analyticsObjects.size() > 0)
					{
						return analyticsObjects;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
