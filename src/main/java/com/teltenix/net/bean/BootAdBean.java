/*
 * JSON-mapped response envelope with status and error fields, a roll_time value, one BootDataItem
 * payload and an SdkConfigData config.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonModel;

import java.io.Serializable;

/**
 * Description: 开机广告实体类，对接口返回的json数据做转换
 */

public class BootAdBean implements JsonModel, Serializable {
    public String platform;
    public String success;
    public int err_code;
    public String err_msg;
    public int roll_time;
    public BootDataItem data;
    public SdkConfigData config;
}
