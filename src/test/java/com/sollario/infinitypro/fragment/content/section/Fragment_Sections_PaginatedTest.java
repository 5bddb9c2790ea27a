/*
 * restart builds a new MainActivity and waits until its section pager has an adapter. page moves
 * that pager to a position and returns the child fragment of the content fragment that is visible
 * and carries the user visible hint. The tests rewrite the template group on the shared
 * application config between restarts and check which fragment class each page gets. They also
 * inspect the section page list for interstitials, the table's row view types, the refresh
 * listener, the order of the panel front page's articles, an editorial front cut down to three
 * articles, and a parcel round trip of an interstitial. Tablet tests choose their screen with
 * per-method qualifiers.
 */
package com.sollario.infinitypro.fragment.content.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel_FrontPage;
import com.sollario.infinitypro.fragment.content.section.phone.card.Fragment_Section_Card;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table_Card;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table_Descriptions;
import com.sollario.infinitypro.fragment.content.section.tablet.editorial.Fragment_Editorial_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.editorial.Fragment_Editorial_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.panel.Fragment_Panel_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.panel.Fragment_Panel_SectionFrontPage;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.SectionInterstitial;
import com.sollario.infinitypro.object.config.AppConfig_TemplateGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Section pages by template, with their advert slots and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Fragment_Sections_PaginatedTest {

    /**
     * The tests write into this instance's config. Each one calls InfinityPro_Run.main before
     * changing it.
     */
    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void phonePagesFollowTheStandardTemplateWithTheirAdvertSlots() {
        MainActivity main = InfinityPro_Run.main();
        // a section interstitial after the front page and every third page (Freq 3)
        assertTrue(app.mSectionsHandler.mSectionPages.get(1) instanceof SectionInterstitial);
        // Three section pages at 2, 3 and 4 bring the next interstitial to index 5.
        assertTrue(app.mSectionsHandler.mSectionPages.get(5) instanceof SectionInterstitial);

        // the config's Mag_Content_B: a table, the cover wrap first, then the header and an MPU every third row
        Fragment_Section_Table table = (Fragment_Section_Table) page(main, 0);
        RecyclerView rows = table.getView().findViewById(R.id.sectionTable_recyclerView);
        // The view types are the adapter's own numeric codes: the cover wrap at row 0, then the
        // header and the MPU rows. Renumbering those codes breaks these three checks.
        assertEquals(10, rows.getAdapter().getItemViewType(0));
        assertEquals(0, rows.getAdapter().getItemViewType(1));
        assertEquals(2, rows.getAdapter().getItemViewType(3));

        // pull to refresh: the last-updated check finds nothing newer and the spinner stops
        SwipeRefreshLayout swipe = table.getView().findViewById(R.id.sectionTable_swipeRefreshLayout);
        swipe.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener. The listener
        // is therefore read from SwipeRefreshLayout's private field and called directly, as a
        // user's pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // This passes only if the refresh turns the spinner off before AsyncWait.until stops
        // waiting.
        assertTrue(AsyncWait.until(() -> !swipe.isRefreshing()));

        String[] standards = {"Panel_Section_A", "Editorial_SectionPage_A", "Card_A"};
        Class<?>[] pages = {Fragment_Section_Table_Descriptions.class, Fragment_Section_Table_Card.class, Fragment_Section_Card.class};
        for (int i = 0; i < standards.length; i++) {
            // Each standard template is written and a new activity is built. The class of page 0
            // must be the entry in pages at the same index, for example Card_A gives
            // Fragment_Section_Card.
            app.mAppConfig.mTemplate.mGroup.mStandard = standards[i];
            assertEquals(standards[i], pages[i], page(restart(), 0).getClass());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPagesFollowTheFrontAndSectionFrontTemplates() {
        // This launch only prepares the app; restart builds each activity that is checked.
        InfinityPro_Run.main();
        // Each row lists a front page, a section front and a standard template. The standard is
        // set but no page is checked against it.
        String[][] groups = {{"Mag_LongFront_A", "Mag_LongFront_B", "Mag_Content_A"}, {"News_LongFront_A", "News_LongContent_A", "News_Content_A"},
                {"Panel_Front_A", "Panel_Section_A", "Panel_Content_A"}, {"Editorial_Front_A", "Editorial_SectionFront_A", "Editorial_Content_A"}};
        Class<?>[][] pages = {{Fragment_Magazine_FrontPage.class, Fragment_Magazine_SectionFrontPage.class},
                {Fragment_News_FrontPage.class, Fragment_News_SectionFrontPage.class},
                {Fragment_Panel_FrontPage.class, Fragment_Panel_SectionFrontPage.class},
                {Fragment_Editorial_FrontPage.class, Fragment_Editorial_SectionFrontPage.class}};
        for (int i = 0; i < groups.length; i++) {
            AppConfig_TemplateGroup group = app.mAppConfig.mTemplate.mGroup;
            group.mFrontPage = groups[i][0];
            group.mSectionFront = groups[i][1];
            group.mStandard = groups[i][2];
            MainActivity main = restart();
            assertEquals(groups[i][0], pages[i][0], page(main, 0).getClass());
            int sectionFront = 0;
            // The loop finds the first page whose template equals the section front name. It has
            // no bound, so it stops only at a matching page.
            while (!groups[i][1].equals(app.mSectionsHandler.mSectionPages.get(sectionFront).template)) {
                sectionFront++;
            }
            assertEquals(groups[i][1], pages[i][1], page(main, sectionFront).getClass());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void thePanelFrontPageShowsEachArticleOnceInOrder() {
        InfinityPro_Run.main();
        app.mAppConfig.mTemplate.mGroup.mFrontPage = "Panel_Front_A";
        // The adapter is read from the front page fragment at position 0 of the new activity.
        RecyclerView rows = page(restart(), 0).getView().findViewById(R.id.sectionTable_recyclerView);
        Adapter_SectionContent_Panel_FrontPage adapter = (Adapter_SectionContent_Panel_FrontPage) rows.getAdapter();
        int[] cards = {R.id.card_article_one, R.id.card_article_two, R.id.card_article_three, R.id.card_article_four};
        ArrayList<Object> shown = new ArrayList<>();
        for (int row = 0; row < adapter.getItemCount(); row++) {
            // Each row is created and bound by hand through the adapter rather than taken from the
            // RecyclerView's children, so rows off screen are covered too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(row));
            adapter.bindViewHolder(holder, row);
            // A row without the first card slot counts as the cover wrap and adds no articles.
            if (holder.itemView.findViewById(R.id.card_article_one) == null) {
                continue; // the cover wrap
            }
            int before = shown.size();
            for (int card : cards) {
                View view = holder.itemView.findViewById(card);
                // Card slots the row lacks, or that carry no tag, are skipped. The tag is taken as
                // the article the card shows.
                if (view != null && view.getTag() != null) {
                    shown.add(view.getTag());
                }
            }
            // Every row with card slots must add at least one article.
            assertTrue("row " + row + " shows no article", shown.size() > before);
        }
        // The tags, in row order and then card order, must equal mArticles exactly. An article
        // shown twice, left out or out of order therefore fails.
        assertEquals(adapter.mArticles, shown);
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void anEditorialFrontOfFewArticlesStillShowsItsPages() {
        InfinityPro_Run.main();
        app.mAppConfig.mTemplate.mGroup.mFrontPage = "Editorial_Front_A";
        ArrayList<Article> front = app.mSectionsHandler.mAvailableSections.get(0).Articles;
        // Clears the list in place from index 3 onward, so ten articles would leave the first
        // three. Because it runs before restart, the new front page is built from the shortened
        // section.
        front.subList(3, front.size()).clear();
        MainActivity main = restart();
        // restart ignores the result of its wait, so this check is what fails if the pager never
        // gets an adapter.
        assertNotNull(((ViewPager) main.findViewById(R.id.sectionPaging_sectionPager)).getAdapter());
    }

    @Test
    public void aSectionInterstitialKeepsItsPageThroughAParcel() {
        InfinityPro_Run.main();
        Parcel parcel = Parcel.obtain();
        // The interstitial is written with its class and then read back from the start.
        // setDataPosition(0) rewinds the parcel so that readParcelable begins at the written
        // object.
        parcel.writeParcelable(app.mSectionsHandler.mSectionPages.get(1), 0);
        parcel.setDataPosition(0);
        SectionInterstitial advert = parcel.readParcelable(SectionInterstitial.class.getClassLoader());
        assertEquals("Advert", advert.name);
        // Both the name and the interstitial object must survive the round trip.
        assertNotNull(advert.mInterstitial);
    }

    /** The main screen made again, once its pages show. */
    private MainActivity restart() {
        // The result of AsyncWait.until is not checked here, so a timeout shows up later, in the
        // caller's assertions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AsyncWait.until(() -> ((ViewPager) main.findViewById(R.id.sectionPaging_sectionPager)).getAdapter() != null);
        return main;
    }

    /** The pager's page at position, shown. */
    private static Fragment page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.sectionPaging_sectionPager);
        // Passing false skips the smooth scroll, so the pager switches pages at once.
        pager.setCurrentItem(position, false);
        AsyncWait.until(() -> true);
        for (Fragment fragment : main.mContentHandler.mContentFragment.getChildFragmentManager().getFragments()) {
            // ViewPager keeps neighbouring pages alive and visible, but its pager adapter gives
            // the user visible hint only to the current page. This check therefore picks the page
            // at position.
            if (fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        // Reached when no child fragment is both visible and hinted, for example when the position
        // has no page.
        throw new AssertionError("no page shows at " + position);
    }
}
