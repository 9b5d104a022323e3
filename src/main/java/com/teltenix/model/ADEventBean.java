/*
 * Holds a tagged event with a type, a full-screen flag and a raw JSON params string.
 * parseJsonToMap fills paramsMap from params with Gson and leaves paramsMap unchanged if parsing
 * throws.
 */
package com.teltenix.model;

import com.google.gson.Gson;
import com.renvivel.netlib.json.JsonInterface;

import java.util.Map;

/**
 * @Description: js事件标签，可将params解析为Map
 */
public class ADEventBean implements JsonInterface {

    /**
     * 事件标识
     */
    public String type;

    public boolean isFullScreen;

    public String params;

    public Map<String, String> paramsMap;


    public void parseJsonToMap() {

        try {
            paramsMap = new Gson().fromJson(params, Map.class);
        }catch (Throwable ignore){

        }
    }
}
