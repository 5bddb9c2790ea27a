/*
 * Pairs a list of search hits with a separately stored count.
 */
package com.sollario.readersdkv3.xml.searchresults;

import java.util.ArrayList;

public class PS_SearchResults {
	public int count;
	public ArrayList<PS_SearchResult> results;
}
