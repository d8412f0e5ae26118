package com.cynetor.mafia.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson conversions used for the socket messages. Every method returns null instead of throwing
 * when its input cannot be converted.
 */
public class JsonUtils {

    /**
     * One mapper is shared by all calls; Jackson's ObjectMapper is thread-safe once configured,
     * and it is never reconfigured here.
     */
    private static final ObjectMapper sObjectMapper = new ObjectMapper();

    public static String convertObjectToJsonString(Object object) {
        try {
            // Null on failure, so callers that send the result can pass null along.
            return sObjectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Logs.d(e.getMessage());
            return null;
        }
    }

    public static JsonNode convertJsonStringToJsonNode(String json) {
        try {
            // Catches every Exception, so a null json also gives null; unlike the other methods,
            // this one logs nothing.
            JsonNode node = sObjectMapper.readTree(json);
            // An empty string gives a missing node, which is no message either.
            return node == null || node.isMissingNode() ? null : node;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T convertJsonStringToObject(String json, Class<T> clazz) {
        try {
            return sObjectMapper.readValue(json, clazz);
        } catch (Exception e) {
            Logs.d(e.getMessage());
            return null;
        }
    }

    public static <T> T convertJsonNodeToObject(JsonNode node, Class<T> clazz) {
        if (node == null) {
            return null;
        }
        try {
            return sObjectMapper.treeToValue(node, clazz);
        } catch (Exception e) {
            Logs.d(e.getMessage());
            return null;
        }
    }

    /**
     * The list is always an ArrayList, so callers may cast it; a missing node gives null.
     */
    public static <T> List<T> convertJsonNodeToList(JsonNode node, Class<T> clazz) {
        if (node == null) {
            return null;
        }
        try {
            // convertValue signals a mismatch with IllegalArgumentException, not
            // JsonProcessingException, hence the broad catch.
            return sObjectMapper.convertValue(node,
                    sObjectMapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (Exception e) {
            Logs.d(e.getMessage());
            return null;
        }
    }
}
