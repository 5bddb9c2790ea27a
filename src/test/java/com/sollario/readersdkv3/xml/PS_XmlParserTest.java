/*
 * Parses the same three-edition list twice, once flat and once with grouping on. The flat list
 * keeps reply order and gives each edition the publication guid passed in and the reply's
 * publication name. The grouped list nests e2 under the first entry, because e1 and e2 share a
 * date.
 */
package com.sollario.readersdkv3.xml;

import static org.junit.Assert.assertEquals;

import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.readersdkv3.xml.editions.PS_Publication;

import org.junit.Test;

/** The edition list reply that the start rests on: as sent, or with supplements grouped under their date's edition. */
public class PS_XmlParserTest {

    /**
     * e1 and e2 share a date and e3 has its own, so grouping leaves two entries; previewPages is
     * kept as a string.
     */
    private static final String EDITIONS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<editions previewPages=\"2\">"
            + "<edition editionguid=\"e1\" name=\"Main 14 May\" date=\"14/05/2025\" pages=\"4\" publication=\"The Gazette\"/>"
            + "<edition editionguid=\"e2\" name=\"Sport 14 May\" date=\"14/05/2025\" pages=\"2\" publication=\"The Gazette\"/>"
            + "<edition editionguid=\"e3\" name=\"Main 13 May\" date=\"13/05/2025\" pages=\"3\" publication=\"The Gazette\"/>"
            + "</editions>";

    @Test
    public void editionListKeepsItsOrderOrGroupsSupplementsByDate() {
        PS_Publication publication = new PS_XmlParser().parsePublicationListResponse(EDITIONS, "p1", false);
        assertEquals("p1", publication.guid);
        assertEquals("2", publication.previewPages);
        assertEquals(3, publication.editions.size());
        PS_Edition first = publication.editions.get(0);
        assertEquals("e1", first.editionguid);
        assertEquals("p1", first.pubguid);
        assertEquals("The Gazette", first.pubName);
        assertEquals("4", first.pages);

        // With the third argument true, editions on the same date collapse into one entry: e2
        // becomes a supplement of entry 0 and e3 stays its own entry, giving 2 in all.
        PS_Publication grouped = new PS_XmlParser().parsePublicationListResponse(EDITIONS, "p1", true);
        assertEquals(2, grouped.editions.size());
        assertEquals("e2", grouped.editions.get(0).supplements.get(0).editionguid);
        assertEquals("e3", grouped.editions.get(1).editionguid);
    }
}
