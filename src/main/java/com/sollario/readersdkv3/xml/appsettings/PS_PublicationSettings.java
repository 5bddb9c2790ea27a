/*
 * Holds one publication's settings as public String fields with no defaults, so any value never
 * set stays null.
 */
package com.sollario.readersdkv3.xml.appsettings;

/**
 * One title element of the app settings.
 */
public class PS_PublicationSettings {
	public String GUID;
	public String name;
	public String appid;
	public String usesPayments;
	public String psintegration;
	public String latesteditionguid;
	public String latestname;
	public String latestdate;
	public String latestpages;
	public String category;
}
