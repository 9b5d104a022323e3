/*
 * Converts between JSON text, Gson trees and Java objects through one static Gson and one static
 * Gson parser shared by every method. Most methods catch failures, print the stack trace and
 * return null, or for arrays the part already converted, while fromJsonElementOrThrow lets Gson's
 * exceptions reach the caller. toJsonModel delegates to toJson, and toJsonElement wraps
 * unparseable text rather than failing.
 */
package com.renvivel.netlib.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {


    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();
    /**
     * Turns raw text into a JsonElement tree for fromJson and toJsonElement.
     */
    private static final com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();


    /**
     * 尝试从JsonElement解析为具有字节码参数的模型对象实例
     * @param jsonElement JsonElement
     * @param classOfT    具体模型类
     * @param <T>         返回结果类
     * @return 返回具体模型对象，如果解析失败则返回null
     */
    public static <T> T fromJsonElement(JsonElement jsonElement, @NonNull Type classOfT) {
        try {
            return gson.fromJson(jsonElement, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将JsonElement解析为具体的对象，jsonElement为null时返回null，解析失败会抛出异常
     */
    public static <T> T fromJsonElementOrThrow(JsonElement jsonElement, @NonNull Type classOfT) {
        try {
            if (jsonElement == null){
                return null;
            }
            return gson.fromJson(jsonElement, classOfT);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 将Json串转换成对象，失败时返回null
     */
    public static <T> T fromJson(String json, @NonNull Type classOfT) {
        // A null string returns null before any parsing is tried.
        if (json == null) {
            return null;
        }
        JsonElement jsonElement = null;
        try {
            // Parsing to a tree comes first; malformed text throws here and the method falls
            // through to null.
            jsonElement = jsonParser.parse(json);
            return gson.fromJson(jsonElement, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将JsonArray解析为对象列表，遇到解析异常时停止，返回已解析的部分
     */
    @NonNull
    public static <T> List<T> fromJsonArray(JsonArray jsonArray, @NonNull Type classOfT) {
        List<T> result = new ArrayList<>();
        if (jsonArray == null) {
            return result;
        }
        try {
            // Elements are converted in array order and appended one at a time, so if element 3
            // fails, elements 0 to 2 are already in the list that is returned.
            jsonArray.forEach(jsonElement -> result.add(gson.fromJson(jsonElement, classOfT)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T extends JsonModel> String toJsonModel(T jsonModel, @NonNull Class<? extends T> classOfT) {
        return toJson(jsonModel, classOfT);
    }

    public static String toJson(Object o, @NonNull Type classOfT) {
        try {
            // Gson serializes by the runtime class of o.
            return gson.toJson(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将字符串转换成JsonElement
     * @param jsonStr
     * @return 解析后的jsonElement；如果jsonStr是非法的json，则返回包装该字符串的JsonElement
     */
    public static JsonElement toJsonElement(String jsonStr) {
        try {
            return jsonParser.parse(jsonStr);
        } catch (Exception e) {
            // Text that is not valid JSON becomes a JSON string primitive holding the original
            // text, so callers get an element instead of an exception.
            return gson.toJsonTree(jsonStr);
        }
    }
}
