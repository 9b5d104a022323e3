package com.renvivel.netlib.base;

/**
 * 不指定类型的回调：onSuccess收到响应的JsonElement
 */
public abstract class HttpCallback extends NetCallback<Object> {
}
