/*
 * Draws one edition page from public fields that are set before the fragment is shown.
 * onSaveInstanceState writes the stub, position and total. When the system recreates the page,
 * mStub is null, and onActivityCreated reads those values back. The arrow listeners are not saved,
 * so after recreation they stay null unless set again from outside.
 */
package com.sollario.infinitypro.fragment.content.edition.phone.singlepublication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.readersdk.components.objects.EditionStub;

/**
 * One edition of the single-publication pager (mStub, at mPosition of mTotal): its cover, which
 * opens it in the reader, its name, and arrows to the editions beside it.
 */
public class Fragment_Edition_SinglePublicationItem extends Fragment_Basic {

    public EditionStub mStub;
    public int mPosition, mTotal;
    public View.OnClickListener mPrevClickListener, mNextClickListener;

    @Override
    protected int getLayout() {
        return R.layout.fragment_edition_singleitem;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mStub == null && savedInstanceState != null) {
            // Made again by the system, not by the adapter: the edition and its place come from
            // onSaveInstanceState.
            mStub = savedInstanceState.getParcelable("stub");
            mPosition = savedInstanceState.getInt("position");
            mTotal = savedInstanceState.getInt("total");
        }
        ((TextView) rootView.findViewById(R.id.grid_item_tv)).setText(mStub.mName);
        ((TextView) rootView.findViewById(R.id.editionItem_position)).setText(application.getTranslatedString(R.string.editorial_xOfY)
                .replace("{X}", String.valueOf(mPosition + 1)).replace("{Y}", String.valueOf(mTotal)));
        View previous = rootView.findViewById(R.id.editionItem_previous);
        previous.setOnClickListener(mPrevClickListener);
        // INVISIBLE keeps the arrow's space, so the layout does not shift. With mTotal 5, position
        // 0 hides previous and position 4 hides next (4 < 4 is false); with mTotal 1 both are
        // hidden.
        previous.setVisibility(mPosition > 0 ? View.VISIBLE : View.INVISIBLE);
        View next = rootView.findViewById(R.id.editionItem_next);
        next.setOnClickListener(mNextClickListener);
        next.setVisibility(mPosition < mTotal - 1 ? View.VISIBLE : View.INVISIBLE);

        ImageView cover = rootView.findViewById(R.id.grid_item_icon);
        // Uses the same static cover loader as the edition cards' adapter.
        Adapter_EditionContent_Basic.loadCover(cover, mStub);
        // The lambda reads mStub when the cover is tapped, not when the listener is set.
        cover.setOnClickListener(view -> application.loadEdition(getActivity(), mStub));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putParcelable("stub", mStub);
        outState.putInt("position", mPosition);
        outState.putInt("total", mTotal);
    }
}
