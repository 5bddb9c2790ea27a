package com.sollario.readersdkv3.components;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

/**
 * Replacement Fragment that clears its child fragment manager on detach, so that
 * stale child fragments are not kept when the fragment is re-attached.
 * Should replace implementations of Fragment.
 */
public class V3_Custom_Fragment extends Fragment {
    private static final Field sChildFragmentManagerField;
    static {
        Field f = null;
        try {
            // The private field is looked up once by name; if it is absent, the field stays null
            // and onDetach clears nothing.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }
        sChildFragmentManagerField = f;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(sChildFragmentManagerField !=null) {
            try {
                // Any reflection failure is swallowed, so detaching never throws from here.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
            }
        }
    }

}
