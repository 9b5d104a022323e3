package com.renvivel.netlib.http;

/**
 * 即com.renvivel.netlib.client.NetRequest
 */
public class HttpRequest extends com.renvivel.netlib.client.NetRequest {
    public HttpRequest(String url) {
        super(url);
    }
}
