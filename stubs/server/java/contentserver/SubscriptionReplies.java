/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in content server: the publisher API of the purchases (API_Helper) and the login services
 * (Merged_Finns_Service, ACS_Service), answered from data/subscriptions.xml: the app's products,
 * the single editions that store users bought, the devices' legacy subscriptions, and the accounts
 * with their passwords and unlocks. What the data does not hold is refused.
 */
final class SubscriptionReplies {

    static final String JSON = "application/json; charset=utf-8";
    static final String ACS_SESSIONS = "https://acs.publisher.example/acs/sessions/";

    private final Content content;
    private final String bundle;
    private final List<Element> products;
    private final List<Element> singlePayments;
    private final List<Element> legacies;
    final List<Element> accounts;

    SubscriptionReplies(Content content) throws Exception {
        this.content = content;
        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("stubs/server/data/subscriptions.xml")).getDocumentElement();
        bundle = data.getAttribute("bundleid");
        products = elements(data, "product");
        singlePayments = elements(data, "singlepayment");
        legacies = elements(data, "legacy");
        accounts = elements(data, "account");
    }

    /**
     * api/{google|amazon}/products/bundleid/{bundle}: the app's products, each with its attributes
     * (flags as booleans, numbers as numbers) and its publication's name;
     * api/{store}/singlepayment/userid/{Base64 user}/package/{bundle}: the user's single editions;
     * api/legacy/bundleid/{bundle}/deviceid/{device}: the device's legacy subscription, else 404.
     * Another app's lists are empty.
     */
    Replies.Reply publisherApi(Replies.Request request) throws JSONException {
        String[] path = request.path.split("/");
        if (path.length == 6 && path[3].equals("products") && path[4].equals("bundleid")) {
            JSONArray list = new JSONArray();
            for (Element product : path[5].equals(bundle) ? products : List.<Element>of()) {
                JSONObject item = new JSONObject().put("BundleID", bundle).put("platform_name", path[2])
                        .put("publication_name", content.publication(product.getAttribute("Guid")).name);
                for (Map.Entry<String, String> attribute : Content.attributes(product).entrySet()) {
                    String value = attribute.getValue();
                    item.put(attribute.getKey(), value.equals("true") ? Boolean.TRUE : value.matches("\\d+") ? (Object) Integer.valueOf(value) : value);
                }
                list.put(item);
            }
            return reply(200, list.toString());
        }
        if (path.length == 8 && path[3].equals("singlepayment") && path[4].equals("userid") && path[6].equals("package")) {
            String user = new String(Base64.getDecoder().decode(path[5]), StandardCharsets.UTF_8);
            JSONArray list = new JSONArray();
            for (Element payment : path[7].equals(bundle) ? singlePayments : List.<Element>of()) {
                if (payment.getAttribute("store").equals(path[2]) && payment.getAttribute("user").equals(user)) {
                    list.put(new JSONObject().put("user_id", user).put("token", payment.getAttribute("token"))
                            .put("product_id", payment.getAttribute("product_id")).put("purchase_guid", payment.getAttribute("edition")));
                }
            }
            return reply(200, list.toString());
        }
        if (path.length == 7 && path[2].equals("legacy") && path[3].equals("bundleid") && path[5].equals("deviceid") && path[4].equals(bundle)) {
            for (Element legacy : legacies) {
                if (legacy.getAttribute("deviceid").equals(path[6])) {
                    String publication = legacy.getAttribute("publication");
                    return reply(200, new JSONObject().put("product_id", legacy.getAttribute("product_id"))
                            .put("google_token", legacy.getAttribute("token")).put("expiry", legacy.getAttribute("expiry"))
                            .put("publication_guid", publication).put("publication_name", content.publication(publication).name).toString());
                }
            }
        }
        return null;
    }

    /**
     * The merged login service: {username, password, appID}, or a refresh {accessToken, refreshToken,
     * appID}, gets the account's user, tokens and unlocks, with a session cookie; else 400 Invalid
     * Credentials.
     */
    Replies.Reply mergedLogin(Replies.Request request) throws JSONException {
        JSONObject body = body(request);
        Element account = null;
        for (Element each : accounts) {
            String username = each.getAttribute("username");
            if (body.has("username") ? username.equals(body.optString("username")) && each.getAttribute("password").equals(body.optString("password"))
                    : token("refresh", username).equals(body.optString("refreshToken"))) {
                account = each;
            }
        }
        if (account == null) {
            return reply(400, "{\"error\":\"Invalid Credentials\"}");
        }
        String username = account.getAttribute("username");
        JSONArray unlocks = new JSONArray();
        for (Element unlock : elements(account, "unlock")) {
            unlocks.put(unlock.getTextContent().trim());
        }
        Replies.Reply reply = reply(200, new JSONObject().put("user", user(account)).put("accessToken", token("access", username))
                .put("refreshToken", token("refresh", username)).put("expiresIn", 3600).put("loginType", account.getAttribute("loginType"))
                .put("unlocks", unlocks).toString());
        reply.headers.put("Set-Cookie", "session=" + token("access", username) + "; Path=/; Secure");
        return reply;
    }

    /**
     * acs/login: a POST of {"rememberMe", "authCredentials": {username, password}} gets 201 and the
     * location of its session, which answers the login; a GET gets 401, since no session is kept
     * between requests.
     */
    Replies.Reply acsLogin(Replies.Request request) throws JSONException {
        if (!"POST".equals(request.method)) {
            return reply(401, "{\"error\":\"Not logged in\"}");
        }
        JSONObject credentials = body(request).optJSONObject("authCredentials");
        String session = credentials == null ? "" : token(credentials.optString("username"), credentials.optString("password"));
        return reply(201, new JSONObject().put("location", ACS_SESSIONS + session).toString());
    }

    /** acs/sessions/{session}: the user whose username and password made the session, else 401. */
    Replies.Reply acsSession(Replies.Request request) throws JSONException {
        for (Element account : accounts) {
            if (request.path.equals("/acs/sessions/" + token(account.getAttribute("username"), account.getAttribute("password")))) {
                return reply(200, user(account).toString());
            }
        }
        return reply(401, "{\"error\":\"Not logged in\"}");
    }

    /** acs/forgottenpassword: {username} of an account gets 200 (the reset mail is its business), else 404. */
    Replies.Reply acsPasswordReset(Replies.Request request) throws JSONException {
        String username = body(request).optString("username");
        for (Element account : accounts) {
            if (account.getAttribute("username").equals(username)) {
                return reply(200, "{}");
            }
        }
        return reply(404, "{\"error\":\"No such user\"}");
    }

    static JSONObject user(Element account) throws JSONException {
        return new JSONObject().put("alias", account.getAttribute("alias")).put("email", account.getAttribute("username"))
                .put("firstName", account.getAttribute("firstName")).put("lastName", account.getAttribute("lastName"));
    }

    /** A token of the account's (or a session of the credentials'), the same each time. */
    static String token(String kind, String of) {
        return UUID.nameUUIDFromBytes((kind + "\n" + of).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static JSONObject body(Replies.Request request) throws JSONException {
        return new JSONObject(new String(request.body, StandardCharsets.UTF_8));
    }

    static Replies.Reply reply(int status, String json) {
        return new Replies.Reply(status, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    static List<Element> elements(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }
}
