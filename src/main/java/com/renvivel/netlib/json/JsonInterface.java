package com.renvivel.netlib.json;

/**
 * 即JsonModel
 */
public interface JsonInterface extends JsonModel {
}
