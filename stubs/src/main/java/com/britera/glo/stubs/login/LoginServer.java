// Stand-in of the MoLo login server (the maker's service, not rebuilt here): a small HTTP server on
// the address the app's shunt setting names. It hands out MoLo codes, keeps them, and answers a
// code's long poll once the code is confirmed (as the login page does when the person signs in) or
// denied; a poll left unanswered past the hold time ends in 504. Answers are the tab-separated text
// the SDK parses: "1\t<value>" on success, "0\t<message>" on failure.
package com.britera.glo.stubs.login;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LoginServer {
    private static final String PENDING = "";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** code -> "" while pending, "1\t<code>" once confirmed, "0\t<message>" once denied */
    private final Map<String, String> codes = new HashMap<>();
    private long pollHoldMillis = 30_000;

    private LoginServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/GetmoLoCode", this::getCode);
        server.createContext("/moLoconn", this::poll);
    }

    /** Listens on the host and port of baseUrl (one of the app's shunt URLs). */
    public static LoginServer start(String baseUrl) throws IOException {
        LoginServer loginServer = new LoginServer(baseUrl);
        loginServer.server.start();
        return loginServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** How long a poll waits for the sign-in before the server gives up on it. */
    public void setPollHoldMillis(long millis) {
        pollHoldMillis = millis;
    }

    /** The person signed in on the login page of this code. */
    public void confirm(String code) {
        settle(code, "1\t" + code);
    }

    /** The sign-in of this code failed, with the page's message. */
    public void deny(String code, String message) {
        settle(code, "0\t" + message);
    }

    private synchronized void settle(String code, String answer) {
        if (!codes.containsKey(code)) throw new IllegalArgumentException("no such MoLo code: " + code);
        codes.put(code, answer);
        notifyAll();
    }

    private void getCode(HttpExchange exchange) throws IOException {
        String code = Long.toString(Math.abs(random.nextLong() % 2821109907456L), 36).toUpperCase();
        synchronized (this) {
            codes.put(code, PENDING);
        }
        answer(exchange, 200, "1\t" + code);
    }

    private void poll(HttpExchange exchange) throws IOException {
        String code = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("MoLoCode");
        String result;
        synchronized (this) {
            long end = System.currentTimeMillis() + pollHoldMillis;
            while (PENDING.equals(codes.get(code)) && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            result = codes.get(code);
        }
        if (result == null) {
            answer(exchange, 200, "0\tunknown MoLoCode");
        } else if (result.equals(PENDING)) {
            answer(exchange, 504, "");
        } else {
            answer(exchange, 200, result);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
