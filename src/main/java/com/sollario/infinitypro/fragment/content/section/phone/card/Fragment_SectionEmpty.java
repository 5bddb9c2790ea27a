package com.sollario.infinitypro.fragment.content.section.phone.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.fragment.app.Fragment;

/**
 * The blank page after a card section's last article, which lets the last card scroll to the
 * middle of the page.
 */
public class Fragment_SectionEmpty extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new Space(inflater.getContext());
    }
}
