package com.renvivel.http;

/**
 * 队列标识
 */
public class TaskTag {
}
