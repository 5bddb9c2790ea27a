/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in content server: the replies of the mustache news app (mustachetest), computed from
 * data/mustache: its config zip (config.zip: every file of config/, and the machine's sans-serif
 * font as the fonts/Regular.ttf that the config names), the articles' images (images/) and, for
 * the config's platform, the sections feed of the sections asked for, in the order asked for
 * (sections.aspx?platform=&sectionids=).
 */
final class MustacheReplies {

    static final String HOST = "mustache-mobile.publisher.example";
    /** The platform of the mustache config (its mAppPlatId). */
    static final String PLATFORM = "21";
    static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    private final File config;
    private final Element mustache;

    MustacheReplies(File folder) {
        try {
            config = new File(folder, "config");
            mustache = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "mustache.xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("The mustache data did not load", e);
        }
    }

    boolean isMine(Replies.Request request) {
        return PLATFORM.equals(request.query("platform"));
    }

    /** config.zip?appid=: the config folder as a zip. */
    Replies.Reply configZip(Replies.Request request) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            collect(config, files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(config.toPath().relativize(file.toPath()).toString()));
                zip.write(file.getName().equals("config.json") ? MustacheServicesReplies.withDataCaptureForm(MustacheLoginReplies.config(config.getParentFile(), Files.readAllBytes(file.toPath()))) : Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
            if (FONT.exists()) {
                zip.putNextEntry(new ZipEntry("fonts/Regular.ttf"));
                zip.write(Files.readAllBytes(FONT.toPath()));
                zip.closeEntry();
            }
        }
        Replies.Reply reply = new Replies.Reply(200, "application/zip", bytes.toByteArray());
        reply.headers.put("Last-Modified", "Wed, 14 May 2025 06:00:00 GMT");
        return reply;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * sections.aspx?platform=21&sectionids=: {"Last_Updated":..,"Data":{<name>:{SectionID, Index,
     * Color, Parameter, Articles:[..]}}} of the sections of the ids (all without), each Index its
     * place among the ids asked for (without ids, the data's).
     */
    Replies.Reply sections(Replies.Request request) {
        String ids = request.query("sectionids");
        List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
        List<String> sections = new ArrayList<>();
        for (Element section : Content.children(mustache, "section")) {
            if (wanted != null && !wanted.contains(section.getAttribute("id"))) {
                continue;
            }
            List<String> articles = new ArrayList<>();
            for (Element article : Content.children(section, "article")) {
                StringBuilder html = new StringBuilder();
                for (Element text : Content.children(article, "text")) {
                    html.append("<p>").append(text.getTextContent().trim()).append("</p>");
                }
                String id = article.getAttribute("id");
                articles.add("{\"UniqueID\":" + Replies.json(id) + ",\"MongoID\":" + Replies.json(id)
                        + ",\"Headline\":" + Replies.json(article.getAttribute("headline"))
                        + ",\"Summary\":" + Replies.json(Content.children(article, "summary").get(0).getTextContent())
                        + ",\"Description\":" + Replies.json(html.toString())
                        + ",\"Image\":" + Replies.json("https://" + HOST + "/images/" + id + ".png")
                        + ",\"Author\":" + Replies.json(article.getAttribute("author"))
                        + ",\"LastUpdated\":" + Replies.json(article.getAttribute("date").replace('T', ' '))
                        + ",\"Protected\":" + Replies.json(article.hasAttribute("protected") ? article.getAttribute("protected") : "False")
                        + ",\"ShareLink\":" + Replies.json("https://www.mustachenews.example/" + section.getAttribute("name").toLowerCase() + "/" + id)
                        + NewsReplies.galleries(article, "https://" + HOST + "/images/") + "}");
            }
            String index = wanted == null ? section.getAttribute("index") : String.valueOf(wanted.indexOf(section.getAttribute("id")));
            sections.add(Replies.json(section.getAttribute("name")) + ":{\"SectionID\":" + section.getAttribute("id")
                    + ",\"Index\":" + index + ",\"Color\":" + Replies.json(section.getAttribute("colour"))
                    + ",\"Parameter\":" + Replies.json(section.getAttribute("parameter")) + ",\"Articles\":[" + String.join(",", articles) + "]}");
        }
        return new Replies.Reply(ReaderReplies.JSON, "{\"Last_Updated\":" + Replies.json(mustache.getAttribute("lastUpdated"))
                + ",\"Data\":{" + String.join(",", sections) + "}}");
    }

    /** images/<id>.png: the article's image, in its section's colour with its headline. */
    Replies.Reply image(Replies.Request request) throws Exception {
        return NewsReplies.image(mustache, request);
    }
}
