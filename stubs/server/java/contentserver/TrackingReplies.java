/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in content server: the trackers' config feeds and hits, and the OAuth login, computed from
 * the sample data in data/tracking (one config feed per file) and data/oauth.json (the clients
 * that may log in and the user who logs in).
 */
final class TrackingReplies {

    static final String JSON = "application/json; charset=utf-8";

    private final File tracking;
    private final File oauth;

    TrackingReplies(File data) {
        tracking = new File(data, "tracking");
        oauth = new File(data, "oauth.json");
    }

    private static JSONObject json(File file) throws Exception {
        return new JSONObject(Files.readString(file.toPath()));
    }

    private static Replies.Reply status(int status) {
        return new Replies.Reply(status, "text/plain", new byte[0]);
    }

    /** tracking/<name>: a tracker's config feed, the data file of that name. */
    Replies.Reply feed(Replies.Request request) throws Exception {
        File file = new File(tracking, request.path.substring("/tracking/".length()));
        return file.getParentFile().equals(tracking) && file.isFile() ? new Replies.Reply(JSON, Files.readString(file.toPath())) : null;
    }

    /** hit.xiti?s=&p=: an AT Internet screen view, counted for the site of atinternet.json. */
    Replies.Reply atInternetHit(Replies.Request request) throws Exception {
        String site = json(new File(tracking, "atinternet.json")).getJSONObject("setup").getJSONObject("android").getString("siteID");
        return status(site.equals(request.query("s")) && request.query("p") != null ? 200 : 400);
    }

    /** /<offer key>/<app>/<platform>/<device>[/<page>/all]: a NetMetrix hit, counted for the offer key of netmetrix.json (setup.trackingID). */
    Replies.Reply netMetrixHit(Replies.Request request) throws Exception {
        String offer = json(new File(tracking, "netmetrix.json")).getJSONObject("setup").getString("trackingID");
        String[] path = request.path.split("/");
        return status(path.length >= 5 && path[1].equals(offer) ? 200 : 404);
    }

    /** b/ss/<report suite>/...: an Adobe Analytics hit. */
    Replies.Reply adobeHit(Replies.Request request) {
        String[] path = request.path.split("/");
        return status(path.length > 3 && !path[3].isEmpty() ? 200 : 404);
    }

    /**
     * oauth/authorize, a form POST (client_id, redirect_uri, nonce): the user logs in at once and
     * is sent back to the client's redirect URI with an access token and an ID token (aud: the
     * client, exp: an hour on, signed with HMAC-SHA256 and the client's secret), as the implicit
     * flow does. An unknown client or redirect URI gets 400.
     */
    Replies.Reply authorize(Replies.Request request) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject user = json(oauth).getJSONObject("user");
        JSONObject client = client(form.get("client_id"));
        if (client == null || !client.getString("redirect_uri").equals(form.get("redirect_uri"))) {
            return status(400);
        }
        JSONObject claims = new JSONObject().put("iss", "https://login.publisher.example/").put("sub", user.getString("sub"))
                .put("aud", client.getString("client_id")).put("exp", System.currentTimeMillis() / 1000 + 3600)
                .put("nonce", form.getOrDefault("nonce", ""));
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        String idToken = signed + "." + base64.encodeToString(hmac(client, signed));
        Replies.Reply reply = status(302);
        reply.headers.put("Location", client.getString("redirect_uri") + "#access_token=" + accessToken(client, user)
                + "&token_type=Bearer&id_token=" + idToken + "&expires_in=3600");
        return reply;
    }

    /** oauth/userinfo with the access token as Bearer: the user's claims; any other token gets 401. */
    Replies.Reply userInfo(Replies.Request request) throws Exception {
        String authorization = request.headers.getOrDefault("authorization", "");
        JSONObject user = json(oauth).getJSONObject("user");
        JSONArray clients = json(oauth).getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            if (authorization.equals("Bearer " + accessToken(clients.getJSONObject(i), user))) {
                return new Replies.Reply(JSON, user.toString());
            }
        }
        return status(401);
    }

    JSONObject client(String id) throws Exception {
        JSONArray clients = json(oauth).getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            if (clients.getJSONObject(i).getString("client_id").equals(id)) {
                return clients.getJSONObject(i);
            }
        }
        return null;
    }

    /** The client's access token for the user: the HMAC of the user's subject, hex. */
    private static String accessToken(JSONObject client, JSONObject user) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : hmac(client, user.getString("sub"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] hmac(JSONObject client, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(client.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
