/*
 * Stand-in for the platform's admin (user) service that AdminClient calls: answers from the users
 * in users.json (or the file named by -Dstub.users).
 */
package com.ralvalia.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdminStub extends JsonHttpStub {

    private final Map<Long, ObjectNode> users = new LinkedHashMap<>();

    public AdminStub(int port) throws IOException {
        super(port);
        String file = System.getProperty("stub.users");
        try (InputStream in = file != null ? new FileInputStream(file) : AdminStub.class.getResourceAsStream("/users.json")) {
            for (JsonNode user : MAPPER.readTree(in)) {
                users.put(user.get("id").asLong(), (ObjectNode) user);
            }
        }
    }

    @Override
    protected Object answer(String method, String path, HttpExchange exchange) throws IOException {
        if (path.equals("/certification/status")) {
            // the user of the forwarded user_info header, URL-encoded JSON
            String header = exchange.getRequestHeaders().getFirst("user_info");
            if (header == null) {
                return false;
            }
            JsonNode info = MAPPER.readTree(URLDecoder.decode(header, StandardCharsets.UTF_8));
            ObjectNode user = users.get(info.path("id").asLong());
            return user != null && user.path("verified").asInt() == 1;
        }
        if (path.startsWith("/user/name/")) {
            String name = URLDecoder.decode(path.substring("/user/name/".length()), StandardCharsets.UTF_8);
            return users.values().stream().filter(u -> name.equals(u.path("username").asText())).findFirst().orElse(null);
        }
        if (path.startsWith("/user/rpc/bo/") && "GET".equals(method)) {
            return users.get(Long.parseLong(path.substring("/user/rpc/bo/".length())));
        }
        if (path.equals("/user/rpc/bo/multi")) {
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode id : MAPPER.readTree(body(exchange))) {
                ObjectNode user = users.get(id.asLong());
                if (user != null && !found.contains(user)) { // each known user once, whatever the repeats
                    found.add(user);
                }
            }
            return found;
        }
        return NOT_FOUND;
    }
}
