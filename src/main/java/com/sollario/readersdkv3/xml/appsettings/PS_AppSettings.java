package com.sollario.readersdkv3.xml.appsettings;

import java.util.ArrayList;

/**
 * The app settings: the attributes of the titles element and one entry per publication.
 */
public class PS_AppSettings {
	public boolean isDynamic;
	public String appid;
	public String appdetails;
	public String usesPayments;
	public String lastModified;
	public String useRedLinks;
	public ArrayList<PS_PublicationSettings> publications = new ArrayList<PS_PublicationSettings>();
}
