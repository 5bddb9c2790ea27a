/*
 * Runs Downloader_Sections' parseResult on a fixed feed and checks the sections the listener
 * receives. The checks cover order, by Index or by a saved map of SectionID to position, and the
 * active flag, from a saved map of SectionID to boolean. They also cover section colour, which
 * articles are kept and how their text is cleaned, and the Last_Updated value stored in
 * "prefsFile". parse sets the downloader's fields in an instance initializer, then waits for three
 * sections, since they may arrive after parseResult returns.
 */
package com.sollario.infinitypro.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sections feed parse and sort: by Index, or by the reader's saved order, with the switched-off sections and the update time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Downloader_SectionsTest {

    /**
     * Sport (20) and Culture (40) share Index 1. Sport has an article with no headline and an
     * image name with a space. News (10) has an HTML entity and a tag.
     */
    private static final String FEED = "{\"Last_Updated\":\"20250514060000\",\"Data\":{"
            + "\"Sport\":{\"SectionID\":20,\"Index\":1,\"Color\":\"rgb(0,128,0)\",\"Articles\":[{\"Headline\":\"Cup won\",\"Image\":\"a b.png\"},{\"Summary\":\"no headline\"}]},"
            + "\"News\":{\"SectionID\":10,\"Index\":0,\"Articles\":[{\"Headline\":\"Ships &amp; boats\",\"Summary\":\"<b>In</b> port\"}]},"
            + "\"Culture\":{\"SectionID\":40,\"Index\":1}}}";

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    /**
     * index and active stand in for the reader's saved order and switched-off sections, both keyed
     * by SectionID.
     */
    private List<Section> parse(String feed, SparseIntArray index, SparseBooleanArray active) {
        List<Section> parsed = new ArrayList<>();
        new Downloader_Sections() {
            {
                context = app;
                mSectionsIndex = index;
                mSectionsActive = active;
                downloadListener = new Listeners.Listener_Sections() {
                    public void downloadComplete(ArrayList<Section> sections, boolean isCached) {
                        parsed.addAll(sections);
                    }

                    public void updateAvailable() {
                    }

                    public void noUpdate() {
                    }

                    public void downloadFailed() {
                    }
                };
                parseResult(feed);
            }
        };
        // The wait's result is not checked, so a missing section shows up as a failed assertion
        // below.
        AsyncWait.until(() -> parsed.size() == 3);
        return parsed;
    }

    private static List<String> names(List<Section> sections) {
        return sections.stream().map(section -> section.name).collect(Collectors.toList());
    }

    @Test
    public void sectionsSortByIndexAndTheirArticlesNeedAHeadline() {
        List<Section> sections = parse(FEED, new SparseIntArray(), new SparseBooleanArray());
        // Sport and Culture share Index 1: neither is lost, both follow News
        assertEquals("News", sections.get(0).name);
        assertTrue(names(sections).containsAll(List.of("Sport", "Culture")));
        Section sport = sections.get(names(sections).indexOf("Sport"));
        // rgb(0,128,0) becomes 0xFF008000, with full alpha.
        assertEquals(0xFF008000, sport.sectionColour);
        // The article without a headline is dropped.
        assertEquals(1, sport.Articles.size());
        // The space in the image name is encoded as %20.
        assertEquals("a%20b.png", sport.Articles.get(0).Image);
        // "&amp;" is decoded, and the <b> tag is stripped from the summary.
        assertEquals("Ships & boats", sections.get(0).Articles.get(0).Headline);
        assertEquals("In port", sections.get(0).Articles.get(0).subHeadline);
        assertEquals("20250514060000", app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).getString("lastUpdateTime", null));
    }

    @Test
    public void theSavedOrderAndSwitchedOffSectionsWin() {
        SparseIntArray index = new SparseIntArray();
        // Culture goes to position 0 and News to 2. Sport has no saved position and ends up
        // between them.
        index.put(40, 0);
        index.put(10, 2);
        SparseBooleanArray active = new SparseBooleanArray();
        // Sport is switched off, but it stays in the list with isActive false.
        active.put(20, false);
        List<Section> sections = parse(FEED, index, active);
        assertEquals(List.of("Culture", "Sport", "News"), names(sections));
        assertFalse(sections.get(1).isActive);
        assertTrue(sections.get(0).isActive);
    }

    @Test
    public void anEntryWithoutASectionIdDoesNotHoldUpTheOthers() {
        // A "Promo" entry with no SectionID is put first in Data. The other three still arrive,
        // with News first.
        List<Section> sections = parse(FEED.replace("\"Data\":{", "\"Data\":{\"Promo\":{\"Index\":2},"), new SparseIntArray(), new SparseBooleanArray());
        assertEquals(3, sections.size());
        assertEquals("News", sections.get(0).name);
    }
}
