package com.sollario.infinitypro.adapter.reader;

import com.sollario.readersdk.adapters.InfinityThumbnailAdapter;
import com.sollario.readersdk.adapters.InfinityThumbnailGroupAdapter;

/**
 * The reader's thumbnail strip, each column of pages an Adapter_Thumbnail.
 */
public class Adapter_ThumbnailGroup extends InfinityThumbnailGroupAdapter {

    @Override
    protected InfinityThumbnailAdapter getThumbnailAdapter() {
        return new Adapter_Thumbnail();
    }
}
