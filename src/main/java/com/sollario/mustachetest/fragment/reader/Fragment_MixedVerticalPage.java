/*
 * Gives the vertical page reader the app's MixedAtexLoader and a user id lookup. The id comes from
 * stored preferences, with a second store as fallback.
 */
package com.sollario.mustachetest.fragment.reader;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.infinitypro.fragment.reader.infinity.Fragment_VerticalPagePro;
import com.sollario.mustachetest.component.helper.MixedAtexLoader;
import com.sollario.readersdk.readertools.InfinityReader_AtexLoader;

public class Fragment_MixedVerticalPage extends Fragment_VerticalPagePro {

    @Override
    protected InfinityReader_AtexLoader getAtexLoader() {
        // Each call builds a new loader.
        return new MixedAtexLoader();
    }

    @Override
    protected String getUserId() {
        try {
            // Tries "userID" in the "sollaRioLogin" store first, then "savedUserID" in
            // "userPreferences" when that is null or empty.
            String userId = getActivity().getSharedPreferences("sollaRioLogin", Context.MODE_PRIVATE).getString("userID", null);
            if (TextUtils.isEmpty(userId))
                userId = getActivity().getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getString("savedUserID", null);
            return userId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when the lookup throws, for example when the fragment has no activity.
        return null;
    }
}
