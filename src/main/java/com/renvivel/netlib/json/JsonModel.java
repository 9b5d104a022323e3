package com.renvivel.netlib.json;

import java.io.Serializable;

/**
 * 后台返回的Json数据的数据层模型
 */
public interface JsonModel extends Serializable {
}
