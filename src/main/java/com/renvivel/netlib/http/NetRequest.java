package com.renvivel.netlib.http;

import androidx.annotation.NonNull;

import com.renvivel.netlib.base.NetRequestOptions;

/**
 * 即com.renvivel.netlib.client.NetRequest，addHeader即addParam
 */
public class NetRequest extends com.renvivel.netlib.client.NetRequest {
    public NetRequest(String url) {
        super(url);
    }

    public void addHeader(@NonNull String name, String value, @NonNull NetRequestOptions.HeaderLocation location) {
        addParam(name, value, location);
    }
}
