/*
 * Parses an RSS XML response into a list of RssFeedItem objects and hands that list to a generic
 * download listener. parseResult walks the top-level elements with a pull parser and uses skip to
 * jump over every subtree except "channel". It hands "channel" to readEntry, which builds the
 * items, while readNode and readText pull the text of one element at a time. Every method prints
 * and swallows its own exceptions, so a failure shows up as a null value instead of a thrown
 * error.
 */
package com.sollario.mustachetest.component.download.feed;

import android.text.TextUtils;
import android.util.Xml;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.RssFeedItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Downloader_RssFeed extends Downloader_Feed {

    /**
     * Passing null as the namespace to require makes it check only the event type and the tag
     * name.
     */
    private static final String ns = null;

    /**
     * Does nothing, so this class adds nothing to the feed URL.
     */
    @Override
    protected void setFeedUrl() {
    }

    protected void parseResult(String response){
        try{
            if (!TextUtils.isEmpty(response)) {
                StringReader stream = new StringReader(response);

                XmlPullParser parser = Xml.newPullParser();
                // With namespaces off, getName returns prefixed names such as "dc:creator" and
                // "content:encoded" whole, which is the form readEntry matches against.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                XmlPullParser xpp = parser;
                xpp.setInput(stream);

                ArrayList<RssFeedItem> feedItems = null;

                // Moves onto the root element; the loop then starts from the events after its
                // start tag.
                xpp.nextTag();
                while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                    // Text, end tags and other events are passed over, so only element starts are
                    // tested by name.
                    if (xpp.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xpp.getName();
                    // Looks for the channel tag, skipping everything else
                    if (name.equals("channel")) {
                        // readEntry keeps reading until the end of the document, not just to the
                        // channel's end tag.
                        feedItems = readEntry(xpp, "channel");
                    } else {
                        // Consumes the whole subtree of any other element, so tags nested inside
                        // it are never tested here.
                        skip(xpp);
                    }
                }

                // An empty list still counts as a successful download; only a null from readEntry
                // leaves the download unmarked.
                if(feedItems!=null){
                    downloadWasOk();
                }

                // The listener is called with the list even when it is null, as long as the
                // response was not empty.
                if (this.downloadListener instanceof Listeners.Listener_Generic) {
                    ((Listeners.Listener_Generic)this.downloadListener).downloadComplete(feedItems);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds items from the channel: an item start tag opens a new RssFeedItem, known child tags
     * fill its fields and the item end tag adds it to the list. Any exception discards the items
     * parsed so far and returns null.
     */
    protected ArrayList<RssFeedItem> readEntry(XmlPullParser xpp, String rootTitle) throws XmlPullParserException, IOException {
        try{
            // Throws unless the parser sits on a start tag named rootTitle; the catch below turns
            // that into a null result.
            xpp.require(XmlPullParser.START_TAG, ns, rootTitle);
            RssFeedItem feedItem = null;
            ArrayList<RssFeedItem> feedItems = new ArrayList<>();

            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                // For text events the name is null; each branch below tests the event type first,
                // so the name is only read for tags.
                String name = xpp.getName();

                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        feedItem = new RssFeedItem();
                        continue;
                    }
                    // Tags seen before the first item or between items, such as the channel's own
                    // title and link, are ignored because feedItem is null there.
                    if (feedItem != null) {
                        if (name.equalsIgnoreCase("title")) {
                            // readNode leaves the parser on the field's end tag, so the next event
                            // read by the loop comes after that element.
                            feedItem.title = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("link")) {
                            feedItem.link = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("comments")){
                            feedItem.comments = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("pubDate")){
                            feedItem.pubDate = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("dc:creator")){
                            feedItem.creator = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("description")){
                            feedItem.description = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("content:encoded")){
                            feedItem.content = readNode(xpp, name);
                        }else if (name.equalsIgnoreCase("post-id")){
                            feedItem.id = readNode(xpp, name);
                        }
                        // Tags inside an item that match no field fall through here; their text
                        // and end tags are dropped by later turns of the loop.
                        continue;
                    }
                } else  if (xpp.getEventType() == XmlPullParser.END_TAG && name.equalsIgnoreCase("item")) {
                    feedItems.add(feedItem);
                    // tags outside an item are not assigned to the previous one
                    feedItem = null;
                    continue;
                }
            }

            feedItems.trimToSize();
            return feedItems;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text of an element that holds only text, with the parser left on that element's
     * end tag. If the element has a child, the second require throws, and null is returned with
     * the parser wherever it stopped.
     */
    private String readNode(XmlPullParser xpp, String tagName) throws IOException, XmlPullParserException {
        try{
            xpp.require(XmlPullParser.START_TAG, ns, tagName);
            String text = readText(xpp);
            xpp.require(XmlPullParser.END_TAG, ns, tagName);
            return text;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For an empty element such as <title></title>, next() lands straight on the end tag, so "" is
     * returned and the parser is already in place. Otherwise nextTag moves past the text onto the
     * end tag.
     */
    private String readText(XmlPullParser xpp) throws IOException, XmlPullParserException {
        try{
            String result = "";
            if (xpp.next() == XmlPullParser.TEXT) {
                result = xpp.getText();
                xpp.nextTag();
            }
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tracks nesting depth to find the matching end tag. For <a><b/></a> the depth goes 1, 2 at b,
     * 1 at b's end and 0 at a's end, where the parser stops. If the parser is not on a start tag,
     * the IllegalStateException is caught and printed.
     */
    private void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        try{
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            int depth = 1;
            while (depth != 0) {
                switch (xpp.next()) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
