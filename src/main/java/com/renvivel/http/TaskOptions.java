package com.renvivel.http;

/**
 * 任务参数
 */
public class TaskOptions {
}
