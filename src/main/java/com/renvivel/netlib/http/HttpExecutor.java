package com.renvivel.netlib.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.netlib.base.HttpCallback;

/**
 * 即com.renvivel.netlib.client.HttpClient.execute
 */
public class HttpExecutor {
    public static void execute(@Nullable Context context, @NonNull HttpRequest request, @Nullable HttpCallback callback) {
        HttpClient.execute(context, request, callback);
    }
}
