/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in content server: the mustache app's (mustachetest) services, computed from
 * data/mustache: its weather (weather.aspx, from weather.xml) and the posts of its data-capture
 * form (datacapture.aspx, checked against datacaptureform.json, which config.zip's config.json
 * carries as its mDataCaptureForm when a test asks for it).
 */
final class MustacheServicesReplies {

    static final File FORM = new File("stubs/server/data/mustache/datacaptureform.json");
    /** Whether config.json carries the data-capture form (ContentServer.setDataCaptureForm). */
    static volatile boolean dataCaptureForm;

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

    /** The bytes of a file of the config folder; config.json with the data-capture form when it is asked for. */
    static byte[] configFile(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (!dataCaptureForm || !file.getName().equals("config.json")) {
            return bytes;
        }
        JSONObject config = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        return config.put("mDataCaptureForm", new JSONObject(Files.readString(FORM.toPath()))).toString().getBytes(StandardCharsets.UTF_8);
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
