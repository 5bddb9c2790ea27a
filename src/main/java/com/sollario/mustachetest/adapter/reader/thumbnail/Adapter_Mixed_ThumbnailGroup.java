/*
 * Gives the reader's thumbnail group the Adapter_Mixed_Thumbnails adapter, and falls back to the
 * parent's adapter only if constructing it throws.
 */
package com.sollario.mustachetest.adapter.reader.thumbnail;

import com.sollario.infinitypro.adapter.reader.Adapter_ThumbnailGroup;
import com.sollario.readersdk.adapters.InfinityThumbnailAdapter;

public class Adapter_Mixed_ThumbnailGroup extends Adapter_ThumbnailGroup
{
	@Override
	protected InfinityThumbnailAdapter getThumbnailAdapter()
	{
		try{
			return new Adapter_Mixed_Thumbnails();
		}catch(Exception ex){ex.printStackTrace();}
		
		return super.getThumbnailAdapter();
	}
}
