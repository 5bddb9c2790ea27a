/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in content server: the replies of the page reader (readersdk), computed from the sample
 * data: an edition's page groups (one page each, with the sections that headlines such as
 * "Sport: ..." start), the edition as a zip of its page PDFs, page images, and a popover article
 * for each page with the style sheet it links; and the same sections for the news app's reader.
 */
final class ReaderReplies {

    static final String ROOT = "https://mobile.publisher.example/reader/popovers/";
    static final String PAGE_PDF = "https://psp3.publisher.example/get_pdf_page.aspx";
    static final String JSON = "application/json; charset=utf-8";

    private final Content content;
    private final Pdfs pdfs;

    ReaderReplies(Content content, Pdfs pdfs) {
        this.content = content;
        this.pdfs = pdfs;
    }

    static String pagePdfUrl(Content.Page page) {
        return PAGE_PDF + "?eid=" + page.edition.guid + "&pnum=" + page.number;
    }

    /** A headline's section: the word before ": ", else News. */
    static String section(Content.Page page) {
        int colon = page.headline.indexOf(": ");
        return colon > 0 ? page.headline.substring(0, colon) : "News";
    }

    /** The pages of edition that start its sections. */
    static List<Content.Page> sectionStarts(Content.Edition edition) {
        List<Content.Page> starts = new ArrayList<>();
        for (Content.Page page : edition.pages) {
            if (starts.isEmpty() || !section(page).equals(section(starts.get(starts.size() - 1)))) {
                starts.add(page);
            }
        }
        return starts;
    }

    /** editionsections.aspx?eid= (the news app's): [{"Title":"Sport","PageNumber":"4"}], the edition's sections. */
    Replies.Reply editionSections(Replies.Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        if (edition == null) {
            return null;
        }
        List<String> sections = new ArrayList<>();
        for (Content.Page page : sectionStarts(edition)) {
            sections.add("{\"Title\":" + Replies.json(section(page)) + ",\"PageNumber\":\"" + page.number + "\"}");
        }
        return new Replies.Reply(JSON, "[" + String.join(",", sections) + "]");
    }

    /** reader/pagegroups.aspx?eid=: {"sectionPages":"News:1|Sport:4","pageGroups":[{"pages":[{pdf, preview, pageNum, view}]}]} */
    Replies.Reply pageGroups(Replies.Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        if (edition == null) {
            return null;
        }
        List<String> groups = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        for (Content.Page page : sectionStarts(edition)) {
            sections.add(section(page) + ":" + page.number);
        }
        for (Content.Page page : edition.pages) {
            groups.add("{\"pages\":[{\"pdf\":" + Replies.json(pagePdfUrl(page))
                    + ",\"preview\":" + Replies.json("https://edition.reader-images.example/get_image.aspx?eid=" + edition.guid + "&pnum=" + page.number + "&h=350")
                    + ",\"pageNum\":\"" + page.number + "\",\"view\":\"" + page.guid + "\"}]}");
        }
        return new Replies.Reply(JSON, "{\"sectionPages\":" + Replies.json(String.join("|", sections)) + ",\"pageGroups\":[" + String.join(",", groups) + "]}");
    }

    /** editions/<edition GUID>.zip: the page PDFs, each named by the MD5 (hex) of its URL, as the reader stores them. */
    Replies.Reply editionZip(Replies.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        Content.Edition edition = name.endsWith(".zip") ? content.edition(name.substring(0, name.length() - 4)) : null;
        if (edition == null) {
            return null;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Content.Page page : edition.pages) {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(pagePdfUrl(page).getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry(String.format("%032x", new BigInteger(1, md5))));
                out.write(pdfs.page(page));
                out.closeEntry();
            }
        }
        Replies.Reply reply = new Replies.Reply(200, "application/zip", zip.toByteArray());
        reply.headers.put("Last-Modified", edition.lastModified);
        return reply;
    }

    /** pages/<edition GUID>/<page number>/<name>: the page as a PNG; the encrypted host encrypts it with the edition's key. */
    Replies.Reply pageImage(Replies.Request request, boolean encrypted) throws Exception {
        String[] path = request.path.split("/");
        Content.Page page = path.length == 5 ? Replies.page(content.edition(path[2]), path[3]) : null;
        if (page == null) {
            return null;
        }
        byte[] png = pdfs.image(page, 0, 0);
        return encrypted ? new Replies.Reply(200, "application/octet-stream", Pdfs.encrypt(png, Pdfs.key(page.edition.guid, null)))
                : new Replies.Reply(200, "image/png", png);
    }

    /** reader/popovers/assets.aspx?eid=: the style sheet the edition's popovers link. */
    Replies.Reply popoverAssets(Replies.Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        return edition == null ? null
                : new Replies.Reply(JSON, "{\"assets\":[{\"url\":" + Replies.json(ROOT + "style/" + edition.publication.guid + ".css") + "}]}");
    }

    /** reader/popovers/style/<publication GUID>.css: headlines in the publication's colour. */
    Replies.Reply popoverCss(Replies.Request request) {
        Content.Publication publication = content.publication(request.path.substring(request.path.lastIndexOf('/') + 1).replace(".css", ""));
        return publication == null ? null
                : new Replies.Reply("text/css", "h1 { color: " + publication.attributes.get("colour") + "; }\n.author { font-style: italic; }\n");
    }

    /** reader/popovers/list.aspx?eid=: a popover for each page, the article of its headline. */
    Replies.Reply popoverList(Replies.Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        if (edition == null) {
            return null;
        }
        List<String> popovers = new ArrayList<>();
        for (Content.Page page : edition.pages) {
            popovers.add("{\"url\":" + Replies.json(ROOT + "item.aspx?pid=" + page.guid) + ",\"parentpage\":" + page.number + "}");
        }
        return new Replies.Reply(JSON, "{\"popovers\":[" + String.join(",", popovers) + "]}");
    }

    /** reader/popovers/item.aspx?pid=<page GUID>: the page's article; its share link is the page's first link. */
    Replies.Reply popover(Replies.Request request) {
        Content.Page page = request.query("pid") == null ? null : content.pages.get(request.query("pid").toLowerCase());
        if (page == null) {
            return null;
        }
        String share = page.links.isEmpty() ? "" : page.links.get(0).getAttribute("url");
        return new Replies.Reply(JSON, "{\"headline\":" + Replies.json(page.headline) + ",\"author\":" + Replies.json(page.edition.publication.name)
                + ",\"sharelink\":" + Replies.json(share) + ",\"parentpage\":" + page.number
                + ",\"body\":" + Replies.json("<p>" + page.text.replace("&", "&amp;").replace("<", "&lt;") + "</p>")
                + ",\"tracking\":{\"pageguid\":\"" + page.guid + "\"}}");
    }
}
