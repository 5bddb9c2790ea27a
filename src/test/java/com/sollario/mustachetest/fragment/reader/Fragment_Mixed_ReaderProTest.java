package com.sollario.mustachetest.fragment.reader;

import static com.sollario.infinitypro.InfinityPro_Run.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.component.helper.MixedAtexLoader;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityVerticalPage;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_ReaderTest;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The reader: its mixed pages with the page's atex objects drawn (MixedAtexLoader), the
 * thumbnails, the sections as thumbnails, a bookmark of the page and the bookmarks, and search,
 * in the reader (after a search with no hits) and from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Fragment_Mixed_ReaderProTest {

    /** The reader of the edition named name, from its card of the menu's paper, once it shows pageNum. */
    public static Fragment_Mixed_ReaderPro read(MixedMainActivity main, String name, String pageNum) throws Exception {
        FragmentActivity paper = Mustache_Run.menu(main, "epaper");
        View root = paper.getWindow().getDecorView();
        AsyncWait.until(() -> Mustache_Run.editionView(root, -1, name) != null);
        Mustache_Run.editionView(root, -1, name).performClick();
        return opened(paper, pageNum);
    }

    /** The reader that from started, once it shows pageNum. */
    static Fragment_Mixed_ReaderPro opened(FragmentActivity from, String pageNum) throws Exception {
        FragmentActivity holder = V3_Run.next(from);
        Fragment_Mixed_ReaderPro reader = (Fragment_Mixed_ReaderPro) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertNotNull(pageNum, Fragment_Infinity_ReaderTest.await(reader, pageNum));
        return reader;
    }

    /** The screen that the reader's menu item opens. */
    static FragmentActivity open(Fragment reader, int item) {
        shadowOf(reader.getActivity()).clickMenuItem(item);
        FragmentActivity screen = V3_Run.next(reader.getActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static int annots(PDFViewCtrl pdf) {
        try {
            return pdf.getDoc().getPage(1).getNumAnnots();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void thePagesDrawTheirObjectsAndTheThumbnailsSectionsBookmarksAndSearchGoToAPage() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication app = MustacheApplication.getInstance();
        Fragment_Mixed_ReaderPro reader = read(main, "Harbour Gazette 14 May 2025", "1");

        // page 2's video is an atex object: its image is kept as a .tmp file and drawn on the page
        reader.moveDirection(1);
        Fragment_InfinityVerticalPage page = Fragment_Infinity_ReaderTest.await(reader, "2");
        assertTrue(page instanceof Fragment_MixedVerticalPage);
        PDFViewCtrl pdf = (PDFViewCtrl) ((ViewGroup) page.getView().findViewById(R.id.verticalPage_pdfContainer)).getChildAt(0);
        int links = annots(pdf);
        assertTrue(AsyncWait.until(() -> annots(pdf) > links));
        File[] images = app.getCacheDir().listFiles((dir, name) -> name.startsWith("https:atexpublisherexampleimages") && name.endsWith(".tmp"));
        assertEquals(1, images.length);

        // the thumbnails: the strip of the pages, labelled
        shadowOf(reader.getActivity()).clickMenuItem(R.id.action_thumbnails);
        View strip = reader.getView().findViewById(com.sollario.readersdk.R.id.readerFragment_thumbnailsContainer);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(AsyncWait.until(() -> shows(strip, "3") != null));
        assertNotNull(InfinityPro_Run.find(strip, view -> view instanceof ImageView && String.valueOf(view.getTag()).endsWith("&pnum=3&h=350")));

        // the sections as thumbnails of their first pages: Sport goes to page 4
        FragmentActivity sections = open(reader, R.id.action_readersections);
        View grid = sections.getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(grid, "Sport") != null && V3_Run.imagesShown(grid)));
        ((View) shows(grid, "Sport").getParent()).performClick();
        V3_Run.result(reader.getActivity(), sections);
        assertNotNull(Fragment_Infinity_ReaderTest.await(reader, "4"));

        // a bookmark of page 4, which the bookmarks list and opens at its page
        shadowOf(reader.getActivity()).clickMenuItem(R.id.action_bookmarkPage);
        assertEquals("4", String.valueOf(reader.mMixedReaderHelper.isBookmarked(reader.mEdition).pageNumber));
        FragmentActivity bookmarks = open(reader, R.id.action_readerbookmarks);
        RecyclerView list = bookmarks.findViewById(R.id.recyclerView);
        assertNotNull(shows(list, "Page 4"));
        list.getChildAt(0).performClick();
        opened(bookmarks, "4");

        // search in the reader, after a search with no hits: the two hits, and the first's page
        FragmentActivity search = open(reader, R.id.action_search);
        SearchView words = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        View noResults = search.findViewById(R.id.search_noResults);
        words.setQuery("lighthouse", true);
        assertTrue(AsyncWait.until(() -> noResults.isShown()));
        words.setQuery("regatta", true);
        ListView found = search.findViewById(android.R.id.list);
        assertTrue(AsyncWait.until(() -> found.getAdapter() != null && found.getChildCount() == 2));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals("Harbour Gazette 14 May 2025", shadowOf(search).getResultIntent().getStringExtra("EDITIONNAME"));
        V3_Run.result(reader.getActivity(), search);
        assertNotNull(Fragment_Infinity_ReaderTest.await(reader, "1"));

        // search from the menu, of the publication: its result opens its edition at its page
        FragmentActivity papers = Mustache_Run.menu(main, "readersearch");
        ((SearchView) ((Toolbar) papers.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("ferry", true);
        ListView results = papers.findViewById(android.R.id.list);
        assertTrue(AsyncWait.until(() -> results.getAdapter() != null && results.getChildCount() == 1));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("Harbour Gazette 14 May 2025", opened(papers, "2").mEdition.mName);
    }

    /** Two pages' objects with one image: the second, asked for while the first's download runs, is drawn once the image is written. */
    @Test
    public void anObjectWhoseImageIsStillDownloadingIsDrawnOnceItIsWritten() throws Exception {
        Mustache_Run.main();
        String xml = "<items><itemData><type>OVIDEO</type><xpos>1</xpos><ypos>1</ypos><width>10</width><height>10</height><file>shared</file>"
                + "<fileExt>png</fileExt><source>https://atex.publisher.example/images</source><target>https://www.example.com/v</target></itemData></items>";
        List<Boolean> written = new ArrayList<>();
        for (int page = 0; page < 2; page++) {
            PS_AtexHandler.AtexObject object = new PS_AtexHandler("e", "E", "p", "P").parse(xml).get(0);
            new MixedAtexLoader() {
                {
                    context = MustacheApplication.getInstance();
                    handler = new Handler(Looper.getMainLooper());
                    downloadBitmap(getFileName(object), object, Collections.singletonList(object));
                }

                @Override
                protected void renderPage(int pnum) {
                    written.add(new File(object.bitmapFile).exists());
                }
            };
        }
        assertTrue(AsyncWait.until(() -> written.size() == 2));
        assertEquals(Arrays.asList(true, true), written);
    }
}
