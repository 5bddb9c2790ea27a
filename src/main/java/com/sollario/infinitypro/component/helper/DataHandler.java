package com.sollario.infinitypro.component.helper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a location for location specific data that needs to get passed between contexts in the application
 * ------------------------------------------------------------------------------------ 
 */
public class DataHandler
{
	protected static DataHandler mDataHandler;
	
	/**
	 * Values are held weakly, so a stored object can be collected once nothing else references it,
	 * and then reads back as null.
	 */
	Map<String, WeakReference<Object>> data = new HashMap<String, WeakReference<Object>>();

	/**
	 * Get the current instance of the DataHandler creating it if it hasn't been initiated
	 * @return current instance of DataHandler
	 */
	public static DataHandler getInstance()
	{
		if(mDataHandler == null)
			mDataHandler = new DataHandler();
			
		return mDataHandler;
	}
	
	/**
	 * Resets the Data Handler
	 */
	public static void blankHandler()
	{
		try 
		{
			// The next getInstance builds a new, empty map.
			if(mDataHandler != null)
				mDataHandler = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves an object in memory to retrieve by passed Key
	 * @param uniqueKey
	 * @param data
	 */
	public void save(String uniqueKey, Object data)
	{
		try
		{
			this.data.put(uniqueKey, new WeakReference<Object>(data));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieves an object from memory by its Key, if one exists
	 * @param uniqueKey
	 * @return Found Object or Null
	 */
	public Object retrieve(String uniqueKey)
	{
		try
		{
			// An unknown key makes get return null and the dereference throws. The catch turns
			// that into a null result.
			return data.get(uniqueKey).get();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Removes an Object from the Data Handler
	 * @param uniqueKey
	 */
	public void remove(String uniqueKey)
	{
		try
		{
			data.remove(uniqueKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
