/*
 * Holds a creative's duration and type string as a JSON-mappable, serializable model.
 */
package com.teltenix.model.creative;

import com.renvivel.netlib.json.JsonModel;

import java.io.Serializable;

/**
 * Description: 创意基础数据
 */

public class ADCreativeInfo implements JsonModel, Serializable {
    public int duration;
    public String creativeType;
}
