/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in content server: the push registrations (pushsuite). The push service keeps each app's
 * device tokens, the mobile API each bundle's device ids; both answer in the JSON that
 * PushSuiteApiHelper reads.
 */
final class PushReplies {

    static final String JSON = "application/json; charset=utf-8";

    /** "application id/token" of each registration that the push service keeps */
    private final Set<String> tokens = new HashSet<>();
    /** "bundle id/device id" of each registration that the mobile API keeps */
    private final Set<String> devices = new HashSet<>();

    /**
     * api/token, a PUT of {key, secret, applicationid, token, udid, platformID}: [{"Success": ...}]
     * for a new token, [{"Error": ...}] for one without key or secret or one already registered.
     */
    synchronized Replies.Reply token(Replies.Request request) throws JSONException {
        JSONObject registration = body(request);
        String outcome;
        if (registration.optString("key").isEmpty() || registration.optString("secret").isEmpty()) {
            outcome = "{\"Error\":\"Key and secret are required\"}";
        } else if (tokens.add(registration.optString("applicationid") + "/" + registration.optString("token"))) {
            outcome = "{\"Success\":\"Device registered\"}";
        } else {
            outcome = "{\"Error\":\"Device already registered\"}";
        }
        return new Replies.Reply(JSON, "[" + outcome + "]");
    }

    /** api/push/register, a POST of {bundle_id, device_id, operating_system}: {"result": "OK" or "Conflict", "id": the device id} */
    synchronized Replies.Reply register(Replies.Request request) throws JSONException {
        JSONObject device = body(request);
        boolean added = devices.add(device.optString("bundle_id") + "/" + device.optString("device_id"));
        return new Replies.Reply(JSON, "{\"result\":\"" + (added ? "OK" : "Conflict") + "\",\"id\":" + Replies.json(device.optString("device_id")) + "}");
    }

    /** api/push/unregister, a POST of {bundle_id, device_id, operating_system}: {"result": "OK"}, or "Not found" for an unknown device */
    synchronized Replies.Reply unregister(Replies.Request request) throws JSONException {
        JSONObject device = body(request);
        boolean removed = devices.remove(device.optString("bundle_id") + "/" + device.optString("device_id"));
        return new Replies.Reply(JSON, "{\"result\":\"" + (removed ? "OK" : "Not found") + "\"}");
    }

    private static JSONObject body(Replies.Request request) throws JSONException {
        return new JSONObject(new String(request.body, StandardCharsets.UTF_8));
    }
}
