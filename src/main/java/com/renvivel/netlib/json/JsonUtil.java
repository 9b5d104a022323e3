package com.renvivel.netlib.json;

/**
 * 即JsonParser（toJson等）
 */
public class JsonUtil extends JsonParser {
}
