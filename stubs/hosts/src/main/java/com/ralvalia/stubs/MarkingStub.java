/*
 * Stand-in for the platform's marking service that MarkingClient calls: POST /api/score scores each
 * answer as the share of its comma-separated values that equal, position by position, those of the
 * reference file at referenceUrl (read over http: or file:).
 */
package com.ralvalia.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarkingStub extends JsonHttpStub {

    public MarkingStub(int port) throws IOException {
        super(port);
    }

    @Override
    protected Object answer(String method, String path, HttpExchange exchange) throws IOException {
        if (!path.equals("/api/score") || !"POST".equals(method)) {
            return NOT_FOUND;
        }
        // Only referenceUrl and each answer's teamId, content and createTime are read here; the
        // scriptUrl, scriptArgs and offset that MakeScoreParam carries are ignored, so no marking
        // script is fetched or run.
        JsonNode param = MAPPER.readTree(body(exchange));
        String[] reference;
        try (InputStream in = new URL(param.path("referenceUrl").asText()).openStream()) {
            reference = values(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<Map<String, Object>> scores = new ArrayList<>();
        for (JsonNode answer : param.path("answers")) {
            String[] given = values(answer.path("content").asText());
            int equal = 0;
            for (int i = 0; i < Math.min(given.length, reference.length); i++) {
                if (given[i].equals(reference[i])) {
                    equal++;
                }
            }
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("teamId", answer.path("teamId").asLong());
            score.put("score", reference.length == 0 ? 0.0 : (double) equal / reference.length);
            score.put("submitTime", answer.path("createTime").isNull() ? null : answer.path("createTime").asLong());
            scores.add(score);
        }
        return scores;
    }

    private static String[] values(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s*[,\\n]\\s*");
    }
}
