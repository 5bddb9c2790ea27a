/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

/**
 * Stand-in content server: the objects that the reader draws over an edition's pages (its atex
 * feed), computed from the sample data: each video link of a page is an OVIDEO object at the
 * link's place, which plays the link's video, with an image of its own.
 */
final class AtexReplies {

    static final String HOST = "atex.publisher.example";
    static final String IMAGES = "https://" + HOST + "/images";

    private final Content content;

    AtexReplies(Content content) {
        this.content = content;
    }

    /** items.aspx?eid=&pnum=: the page's objects; file names the image, made of the page GUID and the link's place. */
    Replies.Reply items(Replies.Request request) {
        Content.Page page = Replies.page(content.edition(request.query("eid")), request.query("pnum"));
        if (page == null) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<items>\n");
        for (int i = 0; i < page.links.size(); i++) {
            Element link = page.links.get(i);
            if ("video".equals(link.getAttribute("type"))) {
                xml.append("  <itemData><type>OVIDEO</type><xpos>").append(link.getAttribute("x")).append("</xpos><ypos>").append(link.getAttribute("y"))
                        .append("</ypos><width>").append(link.getAttribute("w")).append("</width><height>").append(link.getAttribute("h"))
                        .append("</height><file>").append(page.guid).append('-').append(i).append("</file><fileExt>png</fileExt><source>").append(IMAGES)
                        .append("</source><target>").append(link.getAttribute("url").replace("&", "&amp;")).append("</target></itemData>\n");
            }
        }
        return new Replies.Reply("text/xml; charset=utf-8", xml.append("</items>\n").toString());
    }

    /** images/<c>/<c>/<file>.png: an object's image, a dark panel with a light play mark. */
    Replies.Reply image(Replies.Request request) throws Exception {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x263238));
        graphics.fillRect(0, 0, 160, 90);
        graphics.setColor(new Color(0xECEFF1));
        graphics.fillPolygon(new int[]{65, 65, 100}, new int[]{25, 65, 45}, 3);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Replies.Reply(200, "image/png", png.toByteArray());
    }
}
