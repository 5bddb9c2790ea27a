/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in content server: the mustache app's login services, computed from the accounts of
 * data/subscriptions.xml and the OAuth clients of data/oauth.json, refusing what they do not hold:
 * the publisher's own service (custom/: login, password change, mail and restore), MG2's sign-in
 * page and handshake (mg2/) and the Piano sign-in page and token endpoint (piano/). The mustache
 * config's subscriptions can be one of data/mustache/subscriptions.json's variants.
 */
final class MustacheLoginReplies {

    static final String MG2_LOGGED_IN = "https://login.publisher.example/mg2/loggedin";
    /** The variant whose subscriptions the mustache config names (null: config.json's own), as a test picks one (ContentServer.setMustacheLogin). */
    static volatile String variant;

    private final SubscriptionReplies subscriptions;
    private final TrackingReplies oauth;
    /** Passwords that the custom service changed or restored, by username. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    MustacheLoginReplies(SubscriptionReplies subscriptions, TrackingReplies oauth) {
        this.subscriptions = subscriptions;
        this.oauth = oauth;
    }

    /**
     * The config.json of folder with the subscriptions of the variant picked: its login modules,
     * and with "sells" the unlock products of subscriptions.json.
     */
    static byte[] config(File folder, byte[] json) throws Exception {
        String picked = variant;
        if (picked == null) {
            return json;
        }
        JSONObject all = new JSONObject(Files.readString(new File(folder, "subscriptions.json").toPath()));
        JSONObject chosen = new JSONObject(all.getJSONObject("variants").getJSONObject(picked).toString());
        if (chosen.optBoolean("sells")) {
            chosen.put("mProductsUnlock", all.getJSONObject("mProductsUnlock"));
        }
        JSONObject config = new JSONObject(new String(json, StandardCharsets.UTF_8));
        chosen.put("mButtonTint", config.getJSONObject("mSubscriptions").opt("mButtonTint"));
        return config.put("mSubscriptions", chosen).toString(1).getBytes(StandardCharsets.UTF_8);
    }

    /** The account of the username and its password (as changed), or null. */
    private Element account(String username, String password) {
        for (Element account : subscriptions.accounts) {
            String name = account.getAttribute("username");
            if (name.equals(username) && passwords.getOrDefault(name, account.getAttribute("password")).equals(password)) {
                return account;
            }
        }
        return null;
    }

    private Element account(String username) {
        for (Element account : subscriptions.accounts) {
            if (account.getAttribute("username").equals(username)) {
                return account;
            }
        }
        return null;
    }

    /** The GUIDs (and "articles") that the account unlocks. */
    private static List<String> unlocks(Element account) {
        List<String> unlocks = new ArrayList<>();
        for (Element unlock : SubscriptionReplies.elements(account, "unlock")) {
            unlocks.add(unlock.getTextContent().trim());
        }
        return unlocks;
    }

    /** The user and what the account unlocks. */
    private static JSONObject login(Element account) throws Exception {
        return new JSONObject().put("user", SubscriptionReplies.user(account)).put("unlocks", new JSONArray(unlocks(account)));
    }

    /**
     * custom/login {username, password, publications}: the user and unlocks; 401 for a bad
     * username or password, 403 for an account that unlocks none of the publications.
     */
    Replies.Reply customLogin(Replies.Request request) throws Exception {
        JSONObject body = SubscriptionReplies.body(request);
        Element account = account(body.optString("username"), body.optString("password"));
        if (account == null) {
            return SubscriptionReplies.reply(401, "{\"error\":\"Invalid Credentials\"}");
        }
        JSONArray asked = body.optJSONArray("publications");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (unlocks(account).contains(asked.getString(i))) {
                return SubscriptionReplies.reply(200, login(account).toString());
            }
        }
        return SubscriptionReplies.reply(403, "{\"error\":\"No subscription\"}");
    }

    /**
     * custom/password {type, username, ...}: 1 changes the password (password, newPassword), 2
     * mails it (an account of the username), 3 restores it (newPassword, securityKey: the
     * account's); 200 when done, else 401 (404 for a mail to no account).
     */
    Replies.Reply customPassword(Replies.Request request) throws Exception {
        JSONObject body = SubscriptionReplies.body(request);
        String username = body.optString("username");
        int type = body.optInt("type");
        Element account = type == 1 ? account(username, body.optString("password")) : account(username);
        if (account == null) {
            return SubscriptionReplies.reply(type == 2 ? 404 : 401, "{\"error\":\"No such user\"}");
        }
        if (type == 3 && !account.getAttribute("securitykey").equals(body.optString("securityKey"))) {
            return SubscriptionReplies.reply(401, "{\"error\":\"Wrong security key\"}");
        }
        if (type == 1 || type == 3) {
            passwords.put(username, body.getString("newPassword"));
        }
        return SubscriptionReplies.reply(200, "{}");
    }

    /** Where a sign-in sends the browser for the account. */
    private interface Location {
        String of(Element account) throws Exception;
    }

    /**
     * A sign-in page: a form of username and password that posts to the page itself, which sends
     * a known user on to location (302) and shows the form again to anyone else.
     */
    private Replies.Reply signIn(Replies.Request request, Location location) throws Exception {
        Element account = account(request.query("username"), request.query("password"));
        if (!"POST".equals(request.method) || account == null) {
            return new Replies.Reply("text/html; charset=utf-8", "<html><body><form method=\"post\"><p>"
                    + (account == null && "POST".equals(request.method) ? "The e-mail or password is wrong" : "") + "</p>"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
        }
        Replies.Reply reply = new Replies.Reply(302, "text/plain", new byte[0]);
        reply.headers.put("Location", location.of(account));
        return reply;
    }

    /** mg2/login: the sign-in page; its form sends a known user on to mg2/loggedin?token=. */
    Replies.Reply mg2SignIn(Replies.Request request) throws Exception {
        return signIn(request, account -> MG2_LOGGED_IN + "?token=" + SubscriptionReplies.token("mg2", account.getAttribute("username")));
    }

    /** mg2/loggedin: the page after the sign-in. */
    Replies.Reply mg2LoggedIn(Replies.Request request) {
        return new Replies.Reply("text/html; charset=utf-8", "<html><body><p>Signed in</p></body></html>");
    }

    /** mg2/handshake {token}: the user and unlocks of the account whose sign-in gave the token, else 401. */
    Replies.Reply mg2Handshake(Replies.Request request) throws Exception {
        String token = SubscriptionReplies.body(request).optString("token");
        for (Element account : subscriptions.accounts) {
            if (SubscriptionReplies.token("mg2", account.getAttribute("username")).equals(token)) {
                return SubscriptionReplies.reply(200, login(account).toString());
            }
        }
        return SubscriptionReplies.reply(401, "{\"error\":\"Invalid token\"}");
    }

    /** The client of the id whose redirect URI is the one given, or null. */
    private JSONObject client(String id, String redirectUri) throws Exception {
        JSONObject client = oauth.client(id);
        return client != null && client.getString("redirect_uri").equals(redirectUri) ? client : null;
    }

    /** The code that the account's sign-in gives the client. */
    private static String code(JSONObject client, Element account) throws Exception {
        return SubscriptionReplies.token("code " + client.getString("client_id"), account.getAttribute("username"));
    }

    /**
     * piano/authorize?response_type=code&client_id=&redirect_uri=: the sign-in page of a known
     * client; its form sends a known user to the redirect URI with a code.
     */
    Replies.Reply pianoSignIn(Replies.Request request) throws Exception {
        JSONObject client = client(request.query("client_id"), request.query("redirect_uri"));
        if (client == null || !"code".equals(request.query("response_type"))) {
            return SubscriptionReplies.reply(400, "{\"error\":\"invalid_request\"}");
        }
        return signIn(request, account -> client.getString("redirect_uri") + "?code=" + URLEncoder.encode(code(client, account), StandardCharsets.UTF_8));
    }

    /** piano/token {grant_type, code, client_id, redirect_uri}: an access token for an hour, else 400 invalid_grant. */
    Replies.Reply pianoToken(Replies.Request request) throws Exception {
        JSONObject body = SubscriptionReplies.body(request);
        JSONObject client = client(body.optString("client_id"), body.optString("redirect_uri"));
        for (Element account : client != null && "authorization_code".equals(body.optString("grant_type")) ? subscriptions.accounts : List.<Element>of()) {
            if (code(client, account).equals(body.optString("code"))) {
                return SubscriptionReplies.reply(200, new JSONObject().put("access_token", SubscriptionReplies.token("access " + client.getString("client_id"), account.getAttribute("username")))
                        .put("token_type", "Bearer").put("expires_in", 3600).toString());
            }
        }
        return SubscriptionReplies.reply(400, "{\"error\":\"invalid_grant\"}");
    }
}
