package com.sollario.mustachetest.activity;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.content.sections.neptune.Fragment_MixedSections_NeptunePhone;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionHome;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.infinitypro.object.Article;
import com.sollario.readersdkv3.V3_Run;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixedMainActivityTest {

    /** Job 1: the splash with today's date, the config zip unpacked and the sections in, then Home. */
    @Test
    public void startShowsTheSplashThenHome() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        assertTrue(new File(application.mCacheDir + "/config/Mercury/Mercury.html").exists());
        assertTrue(Mustache_Run.html(main.mSplashscreen.mWebView).contains(new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault()).format(new Date())));
        assertEquals(3, application.mSectionsHandler.mAvailableSections.size());
        assertTrue(main.getCurrentPage() instanceof Fragment_SectionHome);
        String home = Mustache_Run.html(main.getCurrentPage());
        assertTrue(home, home.contains("New ferry route links the islands"));
        assertEquals(4, main.mSectionsAdapter.getCount());
        assertNotNull(application.mTrackingHelper);
    }

    /**
     * Job 2: a section's page by its flat plan (a template, or Sport's native Neptune list with its
     * banner and an MPU row); an article link opens the article, a publication link the publication.
     */
    @Test
    public void sectionsShowByTheirFlatPlanAndTheirLinksOpenArticlesAndPublications() {
        MixedMainActivity main = Mustache_Run.main();
        Fragment_SectionMustache news = (Fragment_SectionMustache) Mustache_Run.page(main, 1);
        assertFalse(news instanceof Fragment_SectionHome);
        assertEquals("Venus", news.mFlatPlan.mDesignId);
        assertTrue(Mustache_Run.html(news).contains("Bridge repairs finish early"));

        Fragment sport = Mustache_Run.page(main, 2);
        assertTrue(sport instanceof Fragment_MixedSections_NeptunePhone);
        assertEquals(View.VISIBLE, sport.getView().findViewById(R.id.banner_ad).getVisibility());
        RecyclerView list = sport.getView().findViewById(R.id.sectionTable_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(2));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Harbour swim raises funds for the lifeboat", ((Article) shadowOf(main).getNextStartedActivity().getExtras().get("article")).Headline);

        assertTrue(Mustache_Run.tap(news, "mustache://article/news-market"));
        Activity_Mixed_Articles articles = V3_Run.next(main);
        assertEquals("Night market returns to the harbour", articles.mSelectedArticle.Headline);
        Fragment_SectionHome home = (Fragment_SectionHome) Mustache_Run.page(main, 0);
        assertTrue(Mustache_Run.tap(home, "mustache://publication/5a2b7c4e-0000-4000-8000-000000000001"));
        Intent publication = shadowOf(main).getNextStartedActivity();
        assertEquals(MustacheApplication.FRAGMENT_HOLDER, publication.getComponent().getClassName());
        assertEquals("5a2b7c4e-0000-4000-8000-000000000001", publication.getStringExtra("publicationGuid"));
    }
}
