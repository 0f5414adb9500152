/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on this
 * machine that answers the calls of ApiInterface. It signs users in against users.properties
 * beside this file, handing out a new session token each time; token/check accepts only a token it
 * handed out; fcm/register records the push token it is sent; notice serves notice.html.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private static final String DIR = "stubs/backend/";

    private final HttpServer server;
    private final Properties users = new Properties();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> pushTokens = new CopyOnWriteArrayList<>();
    private final String notice;

    public BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(DIR + "users.properties"))) {
            users.load(in);
        }
        notice = new String(Files.readAllBytes(Paths.get(DIR + "notice.html")), StandardCharsets.UTF_8).trim();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fcm/register", exchange -> {
            String token = form(exchange).get("token");
            if (token != null)
                pushTokens.add(token);
            answer(exchange, token == null ? 400 : 200, Collections.emptyMap());
        });
        server.createContext("/login", exchange -> {
            Map<String, String> form = form(exchange);
            String token = login(form.get("username"), form.get("password"));
            answer(exchange, token == null ? 401 : 200, Collections.singletonMap("token", token));
        });
        server.createContext("/token/check", exchange -> {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            boolean valid = header != null && sessions.contains(header.replaceFirst("^Bearer ", ""));
            answer(exchange, valid ? 200 : 401, Collections.emptyMap());
        });
        server.createContext("/notice", exchange -> answer(exchange, 200, Collections.singletonMap("notice", notice)));
        server.start();
    }

    /** Checks the password and hands out a new session token, or null when they do not match. */
    public String login(String username, String password) {
        if (username == null || password == null || !password.equals(users.getProperty(username)))
            return null;
        String token = UUID.randomUUID().toString();
        sessions.add(token);
        return token;
    }

    public List<String> pushTokens() {
        return pushTokens;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2)
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, Map<String, String> body) throws IOException {
        byte[] bytes = new Gson().toJson(body, Map.class).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

}
