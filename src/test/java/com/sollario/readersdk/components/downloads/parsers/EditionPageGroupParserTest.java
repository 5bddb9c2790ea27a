/*
 * Feeds page-group JSON to EditionPageGroupParser.doInBackground, called directly on the test
 * thread, once single-paged and once with isDoublePaged set. It checks the nested lists that come
 * back: groups, then spreads within a group, then pages within a spread. It also checks how each
 * page's identifier, preview and advert flag are derived.
 */
package com.sollario.readersdk.components.downloads.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.readersdk.components.objects.ReaderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditionPageGroupParserTest {

    /**
     * Five groups: a full page, a page named page.pdf with only an image, a page whose pdf is not
     * a URL, an empty group, and a last page.
     */
    static final String JSON = "{\"pageGroups\":["
            + "{\"pages\":[{\"pdf\":\"https://pages.example/e/1.pdf\",\"preview\":\"https://pages.example/1.png\",\"pageNum\":\"1\",\"view\":\"v1\"}]},"
            + "{\"pages\":[{\"pdf\":\"https://pages.example/e/a1b2/page.pdf\",\"image\":\"https://pages.example/2.png\",\"pageNum\":\"2\"}]},"
            + "{\"pages\":[{\"pdf\":\"not a url\",\"pageNum\":\"3\"}]},"
            + "{\"pages\":[]},"
            + "{\"pages\":[{\"pdf\":\"https://pages.example/e/4.pdf\",\"pageNum\":\"4\"}]}]}";

    @Test
    public void pagesAreReadIntoGroupsPairedAfterTheCoverWhenDoublePaged() {
        EditionPageGroupParser single = new EditionPageGroupParser();
        ArrayList<ArrayList<ArrayList<ReaderPage>>> groups = single.doInBackground(JSON);
        // Single-paged, the empty group yields no entry, so five input groups give 4 groups and 4
        // pages.
        assertEquals(4, groups.size());
        assertEquals(4, single.mTotalPages);
        ReaderPage first = groups.get(0).get(0).get(0);
        assertEquals("https://pages.example/e/1.pdf", first.pdfUrl);
        // The identifier is the PDF URL's file name, here 1.pdf.
        assertEquals("1.pdf", first.pageIdentifier);
        assertEquals("https://pages.example/1.png", first.preview);
        assertEquals("v1", first.viewId);
        // A generic file name is identified by its folder, and a missing preview is the image
        ReaderPage second = groups.get(1).get(0).get(0);
        // For the generic name page.pdf the folder a1b2 plus .pdf is used, and since there is no
        // preview the image URL fills it.
        assertEquals("a1b2.pdf", second.pageIdentifier);
        assertEquals("https://pages.example/2.png", second.preview);
        // A page without a valid PDF URL is an advert
        ReaderPage third = groups.get(2).get(0).get(0);
        assertTrue(third.isAdvert);
        // An advert keeps an empty string, not the invalid value, as its PDF URL.
        assertEquals("", third.pdfUrl);

        EditionPageGroupParser doublePaged = new EditionPageGroupParser();
        doublePaged.isDoublePaged = true;
        groups = doublePaged.doInBackground(JSON);
        // Double-paged, the cover stays alone, pages 2 and 3 pair as two spreads of one group, the
        // empty group adds nothing and page 4 stays alone: 3 groups.
        assertEquals(3, groups.size());
        assertEquals(1, groups.get(0).size());
        assertEquals("2", groups.get(1).get(0).get(0).pageNum);
        assertEquals("3", groups.get(1).get(1).get(0).pageNum);
        assertEquals("4", groups.get(2).get(0).get(0).pageNum);
    }

    @Test
    public void aLastPageGroupWithNoPagesLosesNoPageWhenDoublePaged() {
        // Pages 1 to 4 then an empty group: 1 alone, 2 and 3 paired, and page 4 must still get its
        // own group even though the group after it is empty, giving 3.
        String json = "{\"pageGroups\":["
                + "{\"pages\":[{\"pdf\":\"https://pages.example/e/1.pdf\",\"pageNum\":\"1\"}]},"
                + "{\"pages\":[{\"pdf\":\"https://pages.example/e/2.pdf\",\"pageNum\":\"2\"}]},"
                + "{\"pages\":[{\"pdf\":\"https://pages.example/e/3.pdf\",\"pageNum\":\"3\"}]},"
                + "{\"pages\":[{\"pdf\":\"https://pages.example/e/4.pdf\",\"pageNum\":\"4\"}]},"
                + "{\"pages\":[]}]}";
        EditionPageGroupParser doublePaged = new EditionPageGroupParser();
        doublePaged.isDoublePaged = true;
        ArrayList<ArrayList<ArrayList<ReaderPage>>> groups = doublePaged.doInBackground(json);
        assertEquals(3, groups.size());
        assertEquals("1", groups.get(0).get(0).get(0).pageNum);
        assertEquals("3", groups.get(1).get(1).get(0).pageNum);
        assertEquals("4", groups.get(2).get(0).get(0).pageNum);
    }
}
