/*
 * Sends analytics actions and states through the Adobe Mobile SDK, using a config that maps each
 * key to a name and a set of variables. The constructor points the SDK at a JSON asset chosen by
 * device type. The config then arrives either from local data or from the downloader and listener
 * given to the base class, and readiness is reported even when parsing yields nothing or the
 * download fails. For each call, the config's variables are merged and passed through
 * populateDefaultParams. Any variable whose value names a key of the caller's property map then
 * takes that map's value before the SDK call.
 */
package com.sollario.omniture;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.omniture.component.Downloader_Omniture;
import com.sollario.omniture.component.OmnitureListeners;
import com.sollario.omniture.objectified.OmnitureEvent;
import com.sollario.omniture.objectified.OmnitureProConfig;
import com.sollario.omniture.objectified.OmnitureState;
import com.sollario.omniture.parser.OmnitureProParser;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OmniturePro extends TrackingSystem
{	
	protected OmnitureProConfig mConfig;
	
	public OmniturePro(Application pApp) {
		super(pApp);
		try
		{
			String lJson = "";
			// Phones read their own config asset; if the chosen asset is empty, no override is
			// applied.
			if(DeviceUtils.isPhone(pApp))
				lJson = FileManipUtils.loadAssetTextAsString(pApp, "ADBMobilephone.json");
			else
				lJson = FileManipUtils.loadAssetTextAsString(pApp, "ADBMobile.json");
			
			if(!TextUtils.isEmpty(lJson))
			{
				Config.setContext(mApplication);
			    // getBytes encodes with the platform's default charset.
			    Config.overrideConfigStream(new ByteArrayInputStream(lJson.getBytes()));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void loadLocalConfig(String pLocalData)
	{
		try
		{
			OmnitureProParser mParser = new OmnitureProParser();
			OmnitureProConfig lConfig = mParser.parseConfig(pLocalData);
			// A null parse keeps any earlier config, but readiness is still reported; tracking
			// calls then find nothing while mConfig stays null.
			if(lConfig != null)
				mConfig = lConfig;
			loadConfigComplete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void loadConfigComplete()
	{
		try
		{
			if(mTrackingListener != null)
				mTrackingListener.ready();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public Downloader_Feed getDownloader()
	{
		Downloader_Omniture tmp = new Downloader_Omniture();
		if(!TextUtils.isEmpty(mFeedUrl))
			tmp.mFeedUrl=mFeedUrl;
		return tmp;
	}

	@Override
	public Listeners.Listener_FeedDownloads getDownloadListener()
	{
		return new OmnitureListeners.Listener_Omniture()
		{
			@Override
			public void downloadFailed()
			{
				try
				{
					// A failed download still signals ready, so dependents go ahead without a
					// config, and track calls do nothing until one arrives.
					if (mTrackingListener != null)
						mTrackingListener.ready();

					if (Consts.isDebug)
						Log.e(OmnitureProConsts.OMNITURE_TAG,
								"Omniture download failed");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			@Override
			public void downloadComplete(OmnitureProConfig mConfig)
			{
				try
				{
					// The parameter shadows the field, so the outer instance has to be named.
					OmniturePro.this.mConfig = mConfig;
					loadConfigComplete();
					if (Consts.isDebug)
						Log.i(OmnitureProConsts.OMNITURE_TAG,
								"Omniture config ready");
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
	}

	@Override
	public void trackEvent(Activity pActvity, String pKey, HashMap<String, String> pPropMapping)
	{
		try
		{
			if(mConfig != null)
			{
				if (mConfig.mEvents != null && mConfig.mEvents.size() > 0)
				{
					// A key that is not in the event map sends nothing.
					OmnitureEvent pEvent = mConfig.mEvents.get(pKey);
					if (pEvent != null)
					{
						HashMap<String, Object> lVariables = new HashMap<String, Object>();
						if (pEvent.mVariables != null && pEvent.mVariables.size() > 0)
						{
							lVariables.putAll(pEvent.mVariables);
						}
						if (pEvent.mExtraVariables != null && pEvent.mExtraVariables.size() > 0)
						{
							// The extra variables are added second, so when both maps share a key,
							// the extra value wins.
							lVariables.putAll(pEvent.mExtraVariables);
						}
						// An event with no variables skips this step but is still sent below with
						// an empty map.
						if (lVariables.size() > 0)
						{
							lVariables = populateDefaultParams(lVariables);
							if (pPropMapping != null && pPropMapping.size() > 0)
							{
								Set<Map.Entry<String, Object>> mSet = lVariables.entrySet();
								Set<Map.Entry<String, String>> mMapSet = pPropMapping.entrySet();
								
								for (Map.Entry<String, Object> userEvent : mSet)
								{
									for (Map.Entry<String, String> mapEvent : mMapSet)
									{
										// The match is made against the variable's value, not its
										// key. For example, the variable "prop5" holding
										// "searchTerm" with the property map {"searchTerm":
										// "weather"} ends up as "prop5" -> "weather".
										if (mapEvent.getKey().equals(userEvent.getValue()))
										{
											// This only replaces values of keys already in the
											// map, which is not a structural change, so the
											// entry-set loop carries on without a
											// ConcurrentModificationException.
											lVariables.put(userEvent.getKey(),mapEvent.getValue());
										}
									}
								}
							}
						}
							
						if(Consts.isDebug)
						{
							Set<Map.Entry<String, Object>> mFinalSet = lVariables.entrySet();
							for(Map.Entry<String, Object> lEvent : mFinalSet)
							{
								Log.w("Omniture","Event [" + lEvent.getKey() + "] : [" + lEvent.getValue()+"]");
							}
							
							Log.w("Omniture","Event: " + pKey);
						}
						
						// The action is named by the config's mName, not by pKey.
						Analytics.trackAction(pEvent.mName, lVariables);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void trackState(Activity pActivity, String pKey, HashMap<String, String> pPropMapping)
	{
		try
		{
			if(mConfig != null)
			{
				if (mConfig.mStates != null && mConfig.mStates.size() > 0)
				{
					OmnitureState pState = mConfig.mStates.get(pKey);
					if (pState != null)
					{
						HashMap<String, Object> lVariables = new HashMap<String, Object>();
						if (pState.mVariables != null && pState.mVariables.size() > 0)
						{
							lVariables.putAll(pState.mVariables);
						}
						if (pState.mExtraVariables != null && pState.mExtraVariables.size() > 0)
						{
							lVariables.putAll(pState.mExtraVariables);
						}
						// Unlike trackEvent, a state with no variables is never sent.
						if (lVariables.size() > 0)
						{
							lVariables = populateDefaultParams(lVariables);
							if (pPropMapping != null && pPropMapping.size() > 0)
							{
								Set<Map.Entry<String, Object>> mSet = lVariables.entrySet();
								Set<Map.Entry<String, String>> mMapSet = pPropMapping.entrySet();
								
								for (Map.Entry<String, Object> userEvent : mSet)
								{
									for (Map.Entry<String, String> mapEvent : mMapSet)
									{
										if (mapEvent.getKey().equals(userEvent.getValue()))
										{
											lVariables.put(userEvent.getKey(),mapEvent.getValue());
										}
									}
								}
							}
							
							//Clean up hashmap
							ArrayList<String> mKeysToRemove = new ArrayList<String>();
							// Null values and the "pageName" entry are removed. A non-null
							// pageName value replaces pKey as the state name; for example, pKey
							// "article" with pageName "news/home" is tracked as "news/home".
							// Removal is deferred to a separate list because removing inside this
							// loop would throw ConcurrentModificationException.
							Set<Map.Entry<String, Object>> mSet = lVariables.entrySet();
							for (Map.Entry<String, Object> pEntry : mSet)
							{
								if(pEntry.getValue() == null)
								{
									mKeysToRemove.add(pEntry.getKey());
								}
								if(pEntry.getKey().equals("pageName"))
								{
									if(pEntry.getValue() != null)
										pKey = pEntry.getValue().toString();

									mKeysToRemove.add(pEntry.getKey());
								}
							}
							if(mKeysToRemove.size() > 0)
							{
								for(String pKeyName : mKeysToRemove)
									lVariables.remove(pKeyName);

							}
							
							if(Consts.isDebug)
							{
								// mSet is a live view of lVariables, so this logs what remains
								// after removal.
								for(Map.Entry<String, Object> lEvent : mSet)
								{
									Log.w("Omniture","State [" + lEvent.getKey() + "] : [" + lEvent.getValue()+"]");
								}
								
							}
							
							//Track the state
							Analytics.trackState(pKey, lVariables);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
