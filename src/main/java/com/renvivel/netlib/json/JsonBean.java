package com.renvivel.netlib.json;

/**
 * 即JsonModel
 */
public interface JsonBean extends JsonModel {
}
