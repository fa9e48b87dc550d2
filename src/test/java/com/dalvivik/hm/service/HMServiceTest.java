/*
 * Starts a UnitServer once for the whole class, copies the hm directory tree into a temporary
 * root, rewrites the copied hmconfig.xml so its hosts point at that server and adds two more
 * hosts, then starts the proxy through the HMServiceInvoker singleton on a free local port. Most
 * tests drive the running proxy over plain HTTP through request, carrying the SSOSESSIONID cookie
 * it hands out from one call to the next. Others call HostsManager, ESA, HMX509TrustManager or
 * HMService directly. The proxy and the server are shared by every test and stopped after the last
 * one.
 */
package com.dalvivik.hm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvivik.hm.event.HMEventPublisher;
import com.dalvivik.hm.manager.HostsManager;
import com.dalvivik.hm.model.HostInfo;
import com.dalvivik.hm.util.HMX509TrustManager;
import com.dalvivik.sgms.daemons.ESA;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.UnitServer;

/** The proxy started as HMServiceInvoker.main starts it, in front of the unit stand-in. */
public class HMServiceTest {

    private static UnitServer unit;
    private static File root;
    private static int port;

    /**
     * Runs once before any test, in a fixed order: the server must be running first because its
     * ports go into the config, and the config path property is set before the proxy is started.
     */
    @BeforeClass
    public static void start() throws Exception {
        unit = new UnitServer("admin", "password");
        unit.start(0, 0);
        root = Files.createTempDirectory("hm").toFile();
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds 003_dalvivik.
        Path src = Paths.get("003_dalvivik/src/main/hm");
        try (Stream<Path> files = Files.walk(src)) {
            // Files.walk lists each directory before its contents, so every target directory
            // exists before a file is copied into it; src itself relativizes to an empty path,
            // which resolves to root, already present.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = root.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Path config = root.toPath().resolve("hmconfig.xml");
        // String.replace changes every occurrence: each 18081 becomes the server's HTTP port, each
        // 18444 its HTTPS port, and a SO_TIMEOUT of 10000 becomes 1000. The host bad has the wrong
        // password and manual names ManualLoginModule; both are spliced in before the closing
        // HOSTS tag, so nothing is added if the file lacks that tag.
        String xml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("18081", "" + unit.getHttpPort()).replace("18444", "" + unit.getHttpsPort())
                .replace("<SO_TIMEOUT>10000", "<SO_TIMEOUT>1000")
                .replace("</HOSTS>", "<HOST id=\"bad\"><ADDRESS>127.0.0.1</ADDRESS><PORT>" + unit.getHttpPort()
                        + "</PORT><USER>admin</USER><PASSWORD>wrong</PASSWORD></HOST><HOST id=\"manual\"><ADDRESS>127.0.0.1</ADDRESS><PORT>"
                        + unit.getHttpPort() + "</PORT><LOGIN_MODULE>com.dalvivik.hm.login.ManualLoginModule</LOGIN_MODULE></HOST></HOSTS>");
        Files.write(config, xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty("hmconfig.filepath", config.toString());
        // Binding to port 0 lets the system pick a free port; the socket is closed at once so the
        // proxy can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The invoker is a singleton; port, session handling and root directory are set before
        // startHMService, which must report true or no test runs.
        HMServiceInvoker invoker = HMServiceInvoker.getInstance();
        invoker.setPort(port);
        invoker.setAutoManageSession(true);
        invoker.setRootDir(root.getPath());
        assertTrue(invoker.startHMService());
    }

    @AfterClass
    public static void stop() {
        // The proxy is stopped before the server behind it.
        HMServiceInvoker.getInstance().stopHMService();
        unit.stop();
    }

    /** Sends a request; returns {SSOSESSIONID set by the proxy or the one sent, body}. */
    private static String[] request(String path, String session, String postBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Redirects are not followed, so a redirect reply fails the status check below instead of
        // being chased.
        c.setInstanceFollowRedirects(false);
        if (session != null) {
            c.setRequestProperty("Cookie", "SSOSESSIONID=" + session);
        }
        // A body makes setDoOutput turn the request into a POST; without one it stays a GET.
        if (postBody != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request; error pages must come with 200 too, as
        // errorPagesCarryTheirCode relies on.
        assertEquals(200, c.getResponseCode());
        // Header 0 is the status line, whose key is null, so the scan starts at 1 and stops at the
        // first missing key; each value starting with SSOSESSIONID= replaces the session, the last
        // one winning, and substring(13) drops those 13 characters, so SSOSESSIONID=abc gives abc.
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            if (c.getHeaderField(i).startsWith("SSOSESSIONID=")) {
                session = c.getHeaderField(i).substring(13);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String[] { session, new String(in.readAllBytes(), StandardCharsets.UTF_8) };
        }
    }

    @Test
    public void loginThenForwardWithTheUnitsCookie() throws Exception {
        // No cookie is sent; the proxy's Set-Cookie supplies the session used in the next request.
        String[] login = request("/performLogin?uid=1", null, null);
        // The body is the server's reply to the login POST the proxy made for host 1.
        assertTrue(login[0] != null && login[1].contains("Logged in as admin, POST /login"));
        assertTrue(request("/main.html", login[0], null)[1].contains("GET /main.html"));
    }

    @Test
    public void manualLoginModuleOnlyFetchesTheLoginForm() throws Exception {
        // With ManualLoginModule the proxy returns the server's login form rather than a logged-in
        // page.
        assertTrue(request("/performLogin?uid=manual", null, null)[1].contains("<form method=\"post\" action=\"/login\">"));
    }

    /** a unit row of PARAMS reached over HTTP on this machine, as admin/password */
    private static void addUnit(String id, int port) throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (PreparedStatement s = c.prepareStatement("INSERT INTO PARAMS (ID, managedAddress, httpsMgmt, httpMgmtPort, adminname,"
                + " password, password_enc) VALUES (?, '127.0.0.1', '0', ?, 'admin', ?, '1')")) {
            s.setString(1, id);
            s.setString(2, "" + port);
            s.setString(3, SGMSUtil.encrypt("password"));
            s.executeUpdate();
        } finally {
            // The connection goes back to the pool even when the insert fails.
            pool.freeConnection(c);
        }
    }

    @Test
    public void loginToUnitHeldInDatabase() throws Exception {
        // UT0001 is not in hmconfig.xml, so the proxy can find it only through the PARAMS row.
        addUnit("UT0001", unit.getHttpPort());
        assertTrue(request("/performLogin?uid=UT0001", null, null)[1].contains("Logged in as admin, POST /login"));
    }

    @Test
    public void anEsaWhoseVersionCannotBeReadFailsItsLoginWithTheReason() throws Exception {
        addUnit("UT0005", unit.getHttpPort());
        // The ESA is given the server's address and HTTP port, and a node id matching the PARAMS
        // row just added.
        ESA esa = new ESA("127.0.0.1", "admin", "password");
        esa.set("nodeId", "UT0005");
        esa.set("port", "" + unit.getHttpPort());
        assertFalse(esa.login());
        // the failed version request's own code and reason, not a generic "login failed"
        assertEquals(0, esa.getSimpleError().getCode());
        assertTrue(esa.errorStack.toString(), esa.errorStack.toString().contains("(Status Code-404)"));
    }

    @Test
    public void logoutUrlGivesLoggedOutPage() throws Exception {
        // A session from a fresh login is needed so that /logout has one to end.
        String session = request("/performLogin?uid=1", null, null)[0];
        assertTrue(request("/logout", session, null)[1].contains("You have been Logged out."));
    }

    @Test
    public void hmserverServesItsFiles() throws Exception {
        // The stylesheet is fetched without any session cookie.
        assertTrue(request("/hmserver/css/hm.css", null, null)[1].contains(".severity300"));
    }

    @Test
    public void errorPagesCarryTheirCode() throws Exception {
        // Host 77 is in neither hmconfig.xml nor PARAMS and gives 1900; host bad, with its wrong
        // password, gives 1008; main.html without a session gives 5003.
        String page = request("/performLogin?uid=77", null, null)[1];
        assertTrue(page, page.contains("[Error Code:1900] No address is known for host id [77].") && page.contains("severity300"));
        assertTrue(request("/performLogin?uid=bad", null, null)[1].contains("[Error Code:1008]"));
        assertTrue(request("/main.html", null, null)[1].contains("[Error Code:5003]"));
    }

    @Test
    public void recordingWritesRcdFile() throws Exception {
        String session = request("/performLogin?uid=1", null, null)[0];
        // Recording is started and stopped through events tied to the session; the POST body a=1
        // sent in between is what must land in records/REC1_1.rcd under root.
        HMEventPublisher.getInstance().publishStartRecordingEvent(session, "REC1");
        assertTrue(request("/main.html", session, "a=1")[1].contains("POST /main.html"));
        HMEventPublisher.getInstance().publishStopRecordingEvent(session);
        File rcd = new File(root, "records/REC1_1.rcd");
        // The file may appear after the stop event returns, so it is polled up to 50 times at 100
        // ms, about 5 s, before the read is tried.
        for (int i = 0; i < 50 && !rcd.exists(); i++) {
            Thread.sleep(100);
        }
        assertEquals("a=1", new String(Files.readAllBytes(rcd.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void httpsLoginTrustsSelfSignedUnit() throws Exception {
        assertTrue(request("/performLogin?uid=2", null, null)[1].contains("Logged in as admin"));
    }

    @Test
    public void failedForcedLoginLeavesTheUnitUsable() throws Exception {
        // A second server, separate from the shared one, so stopping it leaves the other tests
        // unaffected.
        UnitServer down = new UnitServer("admin", "password");
        down.start(0, -1);
        addUnit("UT0002", down.getHttpPort());
        HostsManager hosts = HostsManager.getInstance();
        // The first forced login is made while the server is still up.
        hosts.performLogin("UT0002", true);
        down.stop();
        try {
            hosts.performLogin("UT0002", true);
            fail("logged in to a stopped unit");
        } catch (Exception expected) {
        }
        // getHostInfo runs on a daemon thread with a 5 s limit: if the failed login left the host
        // entry blocked, get throws TimeoutException and the test fails instead of hanging, and
        // the stuck thread does not keep the JVM alive.
        FutureTask<HostInfo> later = new FutureTask<HostInfo>(() -> hosts.getHostInfo("UT0002"));
        Thread t = new Thread(later);
        t.setDaemon(true);
        t.start();
        assertNotNull(later.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void libraryLoginGivesClientForTheUnit() throws Exception {
        // Logs in to host 1 without going through the proxy; the returned HostInfo's client and
        // target host are then used to fetch a page directly.
        HostInfo info = HostsManager.getInstance().performLogin("1", true);
        String page = EntityUtils.toString(info.getHttpClient().execute(info.getTargetHost(), new HttpGet("/main.html")).getEntity());
        assertTrue(page.contains("GET /main.html"));
    }

    /**
     * Reads the server's PKCS12 keystore with the shared store password and returns the
     * certificate under alias unit; below it is also called for a server already stopped, so the
     * keystore file must remain after stop.
     */
    private static X509Certificate certificate(UnitServer server) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(server.getKeyStoreFile())) {
            ks.load(in, UnitServer.STORE_PASSWORD.toCharArray());
        }
        return (X509Certificate) ks.getCertificate("unit");
    }

    @Test
    public void trustSettingsDecideWhateverTheKeyExchange() throws Exception {
        // Acceptance here follows the two flags, whatever auth-type string is passed: true,false
        // and false,true accept the self-signed certificate, false,false rejects it.
        X509Certificate[] chain = { certificate(unit) };
        new HMX509TrustManager(new ArrayList<String>(), true, false).checkServerTrusted(chain, "UNKNOWN");
        new HMX509TrustManager(new ArrayList<String>(), false, true).checkServerTrusted(chain, "ECDHE_RSA");
        try {
            new HMX509TrustManager(new ArrayList<String>(), false, false).checkServerTrusted(chain, "RSA");
            fail("an untrusted self-signed unit was accepted");
        } catch (CertificateException expected) {
        }
        // Started and stopped only so that it has a certificate of its own.
        UnitServer other = new UnitServer("admin", "password");
        other.start(0, 0);
        other.stop();
        try {
            // the unit's certificate followed by a self-signed one that did not sign it
            new HMX509TrustManager(new ArrayList<String>(), true, false).checkServerTrusted(new X509Certificate[] { chain[0], certificate(other) }, "RSA");
            fail("a chain whose first certificate its next one did not sign was accepted");
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void aServiceOnATakenPortDoesNotStart() {
        try {
            // The proxy already holds port, so building an HMService on it must throw
            // IllegalStateException.
            new HMService(port, false, false, null, null, null, true, null);
            fail("a service was made on the proxy's port");
        } catch (IllegalStateException expected) {
        }
    }
}
