/*
 * Static JSON helpers backed by an ObjectMapper that Spring injects into a static field through an
 * instance setter; the conversions serialize to a JSON string and read it back as the target type.
 */
package com.ralvalia.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsonUtil {

    /**
     * Stays null until Spring builds this component, so earlier calls throw NullPointerException.
     */
    private static ObjectMapper mapper;

    public static String parse(Object obj) throws JsonProcessingException {
        return mapper.writeValueAsString(obj);
    }

    public static <T> T convert(String json, Class<T> valueType) throws JsonProcessingException {
        return mapper.readValue(json, valueType);
    }

    public static <T> T convert(Object obj, Class<T> valueType) throws JsonProcessingException {
        // The round trip maps any bean onto valueType by matching JSON property names.
        return convert(parse(obj), valueType);
    }

    public static <T> T convert(Map<String, ?> map, Class<T> valueType) throws JsonProcessingException {
        return convert(parse(map), valueType);
    }

    public static Map convert2Map(Object obj) throws JsonProcessingException {
        return convert(parse(obj), Map.class);
    }


    @Autowired
    public void setMapper(ObjectMapper mapper) {
        JsonUtil.mapper = mapper;
    }



}
