/*
 * Extends the base sections feed URL with one "sectionids" query parameter listing the ids of the
 * active sections in every configured zone. The base setFeedUrl runs first to produce mFeedUrl,
 * then the ids are appended comma-separated and the trailing comma is removed.
 */
package com.sollario.mustachetest.component.download.feed;

import android.util.Log;

import com.sollario.infinitypro.component.feed.Downloader_Sections;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.readersdk.components.Consts;

import java.util.ArrayList;

public class Downloader_SectionZones extends Downloader_Sections {

    /**
     * Must be set before setFeedUrl runs; null or empty leaves the URL exactly as the base class
     * built it.
     */
    public ArrayList<AppConfig_SectionZone> mSectionZones;

    protected void setFeedUrl(){
        super.setFeedUrl();
        try{
            if(mSectionZones!=null && mSectionZones.size()>0){
                // A null mFeedUrl makes this constructor throw; the catch prints it and the URL is
                // left unchanged.
                StringBuilder sb = new StringBuilder(mFeedUrl);
                for(AppConfig_SectionZone sectionZone : mSectionZones){
                    if(sectionZone.mAvailableSections!=null && sectionZone.mAvailableSections.size() > 0){
                        // The parameter name is appended only once, so ids from several zones, for
                        // example 3 from one zone and 7 from another, share a single list "3,7,".
                        if(sb.indexOf("&sectionids=")==-1){
                            sb.append("&sectionids=");
                        }
                        for(AppConfig_SectionConfig sectionConfig : sectionZone.mAvailableSections){
                            if(sectionConfig.isActive){
                                sb.append(sectionConfig.mSectionId);
                                sb.append(",");
                            }
                        }
                    }
                }
                mFeedUrl = sb.toString();
                // Drops the comma that follows the last id, so ids 3 and 7 give "&sectionids=3,7".
                // If no section is active, the parameter is left without a value.
                if(mFeedUrl.endsWith(",")){
                    mFeedUrl = mFeedUrl.substring(0,mFeedUrl.length() - 1);
                }

            }
            // Logged only in debug builds.
            if(Consts.isDebug) Log.w("Developer", "mFeedUrl: " + mFeedUrl);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
