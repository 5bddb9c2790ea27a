/*
 * Turns a JSON search response into a PS_SearchResults whose list holds PS_SearchResult entries.
 * It expects a search object containing a results object, which holds a result key. That key may
 * hold one object or an array of objects. Any parse exception is printed and the partly filled
 * results object is returned, so the caller always gets a non-null value. The list stays null when
 * the search or results object is absent, or when the input is empty.
 */
package com.sollario.readersdkv3.json;

import android.text.TextUtils;

import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PS_JSONParser {

	public PS_SearchResults parseSearchResultsResponse(String jsonContents){
		PS_SearchResults results = new PS_SearchResults();
		
		try{
			
			
			if(!TextUtils.isEmpty(jsonContents)){
				JSONObject mainObject = new JSONObject(jsonContents);
				if(mainObject.length() > 0){
					JSONObject searchObject = mainObject.optJSONObject("search");
					if(searchObject != null){
						JSONObject resultsObject = searchObject.optJSONObject("results");
						if(resultsObject != null){
							// The list is created only once the results object exists, so callers
							// must handle a null list.
							results.results = new ArrayList<PS_SearchResult>();
							// a single result comes as an object, several as an array
							JSONObject actualResultObject = resultsObject.optJSONObject("result");
							if(actualResultObject != null){
								results.count = 1;
								results.results.add(parseSearchResult(actualResultObject));
							}else{
								JSONArray actualResultsArray= resultsObject.optJSONArray("result");

								if(actualResultsArray != null){
									results.count = actualResultsArray.length();
									for(int j = 0; j < results.count; j++){					
										JSONObject resultObject = actualResultsArray.optJSONObject(j);
										if(resultObject != null){
											results.results.add(parseSearchResult(resultObject));
										}
									}
								}
							}
							// Shrinks the backing array to the number of entries actually added.
							results.results.trimToSize();
						}
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		return results;
	}
	
	
	/**
	 * Reads the attribute-style keys prefixed with @ and the text under #text. The org.json opt
	 * methods return 0 or an empty string for missing keys instead of throwing.
	 */
	protected PS_SearchResult parseSearchResult(JSONObject resultNode)
	{
		PS_SearchResult result = new PS_SearchResult();
		
		try{
			result.pnum = resultNode.optInt("@pnum");
			result.eid = resultNode.optString("@eid");
			result.name = resultNode.optString("@name");
			result.summary = resultNode.optString("#text");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
}
