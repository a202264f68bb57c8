// Stand-in for the app's own servers (api.example, backend.example, hitchhiker-api.example,
// hitchhiker-service.example, api.rides.example, rideshare.example) and the Google, Facebook and
// Instagram web services it calls: one HTTPS server on 127.0.0.1:443 that answers every host by
// path, keeps what the app sends (in memory, for one run) and computes each answer from it.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The server: {@link #start()} binds it once per JVM, with the key store named by the system
 * property app.server.keystore (password changeit). Requests are served one at a time against the
 * shared state of {@link Users}, {@link Plans}, {@link Live} and {@link WebServices}.
 */
public final class AppServer implements HttpHandler {
    static final Users users = new Users();
    static final Plans plans = new Plans();
    static final Live live = new Live();
    static final WebServices web = new WebServices();
    private static final AtomicLong ids = new AtomicLong();
    private static HttpsServer server;

    /** Starts the server unless this JVM already runs it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("app.server.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            managers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(managers.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's TLS
            // classes fail to initialise through it (it lacks some curves they list): initialise
            // them now, without it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            if (conscrypt != null) {
                Security.removeProvider(conscrypt.getName());
            }
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, position);
                }
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", new AppServer());
            https.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "appserver");
                thread.setDaemon(true);
                return thread;
            }));
            https.start();
            server = https;
            System.out.println("[appserver] listening on https://127.0.0.1:443");
        } catch (Exception e) {
            System.err.println("[appserver] not started: " + e);
        }
    }

    /** The GCM data messages kept for a registration id, as JSON array text: what GCM would deliver to that device. */
    public static synchronized String gcmMessages(String registrationId) {
        return web.messagesFor(registrationId).toString();
    }

    static long nextId() {
        return ids.incrementAndGet();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            synchronized (AppServer.class) {
                reply = route(exchange, body);
            }
            exchange.getResponseHeaders().putAll(reply.headers);
            if (reply.type != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.type);
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * Requests are routed by path alone, whatever host they name, so a path that different real
     * services would each answer reaches a single handler here, and only GET and POST are served.
     */
    private static Reply route(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("GET")) {
            if (path.equals("/maps/api/geocode/json")) return Reply.json(web.geocode(query));
            if (path.equals("/maps/api/place/autocomplete/json")) return Reply.json(web.autocomplete(query));
            if (path.equals("/maps/api/directions/json")) return Reply.json(web.directions(query));
            if (path.equals("/appUserCertificate/ParameterName")) return users.certificate(query);
            if (path.startsWith("/v1/userAccount/picture/")) return users.picture(path.substring(24));
            if (path.startsWith("/v1/users/")) return web.instagramUser(path.substring(10));
            // Any GET path ending in /picture, on any host, gets a generated placeholder image
            // from WebServices.placeholder, with no redirect, whereas Facebook's Graph picture
            // endpoint answers with the user's own profile picture, usually by redirecting to it.
            if (path.endsWith("/picture")) return Reply.image(WebServices.placeholder(path, query));
            return Reply.status(404);
        }
        if (!exchange.getRequestMethod().equals("POST")) return Reply.status(405);
        if (path.equals("/gcm/send")) {
            return web.gcmSend(exchange.getRequestHeaders().getFirst("Authorization"), json(body));
        }
        if (path.startsWith("/v1/userAccount/upload/")) {
            return users.upload(path.substring(23), exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JSONObject request = json(body);
        JSONObject answer;
        switch (path) {
            case "/v1/userAccount/createUser": answer = users.createUser(request); break;
            case "/v1/userAccount/registerUser": answer = users.login(request); break;
            case "/v1/userAccount/createUploadUrl": answer = users.createUploadUrl(); break;
            case "/v1/userAccount/chatInfo": answer = users.chatInfo(request); break;
            case "/v1/user/RegisterUser": answer = users.registerProfile(request); break;
            case "/v1/user/ClearUser": answer = users.clear(request); break;
            case "/v1/user/GetCoTravelers": answer = users.coTravelers(request); break;
            case "/v1/user/SubmitRating": answer = users.rate(request); break;
            case "/v1/user/GetAllUsers": answer = users.allUsers(request); break;
            case "/v1/version": answer = ok().put("Version", Integer.getInteger("app.server.version", 1)); break;
            case "/v1/plan/postRide": answer = plans.postRide(request); break;
            case "/v1/plan/updateSimplePost": answer = plans.updateSimplePost(request); break;
            case "/v1/plan/unregisterRide": answer = plans.unregisterRide(request); break;
            case "/v1/plan/getRides": answer = plans.getRides(request); break;
            case "/v1/plan/updateRide": answer = plans.updateRide(request); break;
            case "/v1/hitchhiker/Init": answer = live.init(request); break;
            case "/v1/hitchhiker/CheckJourney": answer = live.checkJourney(request); break;
            case "/v1/hitchhiker/Order": answer = live.order(request); break;
            case "/v1/driver/CheckForHitchhikers": answer = live.checkForHitchhikers(request); break;
            case "/v1/driver/BookHitchhiker": answer = live.book(request); break;
            case "/v1/user/GetConnectedUsers": answer = live.connectedUsers(request); break;
            default: return Reply.status(404);
        }
        return Reply.json(answer);
    }

    private static JSONObject json(byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** A reply the app's own JsonUtils.postJson accepts: "Result" true. */
    static JSONObject ok() throws Exception {
        return new JSONObject().put("Result", true);
    }

    /** A reply JsonUtils.postJson turns into null. */
    static JSONObject refused() throws Exception {
        return new JSONObject().put("Result", false);
    }

    /** Great-circle distance in metres between two points in degrees. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Distance in metres between two of the app's points ({"lat":E6,"lon":E6}). */
    static double metres(JSONObject a, JSONObject b) {
        return metres(a.optInt("lat") / 1e6, a.optInt("lon") / 1e6, b.optInt("lat") / 1e6, b.optInt("lon") / 1e6);
    }

    /** Status, content type, headers and body of one answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, java.util.List<String>> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply image(byte[] bytes) {
            return new Reply(200, bytes.length > 1 && bytes[1] == 'P' ? "image/png" : "image/jpeg", bytes);
        }

        static Reply status(int status) {
            return new Reply(status, null, new byte[0]);
        }

        Reply header(String name, String value) {
            headers.put(name, java.util.List.of(value));
            return this;
        }
    }
}
