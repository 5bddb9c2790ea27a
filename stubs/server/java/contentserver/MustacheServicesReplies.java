/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in content server: the mustache app's (mustachetest) services, computed from
 * data/mustache: its weather (weather.aspx, from weather.xml).
 */
final class MustacheServicesReplies {

    private final Element weather;

    MustacheServicesReplies(File folder) {
        try {
            weather = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "weather.xml")).getDocumentElement();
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
}
