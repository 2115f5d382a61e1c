/*
 * Stand-in support: a small HTTP server on this machine that answers JSON in the R shape
 * ({"code":0,"msg":"成功","data":…}) of the platform's services.
 */
package com.ralvalia.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JsonHttpStub {

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;

    protected JsonHttpStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                Object data = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("code", data == NOT_FOUND ? 404 : 0);
                r.put("msg", data == NOT_FOUND ? "not found" : "成功");
                r.put("data", data == NOT_FOUND ? null : data);
                byte[] body = MAPPER.writeValueAsBytes(r);
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(data == NOT_FOUND ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
    }

    protected static final Object NOT_FOUND = new Object();

    /**
     * The data of the answer, or NOT_FOUND for a path the stand-in does not serve.
     */
    protected abstract Object answer(String method, String path, HttpExchange exchange) throws IOException;

    protected static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
