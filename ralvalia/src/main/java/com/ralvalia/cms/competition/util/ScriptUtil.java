/*
 * Turns a JSON array of key/value objects into a key-to-value map; any failure is printed and
 * yields an empty map.
 */
package com.ralvalia.cms.competition.util;

import com.ralvalia.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ScriptUtil {
    public static Map<String, Object> parseCustomParam(String scriptString) {
        try {
            List params = JsonUtil.convert(scriptString, List.class);
            List<ScriptCustomParam> list = new ArrayList<>();
            for (Object param : params) {
                list.add(JsonUtil.convert(param, ScriptCustomParam.class));
            }
            // A repeated key makes toMap throw, so the whole result becomes empty rather than
            // keeping one of the values.
            return list.stream().collect(Collectors.toMap(ScriptCustomParam::getKey, ScriptCustomParam::getValue));
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }
}
