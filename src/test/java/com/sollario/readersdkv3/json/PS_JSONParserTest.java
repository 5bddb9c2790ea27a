/*
 * Parses search replies wrapped in a search object with a results value. The value may hold its
 * hits as an array or a single object, or be null, and each form must yield the right count and
 * fields. parse builds that wrapper around the given results text.
 */
package com.sollario.readersdkv3.json;

import static org.junit.Assert.assertEquals;

import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

import org.junit.Test;

/** The search reply: several hits come as an array, a single hit as an object, none as null. */
public class PS_JSONParserTest {

    /**
     * A hit written as the reply sends it: @ keys for attributes and #text for the summary, which
     * stays HTML-escaped after parsing.
     */
    private static final String HIT = "{\"@pnum\":\"4\",\"@eid\":\"e1\",\"@name\":\"Main 14 May\",\"#text\":\"the &lt;b&gt;regatta&lt;/b&gt;\"}";

    private static PS_SearchResults parse(String results) {
        return new PS_JSONParser().parseSearchResultsResponse("{\"search\":{\"@query\":\"regatta\",\"results\":" + results + "}}");
    }

    @Test
    public void eachHitIsCountedAndReadWhetherOneOrMany() {
        // The second hit is the same with pnum "4" changed to "1", so reading 1 at index 1 shows
        // that order is kept and pnum is parsed as an int.
        PS_SearchResults several = parse("{\"result\":[" + HIT + "," + HIT.replace("\"4\"", "\"1\"") + "]}");
        assertEquals(2, several.count);
        assertEquals(2, several.results.size());
        assertEquals(1, several.results.get(1).pnum);

        PS_SearchResults one = parse("{\"result\":" + HIT + "}");
        assertEquals(1, one.count);
        PS_SearchResult hit = one.results.get(0);
        assertEquals(4, hit.pnum);
        assertEquals("e1", hit.eid);
        assertEquals("Main 14 May", hit.name);
        assertEquals("the &lt;b&gt;regatta&lt;/b&gt;", hit.summary);

        assertEquals(0, parse("null").count);
    }
}
