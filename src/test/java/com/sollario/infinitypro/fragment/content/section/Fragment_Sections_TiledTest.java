/*
 * Sets the front page template to News_LongContent_A on the application's config and builds a new
 * MainActivity, then waits until four tiles are laid out. Clicking the second tile must start an
 * activity whose intent carries section 20. An Activity_Sections built from that intent must then
 * list three articles.
 */
package com.sollario.infinitypro.fragment.content.section;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_Sections;
import com.sollario.infinitypro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tiled sections (phone News_LongContent_A): a tile opens Activity_Sections for its section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Fragment_Sections_TiledTest {

    @Test
    public void aTileOpensItsSectionsArticles() {
        InfinityPro_Run.main();
        InfinityProApplication.getInstance().mAppConfig.mTemplate.mGroup.mFrontPage = "News_LongContent_A";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.sectionTiling_recyclerView);
        AsyncWait.until(() -> tiles.getChildCount() == 4);

        // Child 1 is the second tile. With -1 as the default on the next line, a missing section
        // extra fails the check.
        tiles.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(20, intent.getIntExtra("section", -1));
        // Robolectric records started activities without launching them, so Activity_Sections is
        // built here from the captured intent.
        Activity_Sections sport = Robolectric.buildActivity(Activity_Sections.class, intent).setup().get();
        RecyclerView articles = sport.findViewById(R.id.sectionsActivity_recyclerView);
        AsyncWait.until(() -> articles.getChildCount() > 0);
        assertEquals(3, articles.getAdapter().getItemCount());
    }
}
