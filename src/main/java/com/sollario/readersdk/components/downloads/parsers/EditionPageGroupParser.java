/*
 * Parses an edition's page-group JSON on a background thread into spreads, where each spread is a
 * list of page groups and each group is a list of ReaderPage objects. doInBackground builds one
 * ReaderPage per entry of each group's "pages" array and, when isDoublePaged is set, pairs groups
 * into shared spreads; mTotalPages counts the non-empty groups as it goes. onPostExecute then
 * hands the spreads and that count to the listener, or reports failure when parsing threw.
 */
package com.sollario.readersdk.components.downloads.parsers;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.ReaderPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditionPageGroupParser extends AsyncTask<String, Void, ArrayList<ArrayList<ArrayList<ReaderPage>>>>  {
	
	/**
	 * Only doInBackground reads this, so it must be set before execute() to take effect.
	 */
	public boolean isDoublePaged = false;
	public Listeners.EditionParserListener listener;
	protected int mTotalPages = 0;

	@Override
	protected void onPostExecute(ArrayList<ArrayList<ArrayList<ReaderPage>>> result) {
		super.onPostExecute(result);
		// Exceptions thrown by the listener are caught and logged here, not propagated.
		try {
			if(listener != null){
				if(result != null){
					listener.editionParsed(result, mTotalPages);
				}else{
					listener.editionParseFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected ArrayList<ArrayList<ArrayList<ReaderPage>>> doInBackground(String... pageGroupJson) {
		
		try {
			
			JSONObject rootObject = new JSONObject(pageGroupJson[0]);
			JSONArray pageGroupsArray = null;
			JSONArray pagesInsidePage = null;

			ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups = new ArrayList<>();
			pageGroupsArray = rootObject.optJSONArray("pageGroups");
			
			if (pageGroupsArray != null) {
				int pageGroupCount = pageGroupsArray.length();
				ArrayList<ArrayList<ReaderPage>> preCurrentGroup = new ArrayList<>();
				ArrayList<ReaderPage> preCurrentGroupPages = null;
				for (int i = 0; i < pageGroupCount; i++) {
					pagesInsidePage = pageGroupsArray.getJSONObject(i).optJSONArray("pages");
					if (pagesInsidePage != null) {
						int pageCount = pagesInsidePage.length();
						if(pageCount > 0) {
							preCurrentGroupPages = new ArrayList<>();
							for (int j = 0; j < pageCount; j++) {
								JSONObject readerPageJson = pagesInsidePage.getJSONObject(j);
								ReaderPage readerPage = new ReaderPage();
								readerPage.pdfUrl = readerPageJson.optString("pdf");
								// An invalid or missing pdf URL is blanked. That marks the page as
								// an advert and leaves pageIdentifier empty, because lastIndexOf
								// returns -1 and substring(0) of "" is "".
								if (!URLUtil.isValidUrl(readerPage.pdfUrl)) {
									readerPage.pdfUrl = "";
								}
								if(TextUtils.isEmpty(readerPage.pdfUrl)){
									readerPage.isAdvert = true;
								}
								readerPage.viewId = readerPageJson.optString("view", null);
								readerPage.pageIdentifier = readerPage.pdfUrl.substring(readerPage.pdfUrl.lastIndexOf("/") + 1);
								// For URLs ending in a generic page.pdf, the parent folder names
								// the page: .../a/b/page.pdf becomes b.pdf.
								if(readerPage.pageIdentifier.equals("page.pdf")){
									String[] pdfurlSplit = readerPage.pdfUrl.split("/");
									readerPage.pageIdentifier = pdfurlSplit[pdfurlSplit.length - 2]+".pdf";
								}
								readerPage.preview = readerPageJson.optString("preview");
								if (readerPage.preview.equals("")) {
									readerPage.preview = readerPageJson.optString("image");
								}
								readerPage.pageNum = readerPageJson.optString("pageNum");
								preCurrentGroupPages.add(readerPage);
							}
							preCurrentGroupPages.trimToSize();
							preCurrentGroup.add(preCurrentGroupPages);
							preCurrentGroup.trimToSize();
							// In double-paged mode, odd groups are paired with the following even group
							if(isDoublePaged && i < pageGroupCount -1){
								// mTotalPages is this group's position among the non-empty groups.
								// With five groups, group 0 stands alone, groups 1 and 2 share a
								// spread, and groups 3 and 4 share one; that last spread is added
								// by the else branch because i is the final index.
								if(mTotalPages%2 == 0){
									pageGroups.add(preCurrentGroup);
									preCurrentGroup = new ArrayList<>();
								}
							}else{
								pageGroups.add(preCurrentGroup);
								preCurrentGroup = new ArrayList<>();
							}
							mTotalPages++;
						}
					}
				}
				// Flushes a held group when the array ends in empty or page-less groups, since in
				// that case the final else branch never ran.
				if (!preCurrentGroup.isEmpty()) {
					pageGroups.add(preCurrentGroup);
				}
			}
			pageGroups.trimToSize();
			return pageGroups;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
