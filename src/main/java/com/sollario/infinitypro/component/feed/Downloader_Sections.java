/*
 * Downloads the sections feed, saves the server's Last_Updated time for Downloader_LastUpdated,
 * and parses each section with a SectionParserRunnable on a thread pool. parseResult first sets
 * the runnables' shared static settings, then queues one runnable per entry that has a SectionID
 * and sets sectionCount to their number. Each runnable reports to mSectionListener, which places
 * the section into mOrderedSections by its index. When the count reaches zero, it flattens them in
 * ascending slot order into mSections and notifies the listener. failed cancels queued parsers and
 * offers the cached copy once; download loads the index and active maps beforehand.
 */
package com.sollario.infinitypro.component.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.concurrent.SectionParserRunnable;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Downloader_Sections extends Downloader_Feed {  
	
	private final static int KEEP_ALIVE_TIME = 1;
	private final static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	/**
	 * Used as the pool's maximum size; the core size is 1.
	 */
	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors(); 

	public String mAppPlatId; 
	public String mFormat;
	public String mShortFormat;
	public String mLongFormat;
	public boolean mDisableDateConversion;
	public String mUserId;
	
	/**
	 * Set when parsing starts and saved as lastUpdateTimeMillis next to the server's time string.
	 */
	protected long mTimestamp;
	
	/**
	 * Set by cancelAll and checked for each key in parseResult; failed clears it again.
	 */
	protected boolean isCancelled = false;
	
	protected int mWordLimit;
	
	public String mPlaceholder;

	/**
	 * Both maps are loaded in download only when the context is the application, and stay null
	 * otherwise; parseResult passes them to every runnable.
	 */
	protected SparseIntArray mSectionsIndex;
	protected SparseBooleanArray mSectionsActive;
	
	/**
	 * SparseArray keeps its keys in ascending order, so reading by keyAt gives sections in slot
	 * order.
	 */
	protected SparseArray<Section> mOrderedSections;
	
	protected ArrayList<Section> mSections;
	
	/**
	 * Number of parsers still to report; the report that brings it to zero builds the final list.
	 */
	protected int sectionCount;
	
	private final BlockingQueue<Runnable> mWorkQueue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor mWorkPool = new ThreadPoolExecutor(1, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mWorkQueue); 
	
	/**
	 * Interrupts the recorded threads only of runnables still waiting in the queue; tasks the pool
	 * has already taken are no longer in it. The cast holds because only SectionParserRunnable
	 * instances are executed on this pool.
	 */
	public void cancelAll() {
	    try {
		    isCancelled = true;
		    
		    /*
		     * Creates an array of tasks that's the same size as the task work queue
		     */
		    SectionParserRunnable[] runnableArray = new SectionParserRunnable[mWorkQueue.size()];

		    // Populates the array with the task objects in the queue
		    mWorkQueue.toArray(runnableArray);

		    // Stores the array length in order to iterate over the array
		    int len = runnableArray.length;
		    
		    /*
		     * Iterates over the array of tasks
		     */
		    for (int runnableIndex = 0; runnableIndex < len; runnableIndex++) {
	
		        // Gets the current task
		        SectionParserRunnable thisThread = runnableArray[runnableIndex];
	
		        // if the Thread exists, post an interrupt to it
		        if (thisThread.mThread != null) {
		            thisThread.mThread.interrupt();
		        }
		    }
			
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * The maps and the word limit must be loaded before super.download, because parseResult copies
	 * them into the runnables; a failure loading them is logged and the download still goes ahead.
	 */
	@Override
	public void download(Context context,  com.sollario.feeds.component.Listeners.Listener_FeedDownloads listener){
		
		try {
			if (context instanceof InfinityProApplication) {
				InfinityProApplication pro= (InfinityProApplication) context;
				mSectionsIndex = pro.mSectionsHandler.loadSectionsIndex();
				mSectionsActive = pro.mSectionsHandler.loadSectionsActive();
			}
			
			mWordLimit = context.getResources().getInteger(R.integer.article_summary_wordCount);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.download(context, listener);
	}
	
	/**
	 * mAppPlatId must be set; a non-empty user id is appended as is to the end of the URL.
	 */
	protected void setFeedUrl(){
		
		mFeedUrl = context.getString(R.string.root_url)+context.getString(R.string.urls_sections);
		mFeedUrl = mFeedUrl.replace("{APP_PLATFORM_ID}", mAppPlatId);
		
		if(!TextUtils.isEmpty(mUserId)){
			mFeedUrl = mFeedUrl+mUserId;
		}
		}
	
	/**
	 * Called by the parsers, so it can run on pool threads; placing sections into mOrderedSections
	 * is serialised on that array.
	 */
	protected Listeners.Listener_SectionParser mSectionListener = new Listeners.Listener_SectionParser() {
		
		@Override
		public void sectionParsed(Section section) {
			
			try {
				synchronized (mOrderedSections) {
					
					if(section!=null){
						//Sections sharing a position are pushed along to the next free slot
						int orderedIndex = section.index;
						
						// For example, sections with index 2, 2 and 3 arriving in that order land
						// in slots 2, 3 and 4.
						while(mOrderedSections.get(orderedIndex)!=null){
							orderedIndex++;
						}
						
						mOrderedSections.put(orderedIndex, section);
					}
				}
				
				sectionCount--;
				
				if(sectionCount==0){
					int arraySize = mOrderedSections.size();
					
					// The list grows in ascending slot order, whatever order the parsers finished
					// in.
					for (int i = 0; i < arraySize; i++) {
						int index = mOrderedSections.keyAt(i);
						
						Section section0 = mOrderedSections.get(index);
						
						mSections.add(section0);
					}
					
					downloadWasOk();
					
					if(downloadListener instanceof Listeners.Listener_Sections){
						((Listeners.Listener_Sections)downloadListener).downloadComplete(mSections, isFromCache);
					}	
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
		@Override
		public void failed() {
			try {
				// Stops queued parsers of the failed load before any replay starts.
				cancelAll();
				
				// The cached replay and later downloads must not see the cancel flag, nor the
				// failed load's parsers still queued.
				isCancelled = false;
				mWorkQueue.clear();
				
				// As in parseResult, a failing cached copy is not offered again.
				if(!isFromCache){
					giveCachedCopy();	
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	@Override
	protected void parseResult(String result) {
		try {
			mTimestamp = System.currentTimeMillis();
			
			if(!TextUtils.isEmpty(result)){
				JSONObject json = new JSONObject(result);
					
				String last_Updated =json.optString("Last_Updated");
				
				// Only a live reply updates the saved time, so replaying an older cached copy
				// cannot overwrite a newer one.
				if(!TextUtils.isEmpty(last_Updated) && !isFromCache){
					saveLastUpdateTime(last_Updated);
				}
				
				JSONObject data = json.optJSONObject("Data");
				
				if(data!=null){
					Iterator<String> keysIterator = data.keys();

					// Fresh containers per parse, so a cached replay and a live reply each build
					// their own list.
					mOrderedSections = new SparseArray<Section>();
					mSections = new ArrayList<Section>();
					
					// sectionCount is set to the number of parsers submitted and is counted down by
					// sectionParsed. The static fields set next are shared by every
					// SectionParserRunnable, so they must be set before any runnable is submitted.
					
					//Setup Runnable
					SectionParserRunnable.mSectionsActive = mSectionsActive;
					SectionParserRunnable.mSectionsIndex = mSectionsIndex;
					SectionParserRunnable.mWordLimit = mWordLimit;
					SectionParserRunnable.mPlaceholder = mPlaceholder;
					SectionParserRunnable.mDisableDateConversion = mDisableDateConversion;
					SectionParserRunnable.mFormat = mFormat;
					SectionParserRunnable.mShortFormat = mShortFormat;
					SectionParserRunnable.mLongFormat = mLongFormat;
					
					Stack<SectionParserRunnable> parsers = new Stack<SectionParserRunnable>();

					String key;
					
					while(keysIterator.hasNext()){
						if(!isCancelled){
							key = keysIterator.next();
							
							// Entries that are not objects or lack SectionID are skipped and are
							// not counted; the section name is the key with HTML entities decoded.
							JSONObject sectionObj=data.optJSONObject(key);
							if(sectionObj!=null){
								int sectionId = sectionObj.optInt("SectionID",-1);
								if(sectionId!=-1){
									SectionParserRunnable runnable = new SectionParserRunnable();
									
									runnable.mListener = mSectionListener;
									runnable.sectionId = sectionId;
									runnable.sectionName=Html.fromHtml(key).toString();
									runnable.sectionObj=sectionObj;
									
									parsers.add(runnable);
								}
							 }
						}else{
							break;
						}
					}
					
					sectionCount = parsers.size();
					
					// With no parsers, a single null report delivers the empty list.
					if(sectionCount==0 && !isCancelled){
						sectionCount = 1;
						mSectionListener.sectionParsed(null);
					}
					
					// Popping submits the runnables in reverse key order, which is harmless
					// because each section's slot comes from its index, not from when it finishes.
					while(parsers.size()>0){
						SectionParserRunnable lastRunnable = parsers.pop();
						
						mWorkPool.execute(lastRunnable);
					}
					
				}
			}
			
		} catch (Exception e) {
			// A failing live reply falls back to the cache; a failing cached copy is not offered
			// again.
			e.printStackTrace();
			
			if(!isFromCache){
				giveCachedCopy();
			}	
		}
	}
	
	@Override
	protected void giveCachedCopy() {
		super.giveCachedCopy();
	}	
	
	/**
	 * Writes the string that Downloader_LastUpdated later reads, along with the parse start time
	 * in milliseconds; commit writes synchronously.
	 */
	public void saveLastUpdateTime(String timeString) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("prefsFile", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			
			editor.putString("lastUpdateTime", timeString);
			editor.putLong("lastUpdateTimeMillis", mTimestamp);
			
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
}
