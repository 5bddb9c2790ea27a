package com.sollario.readersdkv3.xml.editions;

import java.util.ArrayList;

/**
 * One edition of an edition list, as PS_PublicationHandler reads it. pages is the page count as
 * the feed gives it, in text.
 */
public class PS_Edition {
	public String editionguid;
	public String pubguid;
	public String name;
	public String date;
	public String pages;
	public String url;
	public String pubName;
	public String lastmodified;
	/**
	 * Later editions of the same date, when supplements are detected.
	 */
	public ArrayList<PS_Edition> supplements;
}
