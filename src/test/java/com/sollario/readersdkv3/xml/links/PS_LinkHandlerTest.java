/*
 * Parses a links reply and a videos reply through PS_XmlParser. Each element becomes a PS_Link in
 * a map keyed by page number, and each page's list keeps reply order. tran values above 1 are
 * scaled to a fraction. Each video URL sets one of two provider flags.
 */
package com.sollario.readersdkv3.xml.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollario.readersdkv3.xml.PS_XmlParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** The links.aspx replies: links and videos grouped by page, with their shape, colours and opacity. */
public class PS_LinkHandlerTest {

    @Test
    public void linksAndVideosAreGroupedByPageAsTheyAreDrawn() {
        HashMap<Integer, ArrayList<PS_Link>> links = new PS_XmlParser().parseLinksResponse("<links>"
                + "<link page=\"1\" x=\"8\" y=\"70\" w=\"40\" h=\"10\" shape=\"RECT\" color=\"0066cc\" borderColour=\"003366\""
                + " showBorder=\"true\" tran=\"30\" url=\"https://a.example/regatta\"/>"
                + "<link page=\"4\" shape=\"CIRCLE\" tran=\"0.4\" url=\"mailto:sport@a.example\"/>"
                + "<link page=\"1\" shape=\"rect\" url=\"https://a.example/second\"/></links>", 1);
        assertEquals(Set.of(1, 4), links.keySet());
        PS_Link first = links.get(1).get(0);
        // A tran above 1 is read as a percentage, so 30 gives 0.3, while 0.4 is kept as it is.
        assertEquals(0.3, first.tran, 1e-9);
        assertEquals("0066cc", first.color);
        assertEquals("003366", first.borderColor);
        assertTrue(first.showBorder && first.isRect && !first.isVideo);
        assertEquals(70, first.y, 0);
        // Page 1 holds both its links in reply order, even though page 4's link came between them
        // in the reply.
        assertEquals("https://a.example/second", links.get(1).get(1).url);
        PS_Link circle = links.get(4).get(0);
        assertTrue(circle.isCircle && !circle.isRect);
        assertEquals(0.4, circle.tran, 1e-9);

        HashMap<Integer, ArrayList<PS_Link>> videos = new PS_XmlParser().parseLinksResponse("<videos>"
                + "<video page=\"2\" url=\"https://www.youtube.com/watch?v=abc\" playerWidth=\"640\" playerHeight=\"\"/>"
                + "<video page=\"2\" url=\"https://vimeo.com/12345\"/></videos>", 2);
        PS_Link youtube = videos.get(2).get(0);
        // The empty playerHeight does not stop the video from being read, and playerWidth 640 is
        // parsed as a number.
        assertTrue(youtube.isVideo && youtube.isYoutube && !youtube.isVimeo);
        assertEquals(640, youtube.playerWidth, 0);
        assertTrue(videos.get(2).get(1).isVimeo);
        assertFalse(videos.get(2).get(1).isYoutube);
    }
}
