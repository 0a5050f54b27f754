// Stand-in for the public IP web service that CommonUtils.fetchPublicIp asks, not that service: an
// HTTP server on 127.0.0.1 answering any GET with the caller's address in brackets. The app reaches
// it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the request line
// holds the absolute URI, which the JDK's HttpServer maps to the context "/" by its path.
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class IpServiceStub {
    public static final int DEFAULT_PORT = 9124;
    private final HttpServer server;

    public IpServiceStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("your ip: [" + exchange.getRemoteAddress().getAddress().getHostAddress() + "]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    public IpServiceStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }
}
