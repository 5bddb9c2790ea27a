/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Stand-in content server: the hosts and paths it serves, and each reply, computed from the
 * sample data in the formats that the code's parsers read.
 */
final class Replies {

    static final class Request {
        String host;
        String path;
        String method;
        byte[] body;
        Map<String, String> query = new LinkedHashMap<>();
        /** Header names in lower case. */
        Map<String, String> headers = new LinkedHashMap<>();

        String query(String name) {
            return query.get(name);
        }
    }

    static final class Reply {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(String type, String text) {
            this(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Route {
        Reply reply(Request request) throws Exception;
    }

    static final String XML = "text/xml; charset=utf-8";
    static final String EDITION_URL = "https://pages-mobile.publisher.example/zip/";

    private final Content content;
    private final Pdfs pdfs = new Pdfs();
    /** The paths served on each host; a path that ends in / serves all below it. */
    final Map<String, Map<String, Route>> routes = new LinkedHashMap<>();

    Replies(Content content) throws Exception {
        this.content = content;
        route("mobile.publisher.example", "/get_app_xml.aspx", this::appSettings);
        route("mobile.publisher.example", "/list_editions_android.aspx", this::editions);
        route("edition.reader-images.example", "/get_image.aspx", request -> image(request, false));
        route("encrypted.reader-images.example", "/get_image.aspx", request -> image(request, true));
        route("links.example", "/links.aspx", this::links);
        route("edition.sollario.com", "/html5/searchjson.aspx", this::search);
        route("pages-mobile.publisher.example", "/zip/", this::editionPdf);
        route("psp3.publisher.example", "/get_pdf_page.aspx", this::pagePdf);
        ReaderReplies reader = new ReaderReplies(content, pdfs);
        route("mobile.publisher.example", "/reader/pagegroups.aspx", reader::pageGroups);
        route("mobile.publisher.example", "/reader/popovers/assets.aspx", reader::popoverAssets);
        route("mobile.publisher.example", "/reader/popovers/style/", reader::popoverCss);
        route("mobile.publisher.example", "/reader/popovers/list.aspx", reader::popoverList);
        route("mobile.publisher.example", "/reader/popovers/item.aspx", reader::popover);
        route("pages-mobile.publisher.example", "/editions/", reader::editionZip);
        route("edition.reader-images.example", "/pages/", request -> reader.pageImage(request, false));
        route("encrypted.reader-images.example", "/pages/", request -> reader.pageImage(request, true));
        AtexReplies atex = new AtexReplies(content);
        route(AtexReplies.HOST, "/items.aspx", atex::items);
        route(AtexReplies.HOST, "/images/", atex::image);
        PushReplies push = new PushReplies();
        route("stage.pushservice.vendor.example", "/api/token", push::token);
        route("mobileapi.vendor.example", "/api/push/register", push::register);
        route("mobileapi.vendor.example", "/api/push/unregister", push::unregister);
        SubscriptionReplies subscriptions = new SubscriptionReplies(content);
        route("mobileapi.publisher.example", "/api/", subscriptions::publisherApi);
        route("login.publisher.example", "/merged/login", subscriptions::mergedLogin);
        route("acs.publisher.example", "/acs/login", subscriptions::acsLogin);
        route("acs.publisher.example", "/acs/sessions/", subscriptions::acsSession);
        route("acs.publisher.example", "/acs/forgottenpassword", subscriptions::acsPasswordReset);
        TrackingReplies tracking = new TrackingReplies(content.folder);
        route("mobile.publisher.example", "/tracking/", tracking::feed);
        route("logs.publisher.example", "/hit.xiti", tracking::atInternetHit);
        route("netmetrix.publisher.example", "/", tracking::netMetrixHit);
        route("metrics.publisher.example", "/b/ss/", tracking::adobeHit);
        route("login.publisher.example", "/oauth/authorize", tracking::authorize);
        route("login.publisher.example", "/oauth/userinfo", tracking::userInfo);
        NewsReplies news = new NewsReplies(new File("stubs/server/data/news"));
        route(NewsReplies.HOST, "/config.aspx", news::config);
        route(NewsReplies.HOST, "/sections.aspx", news::sections);
        route(NewsReplies.HOST, "/lastupdated.aspx", news::lastUpdated);
        route(NewsReplies.HOST, "/login.aspx", news::login);
        route(NewsReplies.HOST, "/images/", news::image);
        route(NewsReplies.HOST, "/embed/", news::embed);
        route(NewsReplies.HOST, "/editionsections.aspx", reader::editionSections);
        MustacheReplies mustache = new MustacheReplies(new File("stubs/server/data/mustache"));
        route(MustacheReplies.HOST, "/config.zip", mustache::configZip);
        route(MustacheReplies.HOST, "/images/", mustache::image);
        // the sections feed of the mustache app's platform (the news app's for the others)
        route(NewsReplies.HOST, "/sections.aspx", request -> mustache.isMine(request) ? mustache.sections(request) : news.sections(request));
        MustacheLoginReplies logins = new MustacheLoginReplies(subscriptions, tracking);
        route("login.publisher.example", "/custom/login", logins::customLogin);
        route("login.publisher.example", "/custom/password", logins::customPassword);
        route("login.publisher.example", "/mg2/login", logins::mg2SignIn);
        route("login.publisher.example", "/mg2/loggedin", logins::mg2LoggedIn);
        route("login.publisher.example", "/mg2/handshake", logins::mg2Handshake);
        route("login.publisher.example", "/piano/authorize", logins::pianoSignIn);
        route("login.publisher.example", "/piano/token", logins::pianoToken);
        NewsServicesReplies services = new NewsServicesReplies(new File("stubs/server/data/news"));
        route(NewsReplies.HOST, "/weather.aspx", services::weather);
        route(NewsReplies.HOST, "/puzzles.aspx", services::puzzles);
        route(NewsReplies.HOST, "/puzzles/", services::puzzle);
        route("ip.jsontest.com", "/", services::ipAddress);
        MustacheServicesReplies mustacheServices = new MustacheServicesReplies(new File("stubs/server/data/mustache"));
        route(MustacheReplies.HOST, "/weather.aspx", mustacheServices::weather);
        route(MustacheReplies.HOST, "/datacapture.aspx", mustacheServices::dataCapture);
        route(MustacheReplies.HOST, "/blog.rss", mustacheServices::blogFeed);
        route("www.mustachenews.example", "/blog/", mustacheServices::blogPost);
        route(MustacheReplies.HOST, "/deeplink.aspx", mustacheServices::deepLink);
        // the geo pushes of the mustache app's push suite app (the news app's for the others)
        route("stage.pushservice.vendor.example", "/api/geofences", request -> mustacheServices.isMine(request) ? mustacheServices.geofences(request) : services.geofences(request));
        // the root that the apps ping before a relaunch (dns_root); the host's other paths are routed above
        route("mobile.publisher.example", "/", request -> "/".equals(request.path) ? new Reply("text/plain", "OK") : null);
    }

    void route(String host, String path, Route route) {
        routes.computeIfAbsent(host, key -> new LinkedHashMap<>()).put(path, route);
    }

    Reply reply(Request request) throws Exception {
        Map<String, Route> paths = routes.get(request.host);
        if (paths != null) {
            for (Map.Entry<String, Route> path : paths.entrySet()) {
                if (path.getKey().equals(request.path) || path.getKey().endsWith("/") && request.path.startsWith(path.getKey())) {
                    Reply reply = path.getValue().reply(request);
                    return reply != null ? reply : notFound();
                }
            }
        }
        return notFound();
    }

    static Reply notFound() {
        return new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** get_app_xml.aspx: the app's titles, with a title for each publication and its latest edition. */
    private Reply appSettings(Request request) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append(start("titles", content.app)).append(">\n");
        for (Content.Publication publication : content.publications) {
            Map<String, String> title = new LinkedHashMap<>();
            for (String name : new String[] {"name", "GUID", "appid", "usesPayments", "psintegration", "category"}) {
                if (publication.attributes.containsKey(name)) {
                    title.put(name, publication.attributes.get(name));
                }
            }
            Content.Edition latest = publication.editions.get(0);
            title.put("latesteditionguid", latest.guid);
            title.put("latestname", latest.name);
            title.put("latestdate", latest.attributes.get("date"));
            title.put("latestpages", String.valueOf(latest.pages.size()));
            xml.append("  ").append(start("title", title)).append("/>\n");
        }
        return new Reply(XML, xml.append("</titles>\n").toString());
    }

    /** list_editions_android.aspx?includepubname=true&publicationguid=[&date=dd/MM/yy]: the publication's editions (of the date), newest first. */
    private Reply editions(Request request) {
        Content.Publication publication = content.publication(request.query("publicationguid"));
        if (publication == null) {
            return null;
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        if (publication.attributes.containsKey("previewPages")) {
            attributes.put("previewPages", publication.attributes.get("previewPages"));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append(start("editions", attributes)).append(">\n");
        for (Content.Edition edition : publication.editions) {
            String date = edition.attributes.get("date");
            // an archive asks for the editions of a date, dd/MM/yy
            if (request.query("date") != null && !request.query("date").equals(date.substring(0, 6) + date.substring(8))) {
                continue;
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("editionguid", edition.guid);
            item.put("name", edition.name);
            item.put("date", date);
            item.put("pages", String.valueOf(edition.pages.size()));
            item.put("lastmodified", edition.lastModified);
            item.put("url", EDITION_URL + edition.guid + "/edition.pdf");
            item.put("publication", publication.name);
            item.put("isencrypted", edition.attributes.get("isencrypted"));
            xml.append("  ").append(start("edition", item)).append("/>\n");
        }
        return new Reply(XML, xml.append("</editions>\n").toString());
    }

    /** links.aspx?type=link|video&eid=: the edition's links (or videos), each with its page number. */
    private Reply links(Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        if (edition == null) {
            return null;
        }
        String type = "video".equals(request.query("type")) ? "video" : "link";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<").append(type).append("s>\n");
        for (Content.Page page : edition.pages) {
            for (Element link : page.links) {
                Map<String, String> attributes = Content.attributes(link);
                if (type.equals(attributes.remove("type"))) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("page", String.valueOf(page.number));
                    item.putAll(attributes);
                    xml.append("  ").append(start(type, item)).append("/>\n");
                }
            }
        }
        return new Reply(XML, xml.append("</").append(type).append("s>\n").toString());
    }

    /**
     * searchjson.aspx?q=&eid=&t=e|p&p=&rp=: the pages whose headline or text holds the query as a
     * word, in the edition (t=e) or in all editions of its publication (t=p). The JSON is the XML
     * results document converted: one result is an object, several an array, none null. The
     * summary is HTML; the hit is in escaped b tags, which RichTextHelper makes bold.
     */
    private Reply search(Request request) {
        Content.Edition edition = content.edition(request.query("eid"));
        String query = request.query("q") == null ? "" : request.query("q").trim();
        if (edition == null || query.isEmpty()) {
            return new Reply(400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
        }
        List<Content.Edition> editions = "p".equals(request.query("t")) ? edition.publication.editions : List.of(edition);
        Pattern word = Pattern.compile("\\b" + Pattern.quote(query) + "\\b", Pattern.CASE_INSENSITIVE);
        List<String> results = new ArrayList<>();
        for (Content.Edition searched : editions) {
            for (Content.Page page : searched.pages) {
                String text = page.headline + ". " + page.text;
                Matcher hit = word.matcher(text);
                if (hit.find()) {
                    int from = Math.max(0, text.lastIndexOf(' ', Math.max(0, hit.start() - 40)) + 1);
                    int to = text.indexOf(' ', Math.min(text.length(), hit.end() + 40));
                    to = to < 0 ? text.length() : to;
                    String summary = html(text.substring(from, hit.start())) + "&lt;b&gt;" + html(hit.group())
                            + "&lt;/b&gt;" + html(text.substring(hit.end(), to));
                    results.add("{\"@pnum\":\"" + page.number + "\",\"@eid\":" + json(searched.guid)
                            + ",\"@name\":" + json(searched.name) + ",\"#text\":" + json(summary) + "}");
                }
            }
        }
        int first = number(request.query("p"), 0) * number(request.query("rp"), 100);
        List<String> shown = results.subList(Math.min(first, results.size()), Math.min(first + number(request.query("rp"), 100), results.size()));
        String list = shown.isEmpty() ? "null"
                : shown.size() == 1 ? "{\"result\":" + shown.get(0) + "}"
                : "{\"result\":[" + String.join(",", shown) + "]}";
        return new Reply("application/json; charset=utf-8",
                "{\"search\":{\"@hitCount\":\"" + results.size() + "\",\"@query\":" + json(query) + ",\"results\":" + list + "}}");
    }

    /** zip/<edition GUID>/edition.pdf: the whole edition. */
    private Reply editionPdf(Request request) {
        String[] path = request.path.split("/");
        Content.Edition edition = path.length == 4 && path[3].equals("edition.pdf") ? content.edition(path[2]) : null;
        if (edition == null) {
            return null;
        }
        return pdf(pdfs.edition(edition), edition);
    }

    /** get_pdf_page.aspx?eid=&pnum=: one page. */
    private Reply pagePdf(Request request) {
        Content.Page page = page(content.edition(request.query("eid")), request.query("pnum"));
        return page == null ? null : pdf(pdfs.page(page), page.edition);
    }

    private static Reply pdf(byte[] pdf, Content.Edition edition) {
        Reply reply = new Reply(200, "application/pdf", pdf);
        reply.headers.put("Last-Modified", edition.lastModified);
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    /**
     * get_image.aspx?eid=&pnum=&h=|w=&pbid=: a page (the cover when no pnum) as a PNG; with only
     * pbid it is the publication's latest edition. The encrypted host sends it encrypted with the
     * key of EncryptionUtils.getDecryptionKey(eid, pbid).
     */
    private Reply image(Request request, boolean encrypted) throws Exception {
        String eid = request.query("eid");
        Content.Edition edition = content.edition(eid);
        if (eid == null && content.publication(request.query("pbid")) != null) {
            edition = content.publication(request.query("pbid")).editions.get(0);
            eid = edition.guid;
        }
        Content.Page page = page(edition, request.query("pnum") == null ? "1" : request.query("pnum"));
        if (page == null) {
            return null;
        }
        byte[] png = pdfs.image(page, number(request.query("h"), 0), number(request.query("w"), 0));
        if (!encrypted) {
            return new Reply(200, "image/png", png);
        }
        return new Reply(200, "application/octet-stream", Pdfs.encrypt(png, Pdfs.key(eid, request.query("pbid"))));
    }

    static Content.Page page(Content.Edition edition, String number) {
        int index = number(number, 0) - 1;
        return edition != null && index >= 0 && index < edition.pages.size() ? edition.pages.get(index) : null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String start(String name, Map<String, String> attributes) {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"").append(html(attribute.getValue())).append('"');
        }
        return xml.toString();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
