package com.renvivel.netlib.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，在主线程回调。
 * 子类声明的泛型参数T即响应Json解析成的类型；不带泛型参数的回调收到JsonElement。
 * onSuccess/onFailure默认转给handleSuccess/handleFailure，子类重写其中一组即可。
 */
public abstract class NetCallback<T> {
    @Nullable
    private final Type dataType;

    public NetCallback() {
        Type superType = getClass().getGenericSuperclass();
        dataType = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : null;
    }

    /**
     * @return 响应要解析成的类型，null表示不解析
     */
    @Nullable
    public Type getDataType() {
        return dataType;
    }

    public void onSuccess(T data) {
        handleSuccess(data);
    }

    /**
     * @param httpCode http状态码，请求未得到响应时为0
     * @param bizCode  响应中的err_code
     */
    public void onFailure(int httpCode, int bizCode, @Nullable String desc, @Nullable Throwable throwable, String url) {
        handleFailure(httpCode, bizCode, desc, throwable, url);
    }

    public void handleSuccess(@NonNull T data) {
    }

    public void handleFailure(int httpCode, int bizCode, @Nullable String desc, @Nullable Throwable throwable, String url) {
    }
}
