/*
 * When the application's front-cover flag is set, thumbnail labels treat the first two pages as
 * covers and number the remaining pages from one. Otherwise the parent's labelling applies.
 */
package com.sollario.mustachetest.adapter.reader.thumbnail;

import android.widget.TextView;

import com.sollario.infinitypro.adapter.reader.Adapter_Thumbnail;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.ReaderPage;

public class Adapter_Mixed_Thumbnails extends Adapter_Thumbnail
{
	@Override
	protected void setPageNumberText(int position, String detail, TextView pageNo, ReaderPage object)
	{
		try
		{
			if(MustacheApplication.getInstance().mReaderUsesFrontCoverLabel)
			{
				// A non-numeric detail throws here and is caught, so the parent labels that page.
				// For example, detail "5" shows "3".
				int pageNumber=Integer.parseInt(detail);
				
				if(pageNumber==1)
					pageNo.setText(R.string.reader_label_frontCover_thumbnail);
				else if(pageNumber==2)
					pageNo.setText(R.string.reader_label_insideFrontCover_thumbnail);
				else
					pageNo.setText(Integer.toString(pageNumber-2));
				
				return;
			}
		}catch(Exception ex){ex.printStackTrace();}
		
		super.setPageNumberText(position,detail,pageNo,object);
	}
}
