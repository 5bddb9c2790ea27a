/*
 * Holds four public string settings on top of the inherited tracking configuration; the
 * constructor only calls the parent one.
 */
package com.sollario.atinternet.object;

import com.sollario.tracking.object.CoreTrackConfig;

public class ATInternetConfig extends CoreTrackConfig
{
    public String mColDomain;
    public String mSecureHitLog;
    public String mHitLog;
    public String mSiteID;


    public ATInternetConfig()
    {
        super();
    }

}
