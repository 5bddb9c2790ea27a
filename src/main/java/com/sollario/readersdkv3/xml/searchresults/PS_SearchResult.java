package com.sollario.readersdkv3.xml.searchresults;

/**
 * One search hit: page pnum (one-based) of edition eid.
 */
public class PS_SearchResult {
	public int pnum;
	public String eid;
	public String name;
	public String summary;
}
