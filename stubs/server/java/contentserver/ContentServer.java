/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in content server for the hosts that the code names (see Replies), serving the sample
 * data of stubs/server/data. It is an HTTP proxy on 127.0.0.1, and start() points the JVM's proxy
 * settings (http/https.proxyHost and proxyPort, read per connection by HttpURLConnection and
 * okhttp) at it. A CONNECT to a served host opens a TLS tunnel that this server ends itself, with
 * a certificate for those hosts that keytool makes at start; HttpsURLConnection's default socket
 * factory and javax.net.ssl.trustStore (read by okhttp's default trust manager) trust it. Other
 * hosts get 502 (404 over plain HTTP), so nothing leaves the machine.
 *
 * Robolectric loads test classes anew in each sandbox, so the one server of the JVM lives in the
 * system class loader, and the static methods called from a sandbox are handed on to it.
 */
public final class ContentServer {

    private static final String PASSWORD = "content-server";
    private static ContentServer running;

    private final Replies replies;
    private final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final ExecutorService workers = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "content-server");
        thread.setDaemon(true);
        return thread;
    });
    private final SSLSocketFactory tunnels;
    private final SSLContext trusting;
    private final File trustStore;
    private volatile boolean down;
    private volatile boolean held;

    /** Starts the server once; later calls only set the routing again. */
    public static synchronized void start() {
        if (shared() != ContentServer.class) {
            handOn("start", new Class<?>[0]);
            return;
        }
        try {
            if (running == null) {
                running = new ContentServer(new File("stubs/server/data"));
            }
            running.route();
        } catch (Exception e) {
            throw new IllegalStateException("The content server did not start", e);
        }
    }

    /** Down, the server answers every request with 503 Service Unavailable. */
    public static synchronized void setDown(boolean down) {
        if (shared() != ContentServer.class) {
            handOn("setDown", new Class<?>[] {boolean.class}, down);
        } else if (running != null) {
            running.down = down;
        }
    }

    /** Held, the server keeps each reply back until it is let go again. */
    public static synchronized void setHeld(boolean held) {
        if (shared() != ContentServer.class) {
            handOn("setHeld", new Class<?>[] {boolean.class}, held);
        } else if (running != null) {
            running.held = held;
        }
    }

    /** The front page template that the news app's config names (null: the data's), as a test picks one. */
    public static synchronized void setFrontPage(String template) {
        if (shared() != ContentServer.class) {
            handOn("setFrontPage", new Class<?>[] {String.class}, template);
        } else {
            NewsReplies.frontPage = template;
        }
    }

    /** The time (yyyyMMddHHmmss) that the news data is served as of (null: its lastUpdated), as a test moves it on. */
    public static synchronized void setNewsTime(String time) {
        if (shared() != ContentServer.class) {
            handOn("setNewsTime", new Class<?>[] {String.class}, time);
        } else {
            NewsReplies.newsTime = time;
        }
    }

    /** The day whose puzzles the news app's puzzles.aspx gives (null: the data's, puzzles.xml's date), as a test picks one. */
    public static synchronized void setPuzzlesDay(String date) {
        if (shared() != ContentServer.class) {
            handOn("setPuzzlesDay", new Class<?>[] {String.class}, date);
        } else {
            NewsServicesReplies.day = date;
        }
    }

    /** The variant of data/mustache/subscriptions.json that the mustache config's subscriptions are (null: config.json's own), as a test picks one. */
    public static synchronized void setMustacheLogin(String variant) {
        if (shared() != ContentServer.class) {
            handOn("setMustacheLogin", new Class<?>[] {String.class}, variant);
        } else {
            MustacheLoginReplies.variant = variant;
        }
    }

    /** Whether the mustache app's config carries its data-capture form, as a test asks. */
    public static synchronized void setDataCaptureForm(boolean on) {
        if (shared() != ContentServer.class) {
            handOn("setDataCaptureForm", new Class<?>[] {boolean.class}, on);
        } else {
            MustacheServicesReplies.dataCaptureForm = on;
        }
    }

    private static Class<?> shared() {
        try {
            return Class.forName(ContentServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return ContentServer.class;
        }
    }

    private static void handOn(String method, Class<?>[] types, Object... arguments) {
        try {
            shared().getMethod(method, types).invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentServer(File data) throws Exception {
        replies = new Replies(new Content(data));

        // A key pair and certificate for the served hosts, and a trust store that holds the certificate
        File folder = Files.createTempDirectory("content-server").toFile();
        File keyStore = new File(folder, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "server",
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=Stand-in content server",
                "-ext", "SAN=" + replies.routes.keySet().stream().map(host -> "dns:" + host).collect(Collectors.joining(",")))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore.toPath())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext serving = SSLContext.getInstance("TLS", "SunJSSE");
        serving.init(keyManagers.getKeyManagers(), null, null);
        tunnels = serving.getSocketFactory();

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("content-server", keys.getCertificate("server"));
        trustStore = new File(folder, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trusted);
        trusting = SSLContext.getInstance("TLS", "SunJSSE");
        trusting.init(null, trustManagers.getTrustManagers(), null);
        for (File file : new File[] {trustStore, keyStore, folder}) {
            file.deleteOnExit();
        }

        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket connection = listener.accept();
                    workers.execute(() -> serve(connection));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "content-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Points this JVM's proxy settings at the server and makes its TLS trust the server's certificate. */
    private void route() {
        String port = String.valueOf(listener.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
    }

    private void serve(Socket connection) {
        try (Socket plain = connection) {
            InputStream in = plain.getInputStream();
            String first = line(in);
            if (first != null && first.startsWith("CONNECT ")) {
                headers(in);
                String target = first.split(" ")[1];
                String host = target.substring(0, target.lastIndexOf(':')).toLowerCase();
                OutputStream out = plain.getOutputStream();
                if (!replies.routes.containsKey(host)) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket tls = (SSLSocket) tunnels.createSocket(plain, host, 443, true)) {
                    tls.setUseClientMode(false);
                    exchange(tls.getInputStream(), tls.getOutputStream(), host, null);
                }
            } else {
                exchange(in, plain.getOutputStream(), null, first);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Answers requests on one connection until it closes. tunnelHost is the CONNECT's host, if any. */
    private void exchange(InputStream in, OutputStream out, String tunnelHost, String first) throws IOException {
        for (String line = first != null ? first : line(in); line != null && !line.isEmpty(); line = line(in)) {
            String[] parts = line.split(" ");
            Replies.Request request = new Replies.Request();
            request.headers = headers(in);
            URI uri = URI.create(parts[1]);
            request.host = tunnelHost != null ? tunnelHost
                    : uri.getHost() != null ? uri.getHost().toLowerCase() : request.headers.getOrDefault("host", "").replaceAll(":.*", "");
            request.path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            request.method = parts[0];
            request.body = in.readNBytes(Integer.parseInt(request.headers.getOrDefault("content-length", "0")));
            String body = new String(request.body, StandardCharsets.UTF_8);
            // a form's fields are read as the query's
            String form = request.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded") ? body : "";
            for (String pair : ((uri.getRawQuery() == null ? "" : uri.getRawQuery()) + "&" + form).split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    request.query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                            equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }

            Replies.Reply reply;
            try {
                while (held) {
                    Thread.sleep(10);
                }
                reply = down ? new Replies.Reply(503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8))
                        : ranged(request, replies.reply(request));
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Replies.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status < 300 ? " OK" : " Error")
                    .append("\r\nContent-Type: ").append(reply.type).append("\r\nContent-Length: ").append(reply.body.length).append("\r\n");
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!parts[0].equals("HEAD")) {
                out.write(reply.body);
            }
            out.flush();
            if ("close".equalsIgnoreCase(request.headers.get("connection"))) {
                return;
            }
        }
    }

    /** A Range of bytes N- or N-M is sent as 206, unless an If-Range no longer matches Last-Modified. */
    private static Replies.Reply ranged(Replies.Request request, Replies.Reply reply) {
        String range = request.headers.get("range");
        String ifRange = request.headers.get("if-range");
        if (reply.status != 200 || range == null || !range.startsWith("bytes=")
                || ifRange != null && !ifRange.equals(reply.headers.get("Last-Modified"))) {
            return reply;
        }
        String[] ends = range.substring(6).split("-", -1);
        int length = reply.body.length;
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? length - 1 : Math.min(Integer.parseInt(ends[1]), length - 1);
        if (from >= length || from > to) {
            Replies.Reply unsatisfiable = new Replies.Reply(416, "text/plain", new byte[0]);
            unsatisfiable.headers.put("Content-Range", "bytes */" + length);
            return unsatisfiable;
        }
        Replies.Reply part = new Replies.Reply(206, reply.type, java.util.Arrays.copyOfRange(reply.body, from, to + 1));
        part.headers.putAll(reply.headers);
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
        return part;
    }

    /** One line of an HTTP head, read byte by byte so that nothing after it is taken; null at the end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() > 0 ? line.toString(StandardCharsets.ISO_8859_1) : null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> headers = new java.util.LinkedHashMap<>();
        for (String line = line(in); line != null && !line.isEmpty(); line = line(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
