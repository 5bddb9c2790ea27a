/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in content server: the news app's (infinitypro) weather, puzzles and geo pushes, computed
 * from data/news (weather.xml, puzzles.xml, geopush.json and the push credentials of
 * config.json), and the public address lookup (ip.jsontest.com).
 */
final class NewsServicesReplies {

    private final Element weather;
    private final Element puzzles;
    private final JSONObject geoPushes;
    private final JSONObject push;

    NewsServicesReplies(File folder) {
        try {
            weather = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "weather.xml")).getDocumentElement();
            puzzles = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "puzzles.xml")).getDocumentElement();
            geoPushes = new JSONObject(Files.readString(new File(folder, "geopush.json").toPath()));
            push = new JSONObject(Files.readString(new File(folder, "config.json").toPath())).getJSONObject("Menu");
        } catch (Exception e) {
            throw new IllegalStateException("The news services data did not load", e);
        }
    }

    /** weather.aspx?postcode=: an RSS channel with an item for each day of the post code's forecast, none for an unknown one. */
    Replies.Reply weather(Replies.Request request) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>Forecast</title>");
        for (Element place : Content.children(weather, "place")) {
            if (!place.getAttribute("postcode").equalsIgnoreCase(request.query("postcode"))) {
                continue;
            }
            for (Element day : Content.children(place, "day")) {
                rss.append("<item><title>").append(day.getAttribute("name")).append(": ").append(day.getAttribute("type"))
                        .append(", Maximum Temperature: ").append(day.getAttribute("max")).append("</title><description>")
                        .append("Maximum Temperature: ").append(day.getAttribute("max")).append(", Minimum Temperature: ").append(day.getAttribute("min"))
                        .append(", Wind Direction: ").append(day.getAttribute("wind")).append(", Wind Speed: ").append(day.getAttribute("speed"))
                        .append(", Visibility: ").append(day.getAttribute("visibility")).append(", Pressure: ").append(day.getAttribute("pressure"))
                        .append(", Humidity: ").append(day.getAttribute("humidity")).append(", UV Risk: ").append(day.getAttribute("uv"))
                        .append(", Pollution: ").append(day.getAttribute("pollution")).append(", Sunrise: ").append(day.getAttribute("sunrise"))
                        .append(", Sunset: ").append(day.getAttribute("sunset")).append("</description></item>");
            }
        }
        return new Replies.Reply(Replies.XML, rss.append("</channel></rss>").toString());
    }

    /** The day whose puzzles puzzles.aspx gives (null: the data's), as a test picks one. */
    static volatile String day;

    /** puzzles.aspx: {"puzzlesForDate": the day,"puzzles":{<key>: the URL of its zip}}, the data's puzzles on its date, none on another day. */
    Replies.Reply puzzles(Replies.Request request) {
        String date = day == null ? puzzles.getAttribute("date") : day;
        List<String> links = new ArrayList<>();
        for (Element puzzle : date.equals(puzzles.getAttribute("date")) ? Content.children(puzzles, "puzzle") : new ArrayList<Element>()) {
            links.add(Replies.json(puzzle.getAttribute("key")) + ":" + Replies.json("https://" + NewsReplies.HOST + "/puzzles/" + puzzle.getAttribute("key") + ".zip"));
        }
        return new Replies.Reply(PushReplies.JSON, "{\"puzzlesForDate\":" + Replies.json(date) + ",\"puzzles\":{" + String.join(",", links) + "}}");
    }

    /** puzzles/<key>.zip: a zip of the puzzle's page (<key>.html) with its title, date and clues. */
    Replies.Reply puzzle(Replies.Request request) throws Exception {
        String key = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".zip", "");
        for (Element puzzle : Content.children(puzzles, "puzzle")) {
            if (puzzle.getAttribute("key").equals(key)) {
                StringBuilder page = new StringBuilder("<html><body><h1>").append(puzzle.getAttribute("title")).append("</h1><p>")
                        .append(puzzles.getAttribute("date")).append("</p><ol>");
                for (Element clue : Content.children(puzzle, "clue")) {
                    page.append("<li>").append(clue.getTextContent()).append("</li>");
                }
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    out.putNextEntry(new ZipEntry(key + ".html"));
                    out.write(page.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                }
                return new Replies.Reply(200, "application/zip", zip.toByteArray());
            }
        }
        return null;
    }

    /**
     * api/geofences?appid=&key=&secret=: the app's geo pushes, for the key and secret that the
     * app's config names; 401 for others.
     */
    Replies.Reply geofences(Replies.Request request) {
        String app = request.query("appid");
        if (!push.optString("PushSuiteAppID").equals(app) || !push.optString("PushSuiteAppKey").equals(request.query("key"))
                || !push.optString("PushSuiteAppSecret").equals(request.query("secret"))) {
            return new Replies.Reply(401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        }
        JSONArray pushes = geoPushes.optJSONArray(app);
        return new Replies.Reply(PushReplies.JSON, (pushes == null ? new JSONArray() : pushes).toString());
    }

    /** ip.jsontest.com: {"ip": the caller's address}, which is this machine's, as every request comes through its proxy. */
    Replies.Reply ipAddress(Replies.Request request) {
        return new Replies.Reply(PushReplies.JSON, "{\"ip\":" + Replies.json(InetAddress.getLoopbackAddress().getHostAddress()) + "}");
    }
}
