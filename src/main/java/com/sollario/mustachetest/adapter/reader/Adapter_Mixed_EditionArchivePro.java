package com.sollario.mustachetest.adapter.reader;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.adapter.reader.Adapter_EditionArchivePro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.HashMap;

/**
 * The archive's editions in the app's colours. A downloaded edition's button reads it
 * (mButtonClickListener); another's downloads it, and a downloading card cancels its download
 * (mSavedClickListener); both carry the edition and its position as tags.
 */
public class Adapter_Mixed_EditionArchivePro extends Adapter_EditionArchivePro {

    public int mTextColour, mInvertedTint;
    public View.OnClickListener mSavedClickListener;

    public Adapter_Mixed_EditionArchivePro(MustacheApplication application) {
        mApplication = application;
        applyDefaultBackgrounds = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        EditionStub stub = editionStubs.get(position);
        View button = holder instanceof EditionProViewHolder ? ((EditionProViewHolder) holder).mDownloadButton : holder.itemView;
        if (button != null) {
            button.setTag(R.id.tag_editionStub, stub);
            button.setTag(R.id.tag_recyclerPosition, position);
            button.setOnClickListener(ReaderManager.isDownloadedEdition(stub.mEditionGuid) ? mButtonClickListener : mSavedClickListener);
        }
        if (button instanceof Button) {
            MustacheApplication.getInstance().getMixedStyleHandler().modifyButtonStyleToGeneric((Button) button, mInvertedTint, mTextColour);
        }
        if (holder instanceof EditionViewHolder && ((EditionViewHolder) holder).textView != null) {
            ((EditionViewHolder) holder).textView.setTextColor(mTextColour);
        }
    }

    /** Follows the downloads afresh, as the list is new or shows again. */
    public void freshHashMaps() {
        mDownloadListeners = new HashMap<>();
        mDownloadListenersMap = new HashMap<>();
    }
}
