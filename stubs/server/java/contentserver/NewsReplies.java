/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in content server: the replies of the news app (infinitypro), computed from
 * data/news: its config (config.aspx), the sections feed with each section's articles
 * (sections.aspx), the last-updated check (lastupdated.aspx), sign-in (login.aspx), and the
 * images (images/) and video player pages (embed/) that the articles name.
 */
final class NewsReplies {

    static final String HOST = "news-mobile.publisher.example";
    static final String IMAGES = "https://" + HOST + "/images/";

    private final byte[] config;
    private final Element news;

    NewsReplies(File folder) {
        try {
            config = Files.readAllBytes(new File(folder, "config.json").toPath());
            news = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "news.xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("The news data did not load", e);
        }
    }

    /** The front page template that the config names instead of the data's, when set (ContentServer.setFrontPage). */
    static volatile String frontPage;

    /** The time (yyyyMMddHHmmss) that the news data is served as of, when set (ContentServer.setNewsTime). */
    static volatile String newsTime;

    /** The data's last update: the time it is served as of, else its lastUpdated. */
    private String lastUpdated() {
        return newsTime == null ? news.getAttribute("lastUpdated") : newsTime;
    }

    /** config.aspx?appid=: the app config. */
    Replies.Reply config(Replies.Request request) {
        String json = new String(config, StandardCharsets.UTF_8);
        return new Replies.Reply(ReaderReplies.JSON, frontPage == null ? json : json.replaceAll("\"FrontPage\": \"[^\"]*\"", "\"FrontPage\": \"" + frontPage + "\""));
    }

    /**
     * sections.aspx?platform=&user=: {"Last_Updated":..,"Data":{<name>:{SectionID, Index, Color,
     * Parameter, Articles:[..]}}}, the sections in the data's order, with the articles dated by
     * the data's last update.
     */
    Replies.Reply sections(Replies.Request request) {
        List<String> sections = new ArrayList<>();
        for (Element section : Content.children(news, "section")) {
            List<String> articles = new ArrayList<>();
            for (Element article : Content.children(section, "article")) {
                if (article.getAttribute("date").replaceAll("\\D", "").compareTo(lastUpdated()) <= 0) {
                    articles.add(article(article, section));
                }
            }
            sections.add(Replies.json(section.getAttribute("name")) + ":{\"SectionID\":" + section.getAttribute("id")
                    + ",\"Index\":" + section.getAttribute("index") + ",\"Color\":" + Replies.json(section.getAttribute("colour"))
                    + ",\"Parameter\":" + Replies.json(section.getAttribute("parameter")) + ",\"Articles\":[" + String.join(",", articles) + "]}");
        }
        return new Replies.Reply(ReaderReplies.JSON, "{\"Last_Updated\":" + Replies.json(lastUpdated())
                + ",\"Data\":{" + String.join(",", sections) + "}}");
    }

    /** One article of the feed: its text paragraphs as the HTML description, its image, gallery and videos. */
    private static String article(Element article, Element section) {
        String id = article.getAttribute("id");
        StringBuilder html = new StringBuilder();
        for (Element text : Content.children(article, "text")) {
            html.append("<p>").append(html(text)).append("</p>");
        }
        List<String> videos = new ArrayList<>();
        for (Element video : Content.children(article, "video")) {
            videos.add("{\"url\":" + Replies.json(video.getAttribute("url")) + ",\"caption\":" + Replies.json(video.getAttribute("caption"))
                    + ",\"thumb\":" + Replies.json(IMAGES + id + ".png") + "}");
        }
        return "{\"UniqueID\":" + Replies.json(id) + ",\"Headline\":" + Replies.json(article.getAttribute("headline"))
                + ",\"Summary\":" + Replies.json(Content.children(article, "summary").get(0).getTextContent())
                + ",\"Description\":" + Replies.json(html.toString()) + ",\"Image\":" + Replies.json(IMAGES + id + ".png")
                + ",\"ImageCaption\":" + Replies.json(article.getAttribute("caption")) + ",\"Author\":" + Replies.json(article.getAttribute("author"))
                // dates in the feeds' format that the apps read (ProStaticUtils): yyyy-MM-dd HH:mm:ss
                + ",\"LastUpdated\":" + Replies.json(article.getAttribute("date").replace('T', ' '))
                + ",\"ShareLink\":" + Replies.json("https://www.harbourgazette.example/" + section.getAttribute("parameter") + "/" + id)
                + galleries(article, IMAGES)
                + (videos.isEmpty() ? "" : ",\"Videos\":[" + String.join(",", videos) + "]") + "}";
    }

    /** The article's "Galleries" (images/<id>-<n>.png of the images folder, with their captions), "" without. */
    static String galleries(Element article, String images) {
        List<String> gallery = new ArrayList<>();
        for (Element image : Content.children(article, "gallery")) {
            gallery.add("{\"url\":" + Replies.json(images + article.getAttribute("id") + "-" + (gallery.size() + 1) + ".png")
                    + ",\"caption\":" + Replies.json(image.getAttribute("caption")) + "}");
        }
        return gallery.isEmpty() ? "" : ",\"Galleries\":[" + String.join(",", gallery) + "]";
    }

    /** lastupdated.aspx?platform=&since=: {"MustUpdate":true} when the data's last update is later than since. */
    Replies.Reply lastUpdated(Replies.Request request) {
        String since = request.query("since") == null ? "" : request.query("since");
        return new Replies.Reply(ReaderReplies.JSON, "{\"MustUpdate\":" + (since.compareTo(lastUpdated()) < 0) + "}");
    }

    /** login.aspx, a form with email and password: {"access":..,"expiryDate":..}, access for an account of the data. */
    Replies.Reply login(Replies.Request request) {
        boolean access = false;
        for (Element account : Content.children(news, "account")) {
            access |= account.getAttribute("email").equals(request.query("email")) && account.getAttribute("password").equals(request.query("password"));
        }
        return new Replies.Reply(ReaderReplies.JSON, "{\"access\":" + access + (access ? ",\"expiryDate\":\"2026-05-14T06:00:00\"" : "") + "}");
    }

    /**
     * images/<name>.png: the logo, or an article's image (<id>.png, <id>-<n>.png for its gallery),
     * in its section's colour with its headline.
     */
    Replies.Reply image(Replies.Request request) throws Exception {
        return image(news, request);
    }

    /** An image of an article of data's sections (the news app's or the mustache app's), or the logo. */
    static Replies.Reply image(Element data, Replies.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".png", "");
        String text = null;
        Color colour = null;
        for (Element section : Content.children(data, "section")) {
            for (Element article : Content.children(section, "article")) {
                if (name.equals(article.getAttribute("id")) || name.startsWith(article.getAttribute("id") + "-")) {
                    String[] rgb = section.getAttribute("colour").replaceAll("[^0-9,]", "").split(",");
                    colour = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    text = article.getAttribute("headline") + (name.contains("-") && !name.equals(article.getAttribute("id")) ? " (" + name.substring(name.lastIndexOf('-') + 1) + ")" : "");
                }
            }
        }
        if (name.equals("logo")) {
            colour = new Color(31, 78, 121);
            text = "The Harbour Gazette";
        }
        if (text == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.WHITE);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        graphics.drawString(text, 16, image.getHeight() / 2);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Replies.Reply(200, "image/png", png.toByteArray());
    }

    /** embed/<article id>.html: a page that plays the article's videos. */
    Replies.Reply embed(Replies.Request request) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".html", "");
        for (Element section : Content.children(news, "section")) {
            for (Element article : Content.children(section, "article")) {
                if (id.equals(article.getAttribute("id"))) {
                    StringBuilder html = new StringBuilder("<html><body>");
                    for (Element video : Content.children(article, "video")) {
                        html.append("<video src=\"").append(video.getAttribute("url")).append("\" controls></video><p>")
                                .append(video.getAttribute("caption")).append("</p>");
                    }
                    return new Replies.Reply("text/html; charset=utf-8", html.append("</body></html>").toString());
                }
            }
        }
        return null;
    }

    /** The element's content as HTML: its text, and its child elements with their attributes. */
    private static String html(Node node) {
        StringBuilder html = new StringBuilder();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            if (child instanceof Element) {
                html.append('<').append(child.getNodeName());
                for (int a = 0; a < child.getAttributes().getLength(); a++) {
                    Node attribute = child.getAttributes().item(a);
                    html.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
                }
                html.append('>').append(html(child)).append("</").append(child.getNodeName()).append('>');
            } else if (child.getNodeType() == Node.TEXT_NODE) {
                html.append(child.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replaceAll("\\s+", " "));
            }
        }
        return html.toString().trim();
    }
}
