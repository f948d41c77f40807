package com.briletia.location.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the web service that receives the posted locations: an HTTP server on 127.0.0.1
 * that keeps each body POSTed to /locations and answers 200; other paths answer 404.
 */
public class LocationWebServer implements AutoCloseable {
    private final HttpServer mServer;
    private final List<String> mBodies = new CopyOnWriteArrayList<>();

    public LocationWebServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/locations", exchange -> {
            mBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/locations";
    }

    public List<String> getBodies() {
        return mBodies;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
