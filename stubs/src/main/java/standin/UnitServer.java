/*
 * Stand-in for a managed unit (network appliance) and its web management interface: a small HTTP
 * and HTTPS server on 127.0.0.1 with a login form that sets a session cookie, pages behind the
 * login and a logout URL. The HTTPS side uses a self-signed key made with the JDK's keytool at
 * start. More pages are added with addPage.
 *
 * It also answers the pages the Scheduler's Firewall requests: login.cgi (username, password)
 * and logout.cgi, the state document state.xml, the preferences file prefs.exp (url-encoded
 * name=value pairs ending with a checksum), main.cgi, which stores posted name=value pairs as
 * preferences, and upload.cgi, which takes a firmware file. Posts are answered with a status
 * document whose result is 1, or 0 for wrong credentials. These pages do not check the session:
 * the JDK server sends its cookie header as "Set-cookie", which the code's cookie handler
 * (ListCookieHandler) does not read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UnitServer {

    public static final String COOKIE = "unitsession";

    public static final String STORE_PASSWORD = "unitpass";

    private final String user;

    private final String password;

    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private HttpServer http;

    private HttpsServer https;

    private File keyStoreFile;

    /** The unit's preferences, as prefs.exp lists them and main.cgi changes them. */
    public final Map<String, String> prefs = new ConcurrentHashMap<String, String>();

    /** Size in bytes of the last firmware file uploaded, -1 before any. */
    public volatile long uploadedFirmwareSize = -1;

    public UnitServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Starts on the given ports of 127.0.0.1; port 0 picks a free one, -1 leaves that side off. */
    public void start(int httpPort, int httpsPort) throws Exception {
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            http.setExecutor(Executors.newCachedThreadPool());
        }
        if (httpsPort >= 0) {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
            https.setExecutor(Executors.newCachedThreadPool());
        }
        addHandler("/login.html", ex -> send(ex, 200, loginForm("")));
        addHandler("/login", this::login);
        addHandler("/logout", ex -> {
            sessions.remove(sessionOf(ex));
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
            send(ex, 200, "<html><body><h1>Logged out</h1></body></html>");
        });
        addPage("/main.html", ex -> send(ex, 200, mainPage(ex)));
        addUnitPages();
        if (http != null) {
            http.start();
        }
        if (https != null) {
            https.start();
        }
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public File getKeyStoreFile() {
        return keyStoreFile;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    /** Serves path (and all below it) on both sides, to anyone. */
    public void addHandler(String path, HttpHandler handler) {
        HttpHandler safe = ex -> {
            try {
                handler.handle(ex);
            } finally {
                ex.close();
            }
        };
        if (http != null) {
            http.createContext(path, safe);
        }
        if (https != null) {
            https.createContext(path, safe);
        }
    }

    /** Serves path behind the login: without a valid session cookie it redirects to the form. */
    public void addPage(String path, HttpHandler handler) {
        addHandler(path, ex -> {
            if (sessions.contains(sessionOf(ex))) {
                handler.handle(ex);
            } else {
                ex.getResponseHeaders().add("Location", "/login.html");
                send(ex, 302, "");
            }
        });
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        if (user.equals(form.get("user")) && password.equals(form.get("password"))) {
            String id = UUID.randomUUID().toString();
            sessions.add(id);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
            send(ex, 200, mainPage(ex));
        } else {
            send(ex, 200, loginForm("Wrong user name or password."));
        }
    }

    /** The serial number the unit reports, from its preferences. */
    public String getSerial() {
        return prefs.getOrDefault("serialNumber", "");
    }

    private void addUnitPages() {
        prefs.putIfAbsent("serialNumber", "0017C5000001");
        prefs.putIfAbsent("firewallName", "unit");
        prefs.putIfAbsent("syslogServerName", "");
        prefs.putIfAbsent("syslogServerPort", "514");
        addHandler("/login.cgi", ex -> {
            Map<String, String> form = readForm(ex);
            if (user.equals(form.get("username")) && password.equals(form.get("password"))) {
                String id = UUID.randomUUID().toString();
                sessions.add(id);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
                sendXml(ex, "<status><result>1</result><serialNumber>" + getSerial() + "</serialNumber><randomSeedHash>"
                        + id.replace("-", "") + "</randomSeedHash></status>");
            } else {
                sendXml(ex, "<status><result>0</result></status>");
            }
        });
        addHandler("/logout.cgi", ex -> {
            sessions.remove(sessionOf(ex));
            sendXml(ex, "<status><result>1</result></status>");
        });
        addHandler("/state.xml", ex -> sendXml(ex, "<firewallState><autoUpdatePost><fwUpdateRequest><serialNumber>" + getSerial()
                + "</serialNumber><productCode>" + prefs.getOrDefault("productCode", "1") + "</productCode><firmwareVersion>"
                + prefs.getOrDefault("firmwareVersion", "1.0") + "</firmwareVersion></fwUpdateRequest></autoUpdatePost>"
                + "<firewallName>" + prefs.get("firewallName") + "</firewallName></firewallState>"));
        addHandler("/prefs.exp", ex -> {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new java.util.TreeMap<String, String>(prefs).entrySet()) {
                sb.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            sb.append("checksum=").append(Integer.toHexString(sb.toString().hashCode())).append('&');
            send(ex, 200, sb.toString());
        });
        addHandler("/main.cgi", ex -> {
            prefs.putAll(readForm(ex));
            sendXml(ex, "<status><result>1</result></status>");
        });
        addHandler("/upload.cgi", ex -> {
            uploadedFirmwareSize = readBody(ex).length;
            sendXml(ex, "<status><result>1</result></status>");
        });
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String loginForm(String note) {
        return "<html><body><p>" + note + "</p><form method=\"post\" action=\"/login\">"
                + "User <input name=\"user\"> Password <input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" value=\"Login\"></form></body></html>";
    }

    private String mainPage(HttpExchange ex) {
        return "<html><body><h1>Unit status</h1><p>Logged in as " + user + ", " + ex.getRequestMethod()
                + " " + ex.getRequestURI() + "</p><a href=\"/logout\">Logout</a></body></html>";
    }

    /** The value of the session cookie of the request, or "" when it has none. */
    public static String sessionOf(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    /** The url-encoded form of a POST body. */
    public static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(readBody(ex), StandardCharsets.UTF_8).split("&")) {
            String[] nv = pair.split("=", 2);
            if (nv.length == 2) {
                form.put(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv[1], "UTF-8"));
            }
        }
        return form;
    }

    public static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A TLS context with a new self-signed RSA key for 127.0.0.1, made by keytool. */
    private SSLContext selfSignedContext() throws Exception {
        keyStoreFile = File.createTempFile("unit", ".p12");
        keyStoreFile.delete();
        keyStoreFile.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "unit", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "365", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** java standin.UnitServer httpPort httpsPort [user password [serial]] */
    public static void main(String[] args) throws Exception {
        UnitServer unit = new UnitServer(args.length > 3 ? args[2] : "admin", args.length > 3 ? args[3] : "password");
        if (args.length > 4) {
            unit.prefs.put("serialNumber", args[4]);
        }
        unit.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Unit stand-in listening on 127.0.0.1: HTTP " + unit.getHttpPort() + ", HTTPS " + unit.getHttpsPort());
    }
}
