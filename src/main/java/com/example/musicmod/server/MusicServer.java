/*
 * Serves a bundled HTML page over HTTP on the given port and runs a WebSocket server on localhost
 * one port higher. Text from a client is parsed as a MusicZone and handed to the consumer from
 * setOnZoneAdded, which must be set before any message arrives. The broadcast methods push coords,
 * play and stop JSON to every open connection, and startServer and stopServer start or stop both
 * servers together.
 */
package com.example.musicmod.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.Consumer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class MusicServer extends WebSocketServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private Consumer<MusicZone> onZoneAdded;

    public MusicServer(int port) throws IOException {
        // Port 8080 gives a WebSocket port of 8081; onOpen subtracts one from it to rebuild the
        // page's origin.
        super(new InetSocketAddress("localhost", port + 1));
        setReuseAddr(true);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", exchange -> {
            // The root context matches every path, so any request gets this page, read again each
            // time.
            byte[] page = MusicServer.class.getResourceAsStream("/web/index.html").readAllBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
    }

    public void setOnZoneAdded(Consumer<MusicZone> onZoneAdded) { this.onZoneAdded = onZoneAdded; }
    // Seule la page MineTube se connecte
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // A missing Origin header yields null, which never equals the expected string, so such
        // connections are closed too.
        if (!("http://localhost:" + (getPort() - 1)).equals(handshake.getFieldValue("Origin"))) conn.close();
    }
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
    public void onStart() {}
    public void onError(WebSocket conn, Exception e) { System.err.println("[MineTube] WebSocket failed: " + e); }
    public void onMessage(WebSocket conn, String zone) { onZoneAdded.accept(GSON.fromJson(zone, MusicZone.class)); }

    public void startServer() {
        http.start();
        start();
    }

    public void stopServer() throws InterruptedException {
        http.stop(0);
        stop();
    }

    public void broadcastCoords(double x, double y, double z, String playerId, String dimension) {
        broadcast(GSON.toJson(Map.of("type", "coords", "x", x, "y", y, "z", z, "playerId", playerId, "dimension", dimension)));
    }

    public void playSongForZone(MusicZone zone, String playerId) {
        // Map.of rejects null values, so a zone without a name or url is sent with an empty
        // string.
        broadcast(GSON.toJson(Map.of("type", "play", "zone", Objects.toString(zone.getName(), ""), "url", Objects.toString(zone.getUrl(), ""), "playerId", playerId)));
    }

    public void stopSongForZone(String playerId) {
        broadcast(GSON.toJson(Map.of("type", "stop", "playerId", playerId)));
    }
}
