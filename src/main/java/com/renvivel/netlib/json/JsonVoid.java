package com.renvivel.netlib.json;

/**
 * 标识，用作Json数据的空类
 */
public class JsonVoid implements JsonModel {
}
