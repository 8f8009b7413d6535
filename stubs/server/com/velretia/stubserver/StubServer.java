package com.velretia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement server for running the app here, in place of the servers it calls, which can't be
 * had. It runs in-process on a free loopback port and becomes the JVM's HTTP proxy, so every
 * plain-http request of the app, for any host, reaches it with the app's own URL; the Host header
 * picks the handler that stands for that host.
 */
public class StubServer {
    private static final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy setting at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/", StubServer::dispatch);
            // handlers may wait for one another's requests (a session's segments), so each runs on its own thread
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        // Set on every call: a test sandbox of its own (another class loader) runs its own server.
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    /** The handler that answers requests for host (without port). */
    public static void host(String host, HttpHandler handler) {
        hosts.put(host, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        HttpHandler handler = host == null ? null : hosts.get(host.replaceFirst(":\\d+$", ""));
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no host " + host).getBytes("UTF-8"));
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
