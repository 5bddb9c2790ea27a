/*
 * Loads the app settings and keeps them up to date. A non-dynamic application reads them from
 * string resources, and a dynamic one from default SharedPreferences, but only after a first save
 * has set first_run to false. setAppSettings replaces the settings, derives the application-wide
 * payments flag and then persists everything through updateAppSettings. Publication lists are
 * stored as two "|"-joined strings paired by index. getAppSettings returns null until initialize
 * has found settings to load.
 */
package com.sollario.readersdkv3.core;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.xml.appsettings.PS_AppSettings;
import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;

public class PS_AppSettingsManager {
	protected PS_AppSettings appSettings;
	protected V3_Application application; //Reference to the main application
	
	public PS_AppSettingsManager(V3_Application application) {
		this.application = application;
	}
	
	protected void initialize() {
		if(!application.isDynamic)
		{
			//Non-Dynamic Application (Get from Resources)
			Resources resources = application.getResources();
			appSettings = new PS_AppSettings();
			appSettings.isDynamic = false;
			appSettings.usesPayments = resources.getString(R.string.uses_payments);
			appSettings.useRedLinks = resources.getString(R.string.use_red_links);
			
			String pubGuids = resources.getString(R.string.ps_pub_guids);
			String pubTitles = resources.getString(R.string.ps_pub_titles);
			// The bar is escaped because split takes a regex, where "|" alone means alternation;
			// the titles string needs at least as many entries as the GUIDs string.
			String[] pubGuidArray = pubGuids.split("\\|");
			String[] pubTitleArray = pubTitles.split("\\|");
			for(int i=0;i<pubGuidArray.length;i++){
				String guid = pubGuidArray[i];
				String title = pubTitleArray[i];
				PS_PublicationSettings publication = new PS_PublicationSettings();
				publication.GUID = guid;
				publication.name = title;
				appSettings.publications.add(publication);
			}
		}
		else
		{
			//Dynamic Application (Get From Preferences)
			SharedPreferences savedPrefs = PreferenceManager.getDefaultSharedPreferences(application);
			// On the first run nothing has been saved yet, so appSettings stays null until
			// setAppSettings is called.
			boolean firstRun = savedPrefs.getBoolean("first_run", true);
		    if (!firstRun)
		    {
    			appSettings = new PS_AppSettings();
    			appSettings.isDynamic = true;
    			appSettings.appid = savedPrefs.getString("appid", null);
    			appSettings.appdetails = savedPrefs.getString("appdetails", null);
    			appSettings.usesPayments = savedPrefs.getString("usesPayments", null);
    			appSettings.lastModified = savedPrefs.getString("lastModified", "");
    			appSettings.useRedLinks = savedPrefs.getString("useRedLinks", null);
    						
    			String pubGuids = savedPrefs.getString("pubGuids" , null);
    			String pubTitles = savedPrefs.getString("pubTitles" , null);
    			
    			// These keys are written together with first_run=false. Saved lists end in "|" and
    			// split without a limit drops trailing empty strings, so "g1|g2|" gives two entries.
    			// Titles keep empty entries so that they still pair with GUIDs by index.
    			String[] pubGuidArray = pubGuids.split("\\|");
    			String[] pubTitleArray = pubTitles.split("\\|", -1);
    			for(int i=0;i<pubGuidArray.length;i++){
    				String guid = pubGuidArray[i];
    				String title = pubTitleArray[i];
    				// Empty GUIDs are skipped, but the index still advances, so the titles that
    				// follow stay matched to their GUIDs.
    				if(guid.length() > 0)
    				{
    					PS_PublicationSettings publication = new PS_PublicationSettings();
        				publication.GUID = guid;
        				publication.name = title;
        				appSettings.publications.add(publication);
    				}
    			}
	        }
	    }
	}
	
	protected void updateAppSettings() {
		SharedPreferences savedPrefs = PreferenceManager.getDefaultSharedPreferences(application);
		SharedPreferences.Editor savedprefsEditor = savedPrefs.edit();
		// Writing first_run as false is what lets initialize read these keys back in dynamic mode.
		savedprefsEditor.putBoolean("first_run", false);
		savedprefsEditor.putString("appid", appSettings.appid);
		savedprefsEditor.putString("appdetails", appSettings.appdetails);
		savedprefsEditor.putString("usesPayments", appSettings.usesPayments);
		savedprefsEditor.putString("appid", appSettings.appid);
		savedprefsEditor.putString("lastModified", appSettings.lastModified);
		savedprefsEditor.putString("useRedLinks", appSettings.useRedLinks);
		
		String pubIDs = "", pubNames = "";
		// Each entry ends with a separator, so GUIDs A and B with names "News" and "Sport" are
		// stored as "A|B|" and "News|Sport|".
		for(PS_PublicationSettings publication : appSettings.publications) {
			pubIDs += publication.GUID;
			pubIDs += "|";
			pubNames += publication.name;
			pubNames += "|";
		}
		savedprefsEditor.putString("pubGuids", pubIDs);
		savedprefsEditor.putString("pubTitles", pubNames);
		// commit writes synchronously, so the values are saved when this method returns; its
		// success result is not checked.
		savedprefsEditor.commit();
	}

	public PS_AppSettings getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(PS_AppSettings appSettings) {
		this.appSettings = appSettings;
		//Does an item use payments, and set the application global value accordingly (Shortcut)
		application.usesPayments = false;
		for(PS_PublicationSettings ps : appSettings.publications) {
			// Any match, in any letter case, sets both the application flag and the settings
			// string to "YES". With no match the application flag stays false and the settings
			// string is left as it was.
			if(ps.usesPayments != null && ps.usesPayments.equalsIgnoreCase("YES")) {
				application.usesPayments = true;
				appSettings.usesPayments = "YES";
				break;
			}
		}
		updateAppSettings();	
	}
	
	public void destroy() {
		// Later calls on this manager would hit these null references.
		application = null;
		appSettings = null;
	}
}
