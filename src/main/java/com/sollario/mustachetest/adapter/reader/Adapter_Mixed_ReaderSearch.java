/*
 * Search results for the reader. When the app flag is set, page labels switch to cover-aware
 * numbering. Thumbnail URLs are built through EncryptionUtils with a fixed height of 200, and
 * decryption-key lookups are passed on to the application.
 */
package com.sollario.mustachetest.adapter.reader;

import android.content.Context;
import android.widget.TextView;

import com.sollario.infinitypro.adapter.reader.Adapter_V3SearchPro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_Mixed_ReaderSearch extends Adapter_V3SearchPro {

    protected MustacheApplication mApplication;

    public Adapter_Mixed_ReaderSearch(ArrayList<PS_SearchResult> data, Context context) {
        super(data, context);

        mApplication = MustacheApplication.getInstance();
    }

    @Override
    protected void setPageTitle(TextView tv, int pageNumber) {
        try {
            if(mApplication.mReaderUsesFrontCoverLabel){
                // The label starts with the translated word for "page" and a space.
                String newPageNumber = application.getTranslatedString(R.string.page) + " ";

                if(pageNumber == 1){
                    newPageNumber += mApplication.getTranslatedString(R.string.reader_label_frontCover_thumbnail);
                }else if(pageNumber == 2){
                    newPageNumber += mApplication.getTranslatedString(R.string.reader_label_insideFrontCover_thumbnail);
                }else{
                    // Page 5 shows as page 3, because pages 1 and 2 are labelled as the covers.
                    newPageNumber += Integer.toString(pageNumber - 2);
                }

                tv.setText(newPageNumber);
                // Returning here stops the base label from overwriting this text; an exception
                // falls through to the base label instead.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.setPageTitle(tv,pageNumber);
    }

    @Override
    protected String getThumbUrl(String editionGuid, int pageNumberToLoad) {
        // The parameters are edition id, a height of 200 and the page number. False is passed as
        // the first argument, where the sections adapter passes the edition's encrypted flag.
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", editionGuid);
        params.put("h", "200");
        params.put("pnum", String.valueOf(pageNumberToLoad));

        return EncryptionUtils.getImageURL(false, params);
    }

    @Override
    public String getDecryptionKeyForEid(String editionId) {
        try{
            return mApplication.getDecryptionKeyForEid(editionId);
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
