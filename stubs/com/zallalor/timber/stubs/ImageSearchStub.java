/*
 * Binds port 0 so the system picks a free port. Matches are case-insensitive and listed in
 * file-name order, and every reply has status 200.
 */
package com.zallalor.timber.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * Stand-in for the image-search service, on 127.0.0.1: /search?q=WORDS lists the images of a
 * folder whose names hold one of the words; /images/NAME serves one.
 */
public class ImageSearchStub {

    private final HttpServer server;
    private final File folder;

    public ImageSearchStub(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", this::search);
        server.createContext("/images/", exchange -> send(exchange,
                Files.readAllBytes(new File(folder, new File(exchange.getRequestURI().getPath()).getName()).toPath())));
        server.start();
    }

    /** The address the app's image-search setting points at. */
    public String searchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
    }

    private void search(HttpExchange exchange) throws IOException {
        String[] words = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(2), StandardCharsets.UTF_8).toLowerCase().split("\\s+");
        String[] names = folder.list();
        Arrays.sort(names);
        StringJoiner items = new StringJoiner(",", "{\"items\":[", "]}");
        for (String name : names) {
            if (Arrays.stream(words).anyMatch(word -> !word.isEmpty() && name.toLowerCase().contains(word))) {
                items.add("{\"link\":\"" + searchUrl().replace("search?q=", "images/") + name + "\",\"title\":\"" + name + "\"}");
            }
        }
        send(exchange, items.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
