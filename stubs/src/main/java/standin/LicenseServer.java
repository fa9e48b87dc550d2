/*
 * Stand-in for the maker's licensing and registration back end (the PRDB and DEA sites), which
 * can't be had: a plain HTTP server on 127.0.0.1 that refuses every request (403), so the
 * clients' own failure paths run. Point the config's sgmsRegistrationSite and deaSite at it,
 * e.g. 127.0.0.1:18080. Run: java standin.LicenseServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    private final HttpServer server;

    /** Starts on the port of 127.0.0.1; 0 picks a free one. */
    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "Request refused".getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenseServer s = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Licensing back-end stand-in refusing requests on 127.0.0.1:" + s.getPort());
    }
}
