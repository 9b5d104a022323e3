/*
 * Holds a click coordinate pair, a type string and a noClickReport flag as a JSON-mappable,
 * serializable model.
 */
package com.teltenix.model.creative;

import com.renvivel.netlib.json.JsonModel;

import java.io.Serializable;

/**
 * Description: 创意点击坐标
 */
public class ClickPosition implements JsonModel, Serializable {
    public int x;
    public int y;
    public String type;
    public boolean noClickReport;

}
