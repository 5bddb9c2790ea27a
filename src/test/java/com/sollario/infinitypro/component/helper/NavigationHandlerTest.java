/*
 * Builds the main activity through InfinityPro_Run and reads the text of every drawer row by
 * asking the drawer's adapter for a view at each position. It checks the whole ordered list of
 * entries, then the text and background colours of one row. Finally it opens three entries through
 * InfinityPro_Run.menu, checks the type of activity each one returns and, for the website entry,
 * the address its web view last loaded.
 */
package com.sollario.infinitypro.component.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_Bookmarked;
import com.sollario.infinitypro.activity.Activity_Weather;
import com.sollario.infinitypro.activity.Activity_WebBrowser;
import com.sollario.infinitypro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The drawer's config menu: its items below the sections, each in its text and colours; weather, openurl and favourites open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class NavigationHandlerTest {

    @Test
    public void theDrawerListsTheConfigMenuWhoseItemsOpenTheirScreens() {
        MainActivity main = InfinityPro_Run.main();
        ListView drawer = main.findViewById(R.id.mainActivity_drawerList);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row at each position, so
            // the text does not depend on which rows the ListView has laid out. The cast assumes
            // every row is a TextView.
            entries.add(((TextView) drawer.getAdapter().getView(i, null, drawer)).getText().toString());
        }
        assertEquals(List.of("News", "Sport", "Business", "Culture", "Weather", "Puzzles", "Search", "Saved articles", "Downloads",
                "Our website", "Settings", "Share the app", "Send feedback"), entries);
        // Position 4 is Weather in the list asserted just above, so reordering the menu moves this
        // colour check onto another row.
        TextView weather = (TextView) drawer.getAdapter().getView(4, null, drawer);
        assertEquals(Color.rgb(255, 255, 255), weather.getCurrentTextColor());
        assertEquals(Color.rgb(0, 94, 140), ((ColorDrawable) weather.getBackground()).getColor());

        assertTrue(InfinityPro_Run.menu(main, "Weather") instanceof Activity_Weather);
        // The result of menu is assigned straight to Activity_WebBrowser, so an entry that opens
        // any other screen fails here, before the loaded address is read.
        Activity_WebBrowser website = InfinityPro_Run.menu(main, "Our website");
        assertEquals("https://www.harbourgazette.example/", shadowOf((WebView) website.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl());
        assertTrue(InfinityPro_Run.menu(main, "Saved articles") instanceof Activity_Bookmarked);
    }
}
