package com.renvivel.netlib.http;

/**
 * 即com.renvivel.netlib.client.HttpClient
 */
public class HttpClient extends com.renvivel.netlib.client.HttpClient {
}
