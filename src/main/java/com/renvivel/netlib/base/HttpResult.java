package com.renvivel.netlib.base;

import com.renvivel.http.TaskResult;

/**
 * 一次请求的结果：状态码、解析后的响应或异常
 */
public class HttpResult extends TaskResult<FzHttpResponseObject> {
    private final Object tag;
    private int statusCode;

    public HttpResult(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setError(Exception e) {
        setException(e);
    }

    public void setResponse(FzHttpResponseObject response) {
        setData(response);
    }
}
