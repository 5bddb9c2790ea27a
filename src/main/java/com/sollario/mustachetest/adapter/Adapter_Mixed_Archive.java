/*
 * Customises the inherited archive list of editions in two ways: it resizes each edition cover
 * image when its view holder is created, and it swaps the title and subtitle texts the base class
 * would show. Sizes come from dimension resources, with a separate broadsheet pair used when the
 * application flag mEditionBroadsheetImage is set.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_ArchiveRecycled;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.EditionStub;

public class Adapter_Mixed_Archive extends Adapter_EditionContent_ArchiveRecycled {

    public Adapter_Mixed_Archive(InfinityProApplication app, Activity act) {
        super(app, act);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        try {
            // Only edition view holders are resized, and every other view type is returned as the
            // base class built it.
            if(viewHolder instanceof Adapter_EditionContent_Basic.EditionViewHolder) {
                Adapter_EditionContent_Basic.EditionViewHolder holder = (Adapter_EditionContent_Basic.EditionViewHolder)viewHolder;
                MustacheApplication mApplication = MustacheApplication.getInstance();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();

                // getDimension returns pixels as a float, and the int cast drops the fraction.
                int MAX_IMAGE_HEIGHT = (int) parent.getContext().getResources().getDimension(R.dimen.section_archive_img_height);
                int MAX_IMAGE_WIDTH = (int) parent.getContext().getResources().getDimension(R.dimen.section_archive_img_width);

                // The broadsheet values replace both defaults, so width and height always come
                // from the same pair.
                if(mApplication.mEditionBroadsheetImage)
                {
                    MAX_IMAGE_HEIGHT = (int) parent.getContext().getResources().getDimension(R.dimen.section_archive_img_height_broadsheet);
                    MAX_IMAGE_WIDTH = (int) parent.getContext().getResources().getDimension(R.dimen.section_archive_img_width_broadsheet);
                }

                // The LayoutParams object is changed in place, and if it is not RelativeLayout
                // params the cast fails and the error is only printed.
                params.height = MAX_IMAGE_HEIGHT;
                params.width = MAX_IMAGE_WIDTH;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * The subtitle shows the base title text and the title shows the base subtitle text, swapping
     * the two lines.
     */
    @Override
    protected String getSubtitleText(EditionStub item) {
        return super.getTitleText(item);
    }

    @Override
    protected String getTitleText(EditionStub edition) {
        return super.getSubtitleText(edition);
    }
}
