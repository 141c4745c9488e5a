package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls over HTTPS: the game's backend at backend.example (the
 * scripts SendFeedback.php and SendWithdrawNotifi.php, which mail the posted body) and the chat
 * server's REST API at api.sendbird.com (DELETE of a user). One HTTPS server on 127.0.0.1:443
 * answers for both names; the app's URLs stay as written. The JVM settings in the surefire argLine
 * point the names at this machine (the hosts file beside this class) and name backend.p12 beside
 * it, a self-signed certificate for both names, as key store (read here) and trust store (read by
 * the app's connections). Every request is recorded, and each mail is logged and recorded instead
 * of sent.
 */
public final class BackendServer {

    private static final Logger LOG = Logger.getLogger("BackendServer");
    private static final String MAIL_SCRIPTS = "/VWORDS_Admin/api/sendFeedback/";
    private static final String CHAT_USERS = "/v3/users/";

    private static HttpsServer sServer;
    private static final List<Request> sRequests = new CopyOnWriteArrayList<>();
    private static final List<Mail> sMails = new CopyOnWriteArrayList<>();

    private BackendServer() {
    }

    /** One request as received: the path is the raw one, as sent (%2B stays %2B). */
    public static final class Request {
        private final String mMethod;
        private final String mPath;
        private final Map<String, List<String>> mHeaders;
        private final String mBody;

        Request(String method, String path, Map<String, List<String>> headers, String body) {
            mMethod = method;
            mPath = path;
            mHeaders = headers;
            mBody = body;
        }

        public String getMethod() {
            return mMethod;
        }

        public String getPath() {
            return mPath;
        }

        /** Header names are matched ignoring case. */
        public Map<String, List<String>> getHeaders() {
            return mHeaders;
        }

        public String getBody() {
            return mBody;
        }
    }

    /** A mail a script sent: the script's name and its email and body parameters. */
    public static final class Mail {
        private final String mScript;
        private final String mEmail;
        private final String mBody;

        Mail(String script, String email, String body) {
            mScript = script;
            mEmail = email;
            mBody = body;
        }

        public String getScript() {
            return mScript;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getBody() {
            return mBody;
        }
    }

    /**
     * Starts the server once; later calls do nothing. Port 443 needs a user allowed to bind it.
     * Robolectric loads a copy of this class in each sandbox (one per distinct SDK and mode
     * configuration), and only the first copy started can hold the port, so the tests that use
     * the server share one sandbox configuration.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (sServer != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        // The JDK's own TLS provider, whichever provider the host has put first.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        sServer = server;
    }

    /** Every request received so far, oldest first. */
    public static List<Request> getRequests() {
        return Collections.unmodifiableList(sRequests);
    }

    /** Every mail the scripts sent so far, oldest first. */
    public static List<Mail> getMails() {
        return Collections.unmodifiableList(sMails);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        sRequests.add(new Request(method, exchange.getRequestURI().getRawPath(),
                copyHeaders(exchange.getRequestHeaders()), body));

        int status;
        String contentType;
        String text;
        if (path.equals(MAIL_SCRIPTS + "SendFeedback.php") || path.equals(MAIL_SCRIPTS + "SendWithdrawNotifi.php")) {
            Map<String, String> params = parseForm(body);
            Mail mail = new Mail(path.substring(MAIL_SCRIPTS.length()), params.get("email"), params.get("body"));
            sMails.add(mail);
            LOG.info("mail from " + mail.getScript() + " for " + mail.getEmail() + ":\n" + mail.getBody());
            status = 200;
            contentType = "text/html; charset=UTF-8";
            text = "Mail sent successfully.";
        } else if (method.equals("DELETE") && path.startsWith(CHAT_USERS) && path.length() > CHAT_USERS.length()) {
            status = 200;
            contentType = "application/json; charset=utf-8";
            text = "{}";
        } else {
            status = 404;
            contentType = "text/plain; charset=UTF-8";
            text = "Not found: " + method + " " + path;
        }

        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> copyHeaders(Headers headers) {
        Map<String, List<String>> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        return Collections.unmodifiableMap(copy);
    }

    // The scripts read application/x-www-form-urlencoded posts, as Volley sends getParams().
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
