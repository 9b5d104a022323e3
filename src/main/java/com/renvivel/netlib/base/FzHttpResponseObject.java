package com.renvivel.netlib.base;

import com.google.gson.JsonElement;

/**
 * 响应：body解析成的JsonElement，以及其中的code/err_code/msg/err_msg
 */
public class FzHttpResponseObject {
    public JsonElement data;
    private int code;
    private int errorCode;
    private String msg;
    private String errorMsg;

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
