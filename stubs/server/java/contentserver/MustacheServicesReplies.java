/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in content server: the mustache app's (mustachetest) services, computed from
 * data/mustache: its weather (weather.aspx, from weather.xml), an article of mustache.xml as a deep
 * link's page (deeplink.aspx, filling deeplink.html), the geo pushes of its push suite app (the
 * push service's api/geofences, from geopush.json and the mPush of config.json), its blog (blog.rss and each post's
 * page on www.mustachenews.example/blog/, from blog.xml) and the posts of its data-capture
 * form (datacapture.aspx, checked against datacaptureform.json, which config.zip's config.json
 * carries as its mDataCaptureForm when a test asks for it).
 */
final class MustacheServicesReplies {

    static final File FORM = new File("stubs/server/data/mustache/datacaptureform.json");
    /** Whether config.json carries the data-capture form (ContentServer.setDataCaptureForm). */
    static volatile boolean dataCaptureForm;

    static final String BLOG = "https://www.mustachenews.example/blog/";
    static final DateTimeFormatter PUBDATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    private final Element weather;
    private final Element blog;
    private final Element articles;
    private final String deepLink;
    private final JSONObject geoPushes;
    private final JSONObject push;

    MustacheServicesReplies(File folder) {
        try {
            weather = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "weather.xml")).getDocumentElement();
            blog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "blog.xml")).getDocumentElement();
            articles = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "mustache.xml")).getDocumentElement();
            deepLink = Files.readString(new File(folder, "deeplink.html").toPath());
            geoPushes = new JSONObject(Files.readString(new File(folder, "geopush.json").toPath()));
            push = new JSONObject(Files.readString(new File(folder, "config/config.json").toPath())).getJSONObject("mPush");
        } catch (Exception e) {
            throw new IllegalStateException("The mustache services data did not load", e);
        }
    }

    /** weather.aspx: {"loc":{..},"cc":{..},"fcd":[{..}, a day each]}, each element's attributes as its keys. */
    Replies.Reply weather(Replies.Request request) throws Exception {
        JSONObject feed = new JSONObject();
        for (String name : new String[]{"loc", "cc", "fcd"}) {
            JSONArray values = new JSONArray();
            for (Element element : Content.children(weather, name)) {
                JSONObject keys = new JSONObject();
                for (Map.Entry<String, String> attribute : Content.attributes(element).entrySet()) {
                    String value = attribute.getValue();
                    keys.put(attribute.getKey(), value.matches("-?[0-9.]+") ? (Object) Double.valueOf(value) : value);
                }
                values.put(keys);
            }
            feed.put(name, name.equals("fcd") ? values : values.get(0));
        }
        return new Replies.Reply(PushReplies.JSON, feed.toString());
    }

    /** deeplink.aspx?id=: the article's page template (Description) and the values that fill it. */
    Replies.Reply deepLink(Replies.Request request) throws Exception {
        for (Element section : Content.children(articles, "section")) {
            for (Element article : Content.children(section, "article")) {
                if (article.getAttribute("id").equals(request.query("id"))) {
                    StringBuilder body = new StringBuilder();
                    for (Element text : Content.children(article, "text")) {
                        body.append("<p>").append(text.getTextContent()).append("</p>");
                    }
                    return new Replies.Reply(PushReplies.JSON, new JSONObject().put("Description", deepLink).put("Headline", article.getAttribute("headline"))
                            .put("Author", article.getAttribute("author")).put("Date", article.getAttribute("date").substring(0, 10))
                            .put("Summary", Content.children(article, "summary").get(0).getTextContent()).put("Body", body.toString()).toString());
                }
            }
        }
        return null;
    }

    boolean isMine(Replies.Request request) {
        return push.optString("mAppId").equals(request.query("appid"));
    }

    /** api/geofences?appid=&key=&secret=: the geo pushes of the app's push suite app, for its key and secret; 401 for others. */
    Replies.Reply geofences(Replies.Request request) {
        if (!push.optString("mKey").equals(request.query("key")) || !push.optString("mSecret").equals(request.query("secret"))) {
            return new Replies.Reply(401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        }
        return new Replies.Reply(PushReplies.JSON, geoPushes.optJSONArray(push.optString("mAppId")).toString());
    }

    /** blog.rss: the blog's RSS channel, an item a post (title, link, pubDate, dc:creator, description, post-id). */
    Replies.Reply blogFeed(Replies.Request request) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>")
                .append(blog.getAttribute("title")).append("</title>");
        for (Element post : Content.children(blog, "post")) {
            rss.append("<item><title>").append(post.getAttribute("title")).append("</title><link>").append(BLOG).append(post.getAttribute("id"))
                    .append("</link><pubDate>").append(PUBDATE.format(LocalDateTime.parse(post.getAttribute("date")).atOffset(ZoneOffset.UTC)))
                    .append("</pubDate><dc:creator>").append(post.getAttribute("author")).append("</dc:creator><description>").append(post.getTextContent())
                    .append("</description><post-id>").append(post.getAttribute("id")).append("</post-id></item>");
        }
        return new Replies.Reply(Replies.XML, rss.append("</channel></rss>").toString());
    }

    /** blog/<id>: the post's page. */
    Replies.Reply blogPost(Replies.Request request) {
        for (Element post : Content.children(blog, "post")) {
            if (request.path.endsWith("/" + post.getAttribute("id"))) {
                return new Replies.Reply("text/html; charset=utf-8", "<html><body><h1>" + post.getAttribute("title") + "</h1><p>" + post.getAttribute("author")
                        + "</p><p>" + post.getTextContent() + "</p></body></html>");
            }
        }
        return null;
    }

    /** config.json, with the data-capture form as its mDataCaptureForm when it is asked for. */
    static byte[] withDataCaptureForm(byte[] config) throws Exception {
        if (!dataCaptureForm) {
            return config;
        }
        JSONObject json = new JSONObject(new String(config, StandardCharsets.UTF_8));
        return json.put("mDataCaptureForm", new JSONObject(Files.readString(FORM.toPath()))).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * datacapture.aspx, a POST of {AppID, formFields:[{FieldID, FieldValue, FieldLabel}]}: 200
     * when it names its app and gives a value for each required field of the form, else 400.
     */
    Replies.Reply dataCapture(Replies.Request request) throws Exception {
        JSONObject post = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
        Set<String> given = new HashSet<>();
        JSONArray fields = post.optJSONArray("formFields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            if (!fields.getJSONObject(i).optString("FieldValue").isEmpty()) {
                given.add(fields.getJSONObject(i).optString("FieldID"));
            }
        }
        boolean complete = !post.optString("AppID").isEmpty();
        JSONArray formFields = new JSONObject(Files.readString(FORM.toPath())).getJSONArray("mFormFields");
        for (int i = 0; i < formFields.length(); i++) {
            JSONObject field = formFields.getJSONObject(i);
            complete &= !field.optBoolean("mIsRequired") || given.contains(field.optString("mFieldId"));
        }
        return new Replies.Reply(complete ? 200 : 400, PushReplies.JSON, ("{\"Success\":" + complete + "}").getBytes(StandardCharsets.UTF_8));
    }
}
